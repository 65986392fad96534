/* Stand-in for the framework host. */
package javax.baja.file;

/** A '/'-separated file path. */
public class FilePath
{
  public FilePath(String body) { this.body = body.replace('\\', '/'); }

  /** This path with a child name (or relative path) appended. */
  public FilePath merge(String child) { return new FilePath(body.endsWith("/") ? body + child : body + "/" + child); }

  /** The last name of the path. */
  public String getName()
  {
    String b = body.endsWith("/") ? body.substring(0, body.length() - 1) : body;
    return b.substring(b.lastIndexOf('/') + 1);
  }

  public String getBody() { return body; }

  public String toString() { return body; }

  public boolean equals(Object o) { return o instanceof FilePath && ((FilePath) o).body.equals(body); }

  public int hashCode() { return body.hashCode(); }

  private final String body;
}
