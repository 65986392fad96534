/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.threat;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The threat level service: while the station runs it, threat level fields are offered. */
public class BThreatLevelService extends BComponent implements BIService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BThreatLevelService.class);
}
