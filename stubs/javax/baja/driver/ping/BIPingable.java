/* Stand-in for the framework host. */
package javax.baja.driver.ping;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Something that can be pinged: doPing checks it is reachable and throws when it is not. */
public interface BIPingable
{
  void doPing() throws Exception;

  Type TYPE = Sys.loadType(BIPingable.class);
}
