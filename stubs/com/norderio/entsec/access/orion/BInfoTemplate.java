/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.BOrionObject;

/** A column of additional personnel data; a person's value sits in column info&lt;id&gt;. */
public class BInfoTemplate extends BOrionObject
{
  public static final Property infoTemplateId = newProperty(0, 1, null);
  public static final Property infoTemplateName = newProperty(0, "", null);
  public static final Property defaultValue = newProperty(0, "", null);

  public int getInfoTemplateId() { return getInt(infoTemplateId); }
  public void setInfoTemplateId(int v) { setInt(infoTemplateId, v, null); }
  public String getInfoTemplateName() { return getString(infoTemplateName); }
  public void setInfoTemplateName(String v) { setString(infoTemplateName, v, null); }
  public String getDefaultValue() { return getString(defaultValue); }
  public void setDefaultValue(String v) { setString(defaultValue, v, null); }

  /** The database column of the template's values. */
  public String getDatabaseColumn() { return "info" + getInfoTemplateId(); }

  /** Shows the database column as a read-only value (not stored). */
  public void addDatabaseColumnProperty()
  {
    if (get("databaseColumn") == null)
      add("databaseColumn", BString.make(getDatabaseColumn()), Flags.TRANSIENT | Flags.READONLY);
  }

  /** Every template, by id. */
  public static BInfoTemplate[] getOrderedInfoTemplates(OrionSession session)
  {
    List<BInfoTemplate> list = new ArrayList<>();
    OrionCursor c = session.scan(ORION_TYPE);
    while (c.next()) list.add((BInfoTemplate)c.get());
    list.sort((a, b) -> Integer.compare(a.getInfoTemplateId(), b.getInfoTemplateId()));
    return list.toArray(new BInfoTemplate[list.size()]);
  }

  public String toDisplayString(Context cx) { return getInfoTemplateName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInfoTemplate.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
