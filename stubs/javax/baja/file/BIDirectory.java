/* Stand-in for the framework host. */
package javax.baja.file;

/** A file that holds files. */
public interface BIDirectory extends BIFile
{
  BIFile[] listFiles();
}
