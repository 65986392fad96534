/* Stand-in for the framework host. */
package com.tridium.bql.filter;

import javax.baja.sys.BEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Matches a column's text against a pattern. " || " separates alternatives. matchEnum picks
 * the mode: 0 contains, 1 starts with, 2 ends with; exact asks for the whole text. An enum
 * is matched by its tag.
 */
public class BStringFilter extends BFilter
{
  public static final Property pattern = newProperty(0, "", null);
  public static final Property exact = newProperty(0, false, null);
  public static final Property matchCase = newProperty(0, false, null);
  public static final Property matchEnum = newProperty(0, BInteger.make(0), null);

  public String getPattern() { return getString(pattern); }
  public void setPattern(String v) { setString(pattern, v, null); }
  public boolean getExact() { return getBoolean(exact); }
  public void setExact(boolean v) { setBoolean(exact, v, null); }
  public boolean getMatchCase() { return getBoolean(matchCase); }
  public void setMatchCase(boolean v) { setBoolean(matchCase, v, null); }
  public int getMatchEnum() { return ((BInteger)get(matchEnum)).getInt(); }
  public void setMatchEnum(int v) { set(matchEnum, BInteger.make(v), null); }

  /** Recomputes the pattern from the filter's other settings; nothing here. */
  public void init(Context cx) {}

  public boolean accept(BValue value, Context cx)
  {
    if (getPattern().isEmpty()) return true;
    String text = value == null ? "" : value instanceof BEnum ? ((BEnum)value).getTag() : value.toString(cx);
    if (!getMatchCase()) text = text.toLowerCase();
    String[] alts = getPattern().split(" \\|\\| ");
    for (int i = 0; i < alts.length; i++)
    {
      String p = getMatchCase() ? alts[i] : alts[i].toLowerCase();
      if (getExact() ? text.equals(p)
        : getMatchEnum() == 1 ? text.startsWith(p)
        : getMatchEnum() == 2 ? text.endsWith(p)
        : text.contains(p)) return true;
    }
    return false;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringFilter.class);
}
