/* Stand-in for the framework host. */
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

/** Thrown when an ord does not resolve. */
public class UnresolvedException extends BajaRuntimeException
{
  public UnresolvedException(String msg) { super(msg); }

  public UnresolvedException(String msg, Throwable cause) { super(msg, cause); }
}
