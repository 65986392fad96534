/* Stand-in for the framework host. */
package javax.baja.file;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.baja.file.zip.BZipFile;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;

/**
 * The local file system. File ords: "file:^path" is under the station home, "file:/path" and
 * "file:C:/path" are absolute, other paths are under the station home. Module ords
 * "module://module/path" name the classpath resource module/&lt;module&gt;/&lt;path&gt;. A .zip file is a BZipFile.
 */
public final class BFileSystem
{
  public static final BFileSystem INSTANCE = new BFileSystem();

  private BFileSystem() {}

  public FilePath localFileToPath(File file) { return new FilePath(file.getAbsolutePath()); }

  /** The file at the path, or null when there is none. */
  public BIFile findFile(FilePath path)
  {
    File f = new File(path.getBody());
    return f.exists() ? wrap(f) : null;
  }

  BIFile wrap(File f)
  {
    if (f.isDirectory()) return new BLocalDirectory(f);
    // A .zip is a zip file over the local file; open() reads its entries.
    if ("zip".equalsIgnoreCase(FileUtil.getExtension(f.getName()))) return new BZipFile(new BLocalFile(f), StandardCharsets.UTF_8);
    return new BLocalFile(f);
  }

  /** Resolves the body of a "file:" ord. */
  public BObject resolve(String body)
  {
    File f;
    if (body.startsWith("^")) f = new File(Sys.getStationHome(), body.substring(1));
    else if (body.startsWith("/") || body.matches("^[A-Za-z]:.*")) f = new File(body);
    else f = new File(Sys.getStationHome(), body);
    if (!f.exists()) throw new UnresolvedException("No file " + f);
    return (BObject) wrap(f);
  }

  /** Resolves the body of a "module:" ord to its classpath resource. */
  public BObject resolveModule(String body)
  {
    String path = body.startsWith("//") ? body.substring(2) : body;
    URL url = BFileSystem.class.getClassLoader().getResource("module/" + path);
    if (url == null || !url.getProtocol().equals("file")) throw new UnresolvedException("No module file " + body);
    try
    {
      return (BObject) wrap(new File(url.toURI()));
    }
    catch (java.net.URISyntaxException e)
    {
      throw new UnresolvedException(body, e);
    }
  }
}
