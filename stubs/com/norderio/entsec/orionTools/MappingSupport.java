/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.orionTools;

import javax.baja.sys.BComponent;
import javax.baja.util.BUuid;

/** Between mapped components and their records. */
public final class MappingSupport
{
  /** The uuid of the record the component maps to, from its mapped extension; null when unmapped. */
  public static BUuid getMappedUuid(BComponent c)
  {
    BMappedExt[] ext = c.getChildren(BMappedExt.class);
    return ext.length == 0 ? null : ext[0].getUuid();
  }

  private MappingSupport() {}
}
