/* Stand-in for the framework host. */
package com.tridium.orion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.util.BUuid;

import com.tridium.orion.sql.PropertyValue;

/**
 * A session on an in-memory orion database. Records are found by their key; reads hand out
 * copies, so a change counts only after update.
 */
public class OrionSession
{
  OrionSession(BOrionDatabase db, Context cx)
  {
    this.db = db;
    this.cx = cx;
  }

  public void close() { closed = true; }

  /** Stores a copy of o. A unset BUuid key gets a new id first. */
  public void insert(BIOrionObject o)
  {
    OrionType t = o.getOrionType();
    synchronized (db)
    {
      Map<String, BOrionObject> rows = rows(t);
      if (!t.isAssociation() && t.getKey()[0].getType() == BUuid.TYPE)
      {
        BValue id = o.get(t.getKey()[0]);
        if (id == null || id.equals(BUuid.DEFAULT)) o.set(t.getKey()[0], BUuid.make());
      }
      String key = t.keyOf(o);
      if (rows.containsKey(key)) throw new BajaRuntimeException("Duplicate " + t + " " + key);
      rows.put(key, t.copy(o, db));
    }
    if (o instanceof BOrionObject) ((BOrionObject)o).db = db;
    if (o instanceof BOrionObject) ((BOrionObject)o).recordChanged(this, "insert");
  }

  public boolean exists(BIOrionObject o)
  {
    synchronized (db) { return rows(o.getOrionType()).containsKey(o.getOrionType().keyOf(o)); }
  }

  public void delete(BIOrionObject o)
  {
    BOrionObject gone;
    synchronized (db) { gone = rows(o.getOrionType()).remove(o.getOrionType().keyOf(o)); }
    if (gone != null) gone.recordChanged(this, "delete");
  }

  public void update(BIOrionObject o)
  {
    OrionType t = o.getOrionType();
    synchronized (db)
    {
      String key = t.keyOf(o);
      if (!rows(t).containsKey(key)) throw new BajaRuntimeException("No " + t + " " + key);
      rows(t).put(key, t.copy(o, db));
    }
    if (o instanceof BOrionObject) ((BOrionObject)o).recordChanged(this, "update");
  }

  /** The first record whose property holds the value, or null. */
  public BIOrionObject read(OrionType t, PropertyValue pv)
  {
    synchronized (db)
    {
      for (BOrionObject r : rows(t).values())
        if (same(r.get(pv.getProperty()), pv.getValue())) return t.copy(r, db);
    }
    return null;
  }

  /** The record with this key id, or null. */
  public BIOrionObject read(OrionType t, BSimple id)
  {
    synchronized (db)
    {
      BOrionObject r = rows(t).get(OrionType.text(id));
      return r == null ? null : t.copy(r, db);
    }
  }

  /** The stored record with the key of the given one, or null. */
  public BIOrionObject read(BIOrionObject key)
  {
    OrionType t = key.getOrionType();
    synchronized (db)
    {
      BOrionObject r = rows(t).get(t.keyOf(key));
      return r == null ? null : t.copy(r, db);
    }
  }

  public OrionCursor scan(OrionType t)
  {
    List<BIOrionObject> list = new ArrayList<>();
    synchronized (db)
    {
      for (BOrionObject r : rows(t).values()) list.add(t.copy(r, db));
    }
    return new OrionCursor(list);
  }

  public Context getContext() { return cx; }

  private Map<String, BOrionObject> rows(OrionType t)
  {
    if (closed) throw new IllegalStateException("session closed");
    return db.rows(t);
  }

  static boolean same(BValue a, BValue b)
  {
    if (a == null || b == null) return a == b;
    if (a instanceof BSimple && b instanceof BSimple)
      return a.getClass() == b.getClass() && OrionType.text((BSimple)a).equals(OrionType.text((BSimple)b));
    return a.equals(b);
  }

  private final BOrionDatabase db;
  private final Context cx;
  private boolean closed;
}
