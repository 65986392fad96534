/*
 * Variant of the oBIX network view whose button bar offers only save, ping and up-level, leaving
 * out manage-devices; the ping command, progress dialog and job hand-off are all inherited from
 * the parent view.
 */
package com.norderio.entsecHx.photoID.obix;

import com.tridium.hx.progress.HxProgressJobDialog;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.HxOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BHxObixClientView
  extends BHxObixNetworkView
  implements HxProgressJobDialog.IHxProgressDialogParent
{
  /**
   * Texts come from the lexicon of the module that holds BHxObixNetworkView.
   */
  public static final Lexicon lex = Lexicon.make(Sys.getModuleForClass(BHxObixNetworkView.class).getModuleName());

  /**
   * Default instance.
   */
  public static final BHxObixClientView INSTANCE = new BHxObixClientView();

  /**
   * Type generated method.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxObixClientView.class);

  public BHxObixClientView()
  {
  }

  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[]
    {
      save,
      pingCommand,
      upLevel
    };
  }


}
