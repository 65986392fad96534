/* Stand-in for the framework host. */
package javax.baja.file;

/** Chooses files. */
public interface IFileFilter
{
  boolean accept(BIFile file);
}
