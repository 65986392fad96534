/* Stand-in for the framework host. */
package javax.baja.license;

/** The host's licences. This host holds none, so every feature check refuses. */
public class LicenseManager
{
  public static final LicenseManager INSTANCE = new LicenseManager();

  private LicenseManager() {}

  /** Throws: no feature is licensed. */
  public Feature checkFeature(String vendor, String feature) { throw refuse(vendor, feature); }

  /** Throws: no feature is licensed. */
  public Feature getFeature(String vendor, String feature) { throw refuse(vendor, feature); }

  private static FeatureNotLicensedException refuse(String vendor, String feature)
  {
    return new FeatureNotLicensedException(vendor + ":" + feature + " is not licensed");
  }
}
