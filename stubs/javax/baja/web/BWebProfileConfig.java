/* Stand-in for the framework host. */
package javax.baja.web;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The web profile settings handed to a page that starts an applet. */
public class BWebProfileConfig extends BStruct
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebProfileConfig.class);
}
