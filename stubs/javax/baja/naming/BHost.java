/* Stand-in for the framework host. */
package javax.baja.naming;

import javax.baja.sys.BObject;

/** A host by its name. */
public class BHost extends BObject
{
  public BHost(String hostname) { this.hostname = hostname; }

  public String getHostname() { return hostname; }

  public String toString() { return hostname; }

  private final String hostname;
}
