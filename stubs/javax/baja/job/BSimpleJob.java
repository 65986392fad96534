/* Stand-in for the framework host. */
package javax.baja.job;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A job whose work is its run method; success() follows a normal return, failed() an exception. */
public abstract class BSimpleJob extends BJob
{
  public abstract void run(Context cx) throws Exception;

  void execute(Context cx)
  {
    try
    {
      run(cx);
      success();
    }
    catch (Throwable e)
    {
      failed(e);
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleJob.class);
}
