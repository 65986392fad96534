/* Stand-in for the framework host. */
package javax.baja.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** The bytes behind a file. */
public interface BIFileStore
{
  String getFileName();

  long getSize();

  InputStream getInputStream() throws IOException;

  /** The file on disk, or null when the bytes are not in one. */
  File getLocalFile();
}
