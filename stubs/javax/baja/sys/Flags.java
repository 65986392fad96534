/* Stand-in for the framework host. */
package javax.baja.sys;

/** Slot flag bits. */
public final class Flags
{
  public static final int READONLY = 0x01;
  public static final int TRANSIENT = 0x02;
  public static final int HIDDEN = 0x04;
  public static final int SUMMARY = 0x08;

  public static boolean isReadonly(BComplex parent, Slot slot) { return (parent.getFlags(slot) & READONLY) != 0; }

  public static boolean isSummary(BComplex parent, Slot slot) { return (parent.getFlags(slot) & SUMMARY) != 0; }

  public static boolean isHidden(BComplex parent, Slot slot) { return (parent.getFlags(slot) & HIDDEN) != 0; }

  private Flags() {}
}
