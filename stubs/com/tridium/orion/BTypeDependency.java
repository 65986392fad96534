/* Stand-in for the framework host. */
package com.tridium.orion;

/** A record type that refers to another through one of its ref properties. */
public final class BTypeDependency
{
  BTypeDependency(BOrionTypeId from, String property)
  {
    this.from = from;
    this.property = property;
  }

  public BOrionTypeId getFromTypeId() { return from; }
  public String getFromProperty() { return property; }

  private final BOrionTypeId from;
  private final String property;
}
