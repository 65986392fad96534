/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.norderio.entsec.access.orion.BAccReaderRec;
import com.norderio.entsec.orionTools.BMappedExt;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.OrionSession;

/** A card reader of a door or an elevator, mapped to its reader record by its BMappedExt. */
public class BAccessReader extends BComponent
{
  public static final Property validationReader = newProperty(0, false, null);
  public static final Property intrusionReader = newProperty(0, false, null);

  public boolean isValidationReader() { return getBoolean(validationReader); }

  public boolean isIntrusionReader() { return getBoolean(intrusionReader); }

  public boolean isParentLegal(BComponent p) { return p instanceof BAccessDoor || p instanceof BAccessElevator; }

  /** In the station it has a mapped reader record: made (and the mapping) unless it has one. */
  public void started()
  {
    BMappedExt[] ext = getChildren(BMappedExt.class);
    if (ext.length == 0)
    {
      ext = new BMappedExt[] { new BMappedExt() };
      ext[0].setUuid(BUuid.make());
      add("entsec_MappedExt", ext[0]);
    }
    OrionSession s = BOrionDatabase.find(this).createSession(null);
    try
    {
      BAccReaderRec r = record(ext[0]);
      r.setReaderName(getDisplayName(null));
      if (!s.exists(r)) s.insert(r);
    }
    finally
    {
      s.close();
    }
  }

  /** Out of the station, its reader record goes. */
  public void stopped()
  {
    BMappedExt[] ext = getChildren(BMappedExt.class);
    if (ext.length == 0) return;
    OrionSession s = BOrionDatabase.find(this).createSession(null);
    try
    {
      s.delete(record(ext[0]));
    }
    finally
    {
      s.close();
    }
  }

  private static BAccReaderRec record(BMappedExt ext)
  {
    BAccReaderRec r = new BAccReaderRec();
    r.setReaderId(ext.getUuid());
    return r;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessReader.class);
}
