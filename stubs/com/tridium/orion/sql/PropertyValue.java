/* Stand-in for the framework host. */
package com.tridium.orion.sql;

import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/** A property and the value a record must hold in it. */
public class PropertyValue
{
  public PropertyValue(Property property, BValue value)
  {
    this.property = property;
    this.value = value;
  }

  public Property getProperty() { return property; }

  public BValue getValue() { return value; }

  private final Property property;
  private final BValue value;
}
