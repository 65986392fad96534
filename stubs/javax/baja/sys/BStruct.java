/* Stand-in for the framework host. */
package javax.baja.sys;

/** A complex whose properties are all frozen. */
public abstract class BStruct extends BComplex
{
}
