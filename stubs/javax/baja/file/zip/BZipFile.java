/* Stand-in for the framework host. */
package javax.baja.file.zip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A zip file of a file store; open() reads its entries, with names decoded in the charset. */
public class BZipFile extends BObject implements BIFile
{
  public BZipFile(BIFileStore store, Charset charset)
  {
    this.store = store;
    this.charset = charset;
  }

  public synchronized void open() throws IOException
  {
    if (entries != null) return;
    Map<String, byte[]> read = new LinkedHashMap<>();
    try (InputStream in = store.getInputStream(); ZipInputStream zip = new ZipInputStream(in, charset))
    {
      for (ZipEntry e; (e = zip.getNextEntry()) != null; )
      {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        zip.transferTo(data);
        read.put(e.getName(), e.isDirectory() ? null : data.toByteArray());
      }
    }
    entries = read;
  }

  public synchronized boolean isOpen() { return entries != null; }

  public synchronized void close() { entries = null; }

  public String getFileName() { return store.getFileName(); }

  public BAbsTime getLastModified()
  {
    return store.getLocalFile() == null ? BAbsTime.NULL : BAbsTime.make(store.getLocalFile().lastModified());
  }

  public BZipSpace getZipSpace() { return new BZipSpace(this, charset); }

  public String getExtension() { return FileUtil.getExtension(getFileName()); }

  public boolean isDirectory() { return false; }

  public long getSize() { return store.getSize(); }

  public InputStream getInputStream() throws IOException { return store.getInputStream(); }

  public OutputStream getOutputStream() throws IOException
  {
    if (store instanceof BIFile) return ((BIFile) store).getOutputStream();
    throw new IOException("Read-only: " + getFileName());
  }

  public byte[] read() throws IOException
  {
    try (InputStream in = store.getInputStream()) { return in.readAllBytes(); }
  }

  public void delete() throws IOException
  {
    if (!(store instanceof BIFile)) throw new IOException("Cannot delete: " + getFileName());
    ((BIFile) store).delete();
  }

  public BIFileStore getStore() { return store; }

  /** The entries by path in zip order; a directory entry maps to null. */
  synchronized Map<String, byte[]> entries()
  {
    if (entries == null) throw new IllegalStateException("Zip file not open: " + getFileName());
    return entries;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BZipFile.class);

  private final BIFileStore store;
  private final Charset charset;
  private Map<String, byte[]> entries;
}
