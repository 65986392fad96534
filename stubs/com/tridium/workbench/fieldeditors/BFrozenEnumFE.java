/* Stand-in for the framework host. */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbPlugin;

/** Editor of an enum value: the user picks one tag of the loaded value's range. */
public class BFrozenEnumFE extends BWbPlugin
{
  public void loadValue(BObject value) { this.value = (BEnum) value; }

  public BObject getCurrentValue() { return value; }

  /** The value chosen; an editor with nothing loaded has none to save. */
  public BObject saveValue() throws Exception
  {
    if (value == null) throw new IllegalStateException("No value loaded");
    return value;
  }

  public void setReadonly(boolean readonly) { this.readonly = readonly; }


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFrozenEnumFE.class);

  private BEnum value;
  private boolean readonly;
}
