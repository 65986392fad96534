/* Stand-in for the framework host. */
package javax.baja.registry;

import java.lang.reflect.Field;
import javax.baja.agent.AgentInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/** A registry entry: a type's name and class, loaded on demand. */
public class TypeInfo
{
  TypeInfo(String spec, String className, Type type)
  {
    this.spec = spec;
    this.className = className;
    this.type = type;
  }

  /** The type: the class's static TYPE field, else the class's loaded type. */
  public Type getType()
  {
    if (type != null) return type;
    try
    {
      Class<?> c = Class.forName(className);
      try
      {
        Field f = c.getField("TYPE");
        if (Type.class.isAssignableFrom(f.getType()) && f.get(null) != null) return type = (Type) f.get(null);
      }
      catch (NoSuchFieldException e)
      {
        // no TYPE field: fall through
      }
      return type = Sys.loadType(c);
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot load " + spec + " (" + className + ")", e);
    }
  }

  public boolean is(Type t)
  {
    try
    {
      return getType().is(t);
    }
    catch (RuntimeException e)
    {
      return false;
    }
  }

  public boolean is(TypeInfo t) { return is(t.getType()); }

  public boolean isAbstract() { return getType().isAbstract(); }

  public BTypeSpec getTypeSpec() { return BTypeSpec.make(spec); }

  public BObject getInstance() { return getType().getInstance(); }

  public String getDisplayName(Context cx) { return getType().getDisplayName(cx); }

  public String getModuleName() { return spec.substring(0, spec.indexOf(':')); }

  public String getTypeName() { return spec.substring(spec.indexOf(':') + 1); }

  public AgentInfo getAgentInfo() { return Registry.INSTANCE.agentInfo(spec); }

  public boolean equals(Object o) { return o instanceof TypeInfo && ((TypeInfo) o).spec.equals(spec); }

  public int hashCode() { return spec.hashCode(); }

  public String toString() { return spec; }

  private final String spec;
  private final String className;
  Type type;
}
