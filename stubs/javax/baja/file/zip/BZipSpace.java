/* Stand-in for the framework host. */
package javax.baja.file.zip;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The files of an open zip file; folders are those named in entry paths, listed or not. */
public class BZipSpace extends BObject
{
  public BZipSpace(BZipFile zip, Charset charset) { this.zip = zip; }

  public BIFile[] listFiles() { return children(""); }

  public BIFile[] getChildren(BIFile dir) { return children(((Entry) dir).path + "/"); }

  /** The file or folder at the path, or null when there is none. */
  public BIFile findFile(FilePath path)
  {
    String p = path.toString();
    while (p.startsWith("/")) p = p.substring(1);
    while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
    return all().get(p);
  }

  private BIFile[] children(String prefix)
  {
    List<BIFile> list = new ArrayList<>();
    for (Entry e : all().values())
      if (e.path.startsWith(prefix) && e.path.indexOf('/', prefix.length()) < 0 && e.path.length() > prefix.length()) list.add(e);
    return list.toArray(new BIFile[0]);
  }

  // Every file and folder by path (no trailing '/'), in the order first named.
  private Map<String, Entry> all()
  {
    Map<String, Entry> all = new LinkedHashMap<>();
    for (Map.Entry<String, byte[]> z : zip.entries().entrySet())
    {
      String[] parts = z.getKey().split("/");
      StringBuilder path = new StringBuilder();
      for (int i = 0; i < parts.length; i++)
      {
        path.append(i == 0 ? "" : "/").append(parts[i]);
        boolean file = i == parts.length - 1 && z.getValue() != null;
        all.putIfAbsent(path.toString(), file ? new Entry(path.toString(), z.getValue()) : new Folder(path.toString()));
      }
    }
    return all;
  }

  /** A folder in the zip. */
  private final class Folder extends Entry implements BIDirectory
  {
    Folder(String path) { super(path, null); }

    public BIFile[] listFiles() { return getChildren(this); }
  }

  /** A file or folder in the zip. */
  private class Entry implements BIFile
  {
    Entry(String path, byte[] data)
    {
      this.path = path;
      this.data = data;
    }

    public String getFileName() { return path.substring(path.lastIndexOf('/') + 1); }

    public boolean isDirectory() { return data == null; }

    public long getSize() { return data == null ? 0 : data.length; }

    public String getExtension()
    {
      String n = getFileName();
      int dot = n.lastIndexOf('.');
      return dot < 0 ? null : n.substring(dot + 1);  // null without one, as BIFile says
    }

    public InputStream getInputStream() throws IOException
    {
      if (data == null) throw new IOException("Not a file: " + path);
      return new ByteArrayInputStream(data);
    }

    public OutputStream getOutputStream() throws IOException { throw new IOException("Zip entries are read-only: " + path); }

    public byte[] read() throws IOException { return getInputStream().readAllBytes(); }

    public void delete() throws IOException { throw new IOException("Zip entries are read-only: " + path); }

    public BIFileStore getStore() { return null; }

    public BAbsTime getLastModified() { return zip.getLastModified(); }

    final String path;
    private final byte[] data;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BZipSpace.class);

  private final BZipFile zip;
}
