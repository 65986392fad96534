/* Stand-in for the framework host. */
package javax.baja.license;

import javax.baja.sys.BajaRuntimeException;

/** Thrown when a feature is not licensed. */
public class FeatureNotLicensedException extends BajaRuntimeException
{
  public FeatureNotLicensedException(String msg) { super(msg); }
}
