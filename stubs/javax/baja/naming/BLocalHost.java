/* Stand-in for the framework host. */
package javax.baja.naming;

import javax.baja.sys.BObject;

/** This host, the base of absolute ords. */
public final class BLocalHost extends BObject
{
  public static final BLocalHost INSTANCE = new BLocalHost();

  private BLocalHost() {}

  public BOrd getAbsoluteOrd() { return BOrd.make("local:|"); }

  public String toString() { return "local"; }
}
