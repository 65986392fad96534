/* Stand-in for the framework host. */
package javax.baja.sys;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/** An immutable point in time, in the host's time zone; NULL is "no time". */
public final class BAbsTime extends BSimple
{
  public static final BAbsTime NULL = new BAbsTime(0, true);
  public static final BAbsTime DEFAULT = NULL;

  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis(), false); }

  public static BAbsTime make(long millis) { return new BAbsTime(millis, false); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int millis)
  {
    ZonedDateTime t = ZonedDateTime.of(year, month.getOrdinal() + 1, day, hour, min, sec, millis * 1000000, ZoneId.systemDefault());
    return new BAbsTime(t.toInstant().toEpochMilli(), false);
  }

  public static int getDaysInMonth(int year, BMonth month) { return java.time.YearMonth.of(year, month.getOrdinal() + 1).lengthOfMonth(); }

  private BAbsTime(long millis, boolean isNull)
  {
    this.millis = millis;
    this.isNull = isNull;
  }

  public boolean isNull() { return isNull; }

  public long getMillis() { return millis; }

  /**
   * Each time here is read in the host's default zone, while the framework's times each carry
   * their own time zone.
   */
  private ZonedDateTime zoned() { return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()); }

  public int getYear() { return zoned().getYear(); }

  public BMonth getMonth() { return BMonth.make(zoned().getMonthValue() - 1); }

  public int getDay() { return zoned().getDayOfMonth(); }

  public int getHour() { return zoned().getHour(); }

  public int getMinute() { return zoned().getMinute(); }

  public int getSecond() { return zoned().getSecond(); }

  public boolean isBefore(BAbsTime t) { return millis < t.millis; }

  public BAbsTime add(BRelTime r) { return make(millis + r.getMillis()); }

  public BAbsTime subtract(BRelTime r) { return make(millis - r.getMillis()); }

  /** ISO 8601 with offset, e.g. 2024-03-01T08:30:00+01:00, or "null". */
  public String encodeToString() { return isNull ? "null" : zoned().toOffsetDateTime().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME); }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.equals("null")) return NULL;
    return make(OffsetDateTime.parse(s, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant().toEpochMilli());
  }

  public String toString() { return encodeToString(); }

  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime) o).millis == millis && ((BAbsTime) o).isNull == isNull; }

  public int hashCode() { return Long.hashCode(millis); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTime.class);

  private final long millis;
  private final boolean isNull;
}
