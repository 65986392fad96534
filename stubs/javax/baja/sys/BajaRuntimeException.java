/* Stand-in for the framework host. */
package javax.baja.sys;

public class BajaRuntimeException extends RuntimeException
{
  public BajaRuntimeException(String msg) { super(msg); }

  public BajaRuntimeException(String msg, Throwable cause) { super(msg, cause); }
}
