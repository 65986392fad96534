/* Stand-in for the framework host. */
package com.tridium.orion;

import java.io.IOException;
import java.lang.reflect.Field;

import javax.baja.sys.BComplex;
import javax.baja.sys.BSimple;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * The type of an orion record. Its properties are the record class's frozen properties; its key
 * is named by the class's static String[] KEY, else it is the first property.
 */
public class OrionType extends Type
{
  public OrionType(Class<?> c) { super(c); }

  public BOrionTypeId getOrionTypeId() { return BOrionTypeId.make(getTypeSpec().toString()); }

  public synchronized Property[] getProperties()
  {
    if (props == null) props = ((BComplex)getInstance()).getPropertiesArray();
    return props.clone();
  }

  public Property getProperty(String name)
  {
    Property[] p = getProperties();
    for (int i = 0; i < p.length; i++)
      if (p[i].getName().equals(name)) return p[i];
    return null;
  }

  public synchronized Property[] getKey()
  {
    if (key == null)
    {
      String[] names = null;
      try
      {
        Field f = getTypeClass().getField("KEY");
        names = (String[])f.get(null);
      }
      catch (NoSuchFieldException e) {}
      catch (IllegalAccessException e) { throw new IllegalStateException(e); }
      if (names == null) key = new Property[] { getProperties()[0] };
      else
      {
        key = new Property[names.length];
        for (int i = 0; i < names.length; i++) key[i] = getProperty(names[i]);
      }
    }
    return key.clone();
  }

  /** A join type has a key of two or more refs. */
  public boolean isAssociation() { return getKey().length > 1; }

  /** The key of a record as text: the key values, ref ids for refs, joined by ','. */
  String keyOf(BIOrionObject o)
  {
    StringBuilder s = new StringBuilder();
    Property[] k = getKey();
    for (int i = 0; i < k.length; i++)
    {
      if (i > 0) s.append(',');
      BValue v = o.get(k[i]);
      if (v instanceof BRef) v = ((BRef)v).getId();
      s.append(v == null ? "null" : text((BSimple)v));
    }
    return s.toString();
  }

  /** A new record holding a copy of the frozen property values of o. */
  BOrionObject copy(BIOrionObject o, BOrionDatabase db)
  {
    BOrionObject c = (BOrionObject)getInstance();
    Property[] p = getProperties();
    for (int i = 0; i < p.length; i++)
    {
      BValue v = o.get(p[i]);
      c.set(p[i], v instanceof BSimple ? v : v.newCopy());
    }
    c.db = db;
    return c;
  }

  /** The string encoding of a simple value. */
  public static String text(BSimple v)
  {
    try { return v.encodeToString(); }
    catch (IOException e) { throw new BajaRuntimeException("Cannot encode " + v.getType(), e); }
  }

  /** Decodes s as a value of the same type as def. */
  public static BSimple decode(BSimple def, String s)
  {
    try { return (BSimple)def.decodeFromString(s); }
    catch (IOException e) { throw new BajaRuntimeException("Cannot decode " + s, e); }
  }

  /** The orion type of a record's registered type. */
  public static OrionType of(Type t) { return (OrionType)t; }

  private Property[] props;
  private Property[] key;
}
