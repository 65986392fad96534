/* Stand-in for the framework host. */
package javax.baja.license;

import java.util.Map;

/** A licensed feature and its attributes. */
public class Feature
{
  Feature(Map<String, String> attributes) { this.attributes = attributes; }

  /** The attribute's value, or null. */
  public String get(String attr) { return attributes.get(attr); }

  private final Map<String, String> attributes;
}
