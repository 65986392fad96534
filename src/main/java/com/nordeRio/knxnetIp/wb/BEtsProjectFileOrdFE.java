package com.nordeRio.knxnetIp.wb;

import javax.baja.file.IFileFilter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.BWbPlugin;

/**
 * Field editor of an ETS project file's ord: the file chooser puts the chosen file's ord text
 * into the text field and fires {@code setModified}.
 */
@NiagaraType
public class BEtsProjectFileOrdFE extends BWbPlugin
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsProjectFileOrdFE.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/

  public void loadValue(BOrd ord)
  {
    textField.setText(ord == null || ord.isNull() ? "" : ord.toString());
  }

  public BTextField getTextField()
  {
    return textField;
  }

  // The filters and read-only state of the file chooser, which doesn't run here.
  public void setFileIFileFilters(IFileFilter[] filters)
  {
  }

  public void setReadonly(boolean readonly)
  {
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    textField.setEnabled(enabled);
  }

  private final BTextField textField = new BTextField("", 60);
}
