/* Stand-in for the framework host. */
package javax.baja.ui.file;

import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;

/** Accepts the files with one of the given extensions (without the dot), in any letter case. */
public class ExtFileFilter implements IFileFilter
{
  public ExtFileFilter(String description, String[] extensions)
  {
    this.description = description;
    this.extensions = extensions.clone();
  }


  public boolean accept(BIFile file)
  {
    String ext = file.getExtension();
    for (String e : extensions)
      if (e.equalsIgnoreCase(ext)) return true;
    return false;
  }

  private final String description;
  private final String[] extensions;
}
