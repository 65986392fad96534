/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.threat;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A threat level, 0 (none) and up, encoded as its number. */
public final class BThreatLevelEntry extends BSimple
{
  public static final BThreatLevelEntry DEFAULT = new BThreatLevelEntry(0);

  public static BThreatLevelEntry make(int level)
  {
    if (level < 0) throw new IllegalArgumentException("Threat level below 0: " + level);
    return new BThreatLevelEntry(level);
  }

  private BThreatLevelEntry(int level) { this.level = level; }

  public int getLevel() { return level; }

  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(Integer.parseInt(s.trim())); }
    catch (IllegalArgumentException e) { throw new IOException("Invalid threat level: " + s); }
  }

  public String toString() { return Integer.toString(level); }

  public boolean equals(Object o) { return o instanceof BThreatLevelEntry && ((BThreatLevelEntry)o).level == level; }

  public int hashCode() { return level; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BThreatLevelEntry.class);

  private final int level;
}
