/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** When a table command is enabled: always, on any selection, on one selected row, or never. */
public final class BCommandEnablePolicy extends BFrozenEnum
{
  public static final BCommandEnablePolicy always = new BCommandEnablePolicy(0);
  public static final BCommandEnablePolicy anySelection = new BCommandEnablePolicy(1);
  public static final BCommandEnablePolicy singleSelection = new BCommandEnablePolicy(2);
  public static final BCommandEnablePolicy empty = new BCommandEnablePolicy(3);

  private BCommandEnablePolicy(int ordinal) { super(ordinal); }

  /** True when a command of this policy may run with this many rows selected. */
  public boolean isEnabled(int selected)
  {
    switch (getOrdinal())
    {
      case 0: return true;
      case 1: return selected > 0;
      case 2: return selected == 1;
      default: return false;
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommandEnablePolicy.class);
}
