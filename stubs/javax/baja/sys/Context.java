/* Stand-in for the framework host. */
package javax.baja.sys;

/** The context of a call (an hx op, or null). */
public interface Context
{
  /** The user the call runs as, or null. */
  default javax.baja.user.BUser getUser() { return null; }
}
