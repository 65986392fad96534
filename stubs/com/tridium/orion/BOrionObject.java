/* Stand-in for the framework host. */
package com.tridium.orion;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Base of the orion records. */
public class BOrionObject extends BComponent implements BIOrionObject
{
  public OrionType getOrionType() { return OrionType.of(getType()); }

  public BOrionDatabase getOrionDatabase() { return db != null ? db : BOrionDatabase.find(this); }

  public void set(Property prop, BValue value) { set(prop, value, null); }

  /** The ord of the stored record: orion://&lt;type spec&gt;/&lt;key&gt;. */
  public Object getHandle()
  {
    return BOrd.make(BOrionDatabase.SCHEME + getOrionType().getTypeSpec() + "/" + getOrionType().keyOf(this));
  }

  public String toDisplayString(Context cx) { return getOrionType().keyOf(this); }

  public String toString(Context cx) { return toDisplayString(cx); }

  /** Called by the session once the record was inserted, updated or deleted (the change's name); nothing here. */
  protected void recordChanged(OrionSession session, String change) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionObject.class);

  BOrionDatabase db;
}
