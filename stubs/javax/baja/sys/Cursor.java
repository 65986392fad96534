/* Stand-in for the framework host. */
package javax.baja.sys;

/** Steps through a sequence. */
public interface Cursor
{
  boolean next();

  Object get();
}
