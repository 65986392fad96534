/* Stand-in for the framework host. */
package javax.baja.sys;

/** Thrown when the station has no service of a type. */
public class ServiceNotFoundException extends BajaRuntimeException
{
  public ServiceNotFoundException(String msg) { super(msg); }
}
