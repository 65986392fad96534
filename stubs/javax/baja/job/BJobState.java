/* Stand-in for the framework host. */
package javax.baja.job;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Where a job is in its life. */
public final class BJobState extends BFrozenEnum
{
  public static final BJobState unknown = new BJobState(0);
  public static final BJobState running = new BJobState(1);
  public static final BJobState canceling = new BJobState(2);
  public static final BJobState canceled = new BJobState(3);
  public static final BJobState success = new BJobState(4);
  public static final BJobState failed = new BJobState(5);
  public static final BJobState DEFAULT = unknown;

  public static BJobState make(int ordinal) { return (BJobState) unknown.getRange().get(ordinal, false); }

  private BJobState(int ordinal) { super(ordinal); }

  /** Running, or asked to cancel and not yet stopped. */
  public boolean isRunning() { return this == running || this == canceling; }

  public boolean isComplete() { return this == canceled || this == success || this == failed; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobState.class);
}
