/* Stand-in for the framework host. */
package javax.baja.util;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A type's name, "module:TypeName", resolved through the registry. */
public final class BTypeSpec extends BSimple
{
  public static final BTypeSpec NULL = new BTypeSpec("", "");
  public static final BTypeSpec DEFAULT = NULL;

  public static BTypeSpec make(String spec)
  {
    int colon = spec.indexOf(':');
    if (colon < 0) throw new IllegalArgumentException("Invalid type spec " + spec);
    return new BTypeSpec(spec.substring(0, colon), spec.substring(colon + 1));
  }

  public static BTypeSpec make(String module, String typeName) { return new BTypeSpec(module, typeName); }

  private BTypeSpec(String module, String typeName)
  {
    this.module = module;
    this.typeName = typeName;
  }

  public String getModuleName() { return module; }

  public String getTypeName() { return typeName; }

  /** The registry's entry, or null when the type is unknown. */
  public TypeInfo getTypeInfo()
  {
    try
    {
      return Sys.getRegistry().getType(toString());
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  /** The loaded type (the class's TYPE), or null when unknown. */
  public Type getResolvedType()
  {
    TypeInfo info = getTypeInfo();
    return info == null ? null : info.getType();
  }

  /** A new instance of the type; an unknown type throws. */
  public BObject getInstance() { return Sys.getRegistry().getType(toString()).getInstance(); }

  public BObject decodeFromString(String s) { return make(s); }

  public String toString() { return module + ":" + typeName; }

  public boolean equals(Object o) { return o instanceof BTypeSpec && o.toString().equals(toString()); }

  public int hashCode() { return toString().hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);

  private final String module;
  private final String typeName;
}
