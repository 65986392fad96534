/* Stand-in for the framework host. */
package javax.baja.nre.platform;

/** The part of a module that runs in a given place; only the runtime part exists here. */
public enum RuntimeProfile
{
  rt
}
