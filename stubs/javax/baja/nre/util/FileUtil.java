/* Stand-in for the framework host. */
package javax.baja.nre.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** File helpers. */
public final class FileUtil
{
  /** The file name without its extension ("X.zip" gives "X"). */
  public static String getBase(String fileName)
  {
    int dot = fileName.lastIndexOf('.');
    return dot < 0 ? fileName : fileName.substring(0, dot);
  }

  public static String getExtension(String fileName)
  {
    int dot = fileName.lastIndexOf('.');
    return dot < 0 ? null : fileName.substring(dot + 1);
  }

  public static void move(File from, File to) throws IOException
  {
    Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  private FileUtil() {}
}
