/* Stand-in for the framework host. */
package javax.baja.security;

import javax.baja.sys.BajaRuntimeException;

/** A user lacks the rights an operation needs. */
public class PermissionException extends BajaRuntimeException
{
  public PermissionException(String message) { super(message); }
}
