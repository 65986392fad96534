/* Stand-in for the framework host. */
package javax.baja.query.util;

import java.lang.reflect.Method;
import javax.baja.query.BExpression;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Query functions: "module:Type.method" names a static method of the type taking the row and
 * the argument's value.
 */
public final class Funcs
{
  public static BExpression make(String name, Type returnType, BExpression arg)
  {
    return new BExpression("func", name, null, arg, null);
  }

  /** The function's result on the row, as a condition. */
  public static boolean call(String name, Object row, BObject arg)
  {
    int dot = name.lastIndexOf('.');
    Class<?> c = BTypeSpec.make(name.substring(0, dot)).getResolvedType().getTypeClass();
    for (Method m : c.getMethods())
      if (m.getName().equals(name.substring(dot + 1)) && m.getParameterCount() == 2)
        try
        {
          return ((BBoolean)m.invoke(null, row, arg)).getBoolean();
        }
        catch (ReflectiveOperationException e)
        {
          throw new BajaRuntimeException("Function " + name + " failed", e.getCause() != null ? e.getCause() : e);
        }
    throw new BajaRuntimeException("No function " + name);
  }

  private Funcs() {}
}
