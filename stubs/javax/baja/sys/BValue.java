/* Stand-in for the framework host. */
package javax.baja.sys;

/** An object that can be stored in a property. */
public abstract class BValue extends BObject
{
  /** Simple values are immutable, so the copy is the value itself. */
  public BValue newCopy() { return this; }
}
