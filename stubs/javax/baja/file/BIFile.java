/* Stand-in for the framework host. */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.baja.sys.BAbsTime;

/** A file or directory. */
public interface BIFile
{
  String getFileName();

  /** The extension without the dot, or null. */
  String getExtension();

  boolean isDirectory();

  long getSize();

  BAbsTime getLastModified();

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;

  byte[] read() throws IOException;

  void delete() throws IOException;

  /** Where the file's bytes are kept. */
  BIFileStore getStore();
}
