/* Stand-in for the framework host. */
package javax.baja.sys;

import java.io.IOException;

/** An immutable value with a string encoding. */
public abstract class BSimple extends BValue
{
  public String encodeToString() throws IOException { return toString(); }

  /** Parses the string encoding into a new value of this type. */
  public BObject decodeFromString(String s) throws IOException
  {
    throw new IOException("Cannot decode " + getClass().getSimpleName());
  }
}
