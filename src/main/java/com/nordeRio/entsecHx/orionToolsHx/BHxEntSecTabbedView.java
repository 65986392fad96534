/*
 * Builds the property tab from getPropertyObject when that returns an object, or else from the
 * viewed object, and draws it with BHxEntSecFieldSheet. The title is looked up under
 * "TypeName.propTabName" in the module lexicon, defaulting to the type display name.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.BHxTabbedView;

import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public abstract class BHxEntSecTabbedView
  extends BHxTabbedView
{
//------------------------------------------------------------------------
// Type
//------------------------------------------------------------------------

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxEntSecTabbedView.class);

  @Override
public BHxTabbedView.PropertyTab getPropertyTab(HxOp op)
    throws Exception
  {
    // A first op on the same object is passed to getPropertyObject; a non-null result replaces it
    // with an op on that object under the same scope.
    HxOp propOp = op.make("prop", op);
    BObject propObject = getPropertyObject(propOp);
    if (propObject != null)
      propOp = op.make("prop", propObject, null);
    SmartCommand.matchReadonly(propOp, op);
    Lexicon lexicon = Lexicon.make(getType().getTypeSpec().getModuleName());
    return new BHxTabbedView.PropertyTab(this, BHxEntSecFieldSheet.INSTANCE, lexicon.get(op.get().getType().getTypeSpec().getTypeName() + ".propTabName", op.get().getType().getDisplayName(op)), propOp);
  }
}
