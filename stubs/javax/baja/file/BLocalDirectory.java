/* Stand-in for the framework host. */
package javax.baja.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A directory on the local disk. */
public class BLocalDirectory extends BLocalFile implements BIDirectory
{
  BLocalDirectory(File dir) { super(dir); }

  public boolean isDirectory() { return true; }

  public String getExtension() { return null; }

  public BIFile[] listFiles()
  {
    File[] files = file.listFiles();
    if (files == null) return new BIFile[0];
    BIFile[] result = new BIFile[files.length];
    for (int i = 0; i < files.length; i++) result[i] = BFileSystem.INSTANCE.wrap(files[i]);
    return result;
  }

  public InputStream getInputStream() throws IOException { throw new IOException(file + " is a directory"); }

  public OutputStream getOutputStream() throws IOException { throw new IOException(file + " is a directory"); }

  public byte[] read() throws IOException { throw new IOException(file + " is a directory"); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalDirectory.class);
}
