/* Stand-in for the framework host. */
package javax.baja.sys;

/** Marks a component as a station service. */
public interface BIService
{
}
