/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** What an override input does and for how long. */
public class BTimedOverride extends BStruct
{
  public static final Property overrideType = newProperty(0, BDynamicEnum.make(0, BEnumRange.make(new int[] { 0, 1, 2, 3, 4 },
    new String[] { "none", "lock", "unlock", "timedUnlock", "timedOpen" })), null);
  public static final Property doorOpenTime = newProperty(0, 10, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimedOverride.class);
}
