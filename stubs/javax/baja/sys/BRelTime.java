/* Stand-in for the framework host. */
package javax.baja.sys;

/** An immutable duration in milliseconds. */
public final class BRelTime extends BSimple
{
  public static final BRelTime DEFAULT = new BRelTime(0);

  public static BRelTime make(long millis) { return new BRelTime(millis); }

  public static BRelTime makeSeconds(int s) { return new BRelTime(s * 1000L); }

  public static BRelTime makeHours(int h) { return new BRelTime(h * 3600000L); }

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }

  /**
   * encodeToString uses this, so 5000 encodes as "5000ms", not the framework's plain "5000";
   * decoding accepts both.
   */
  public String toString() { return millis + "ms"; }

  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim().replace("ms", ""))); }

  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime) o).millis == millis; }

  public int hashCode() { return Long.hashCode(millis); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTime.class);

  private final long millis;
}
