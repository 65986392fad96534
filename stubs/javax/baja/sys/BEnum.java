/* Stand-in for the framework host. */
package javax.baja.sys;

/** A value that is one of a range of ordinal/tag pairs. */
public abstract class BEnum extends BSimple
{
  public abstract int getOrdinal();

  public abstract String getTag();

  public abstract BEnumRange getRange();

  public String getDisplayTag(Context cx) { return getRange().getDisplayTag(getOrdinal(), cx); }

  public String toString() { return getTag(); }

  public String toString(Context cx) { return getDisplayTag(cx); }

  public BObject decodeFromString(String s) { return getRange().get(s.trim()); }
}
