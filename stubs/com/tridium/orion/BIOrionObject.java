/* Stand-in for the framework host. */
package com.tridium.orion;

import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A record of an orion database. */
public interface BIOrionObject
{
  OrionType getOrionType();
  BOrionDatabase getOrionDatabase();
  BValue get(String name);
  BValue get(Property prop);
  void set(Property prop, BValue value);
  Object getHandle();
  Type getType();
  String toString(Context cx);
  String toDisplayString(Context cx);

  Type TYPE = Sys.loadType(BIOrionObject.class);
}
