/* Stand-in for the framework host. */
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A file on the local disk; it is its own store. */
public class BLocalFile extends BObject implements BIFile, BIFileStore
{
  BLocalFile(File file) { this.file = file; }

  public File getLocalFile() { return file; }

  public String getFileName() { return file.getName(); }

  public String getExtension() { return FileUtil.getExtension(file.getName()); }

  public boolean isDirectory() { return false; }

  public long getSize() { return file.length(); }

  public BAbsTime getLastModified() { return BAbsTime.make(file.lastModified()); }

  public InputStream getInputStream() throws IOException { return new FileInputStream(file); }

  public OutputStream getOutputStream() throws IOException { return new FileOutputStream(file); }

  public byte[] read() throws IOException { return Files.readAllBytes(file.toPath()); }

  public void delete() throws IOException { Files.deleteIfExists(file.toPath()); }

  public BIFileStore getStore() { return this; }

  public String toString() { return file.getPath(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalFile.class);

  final File file;
}
