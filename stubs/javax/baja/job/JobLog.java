/* Stand-in for the framework host. */
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BAbsTime;

/** A job's log, kept for reading after the job ends. */
public class JobLog
{
  public static final int MESSAGE = 0;
  public static final int SUCCESS = 1;
  public static final int FAILED = 2;

  public void message(String text) { add(MESSAGE, text, null); }

  public void success(String text) { add(SUCCESS, text, null); }

  public void failed(String text) { add(FAILED, text, null); }

  public void failed(String text, Throwable cause) { add(FAILED, text, cause); }

  private synchronized void add(int id, String text, Throwable cause) { items.add(new Item(id, text, cause)); }

  public synchronized Item[] getItems() { return items.toArray(new Item[0]); }

  public synchronized String toString()
  {
    StringBuilder s = new StringBuilder();
    for (Item i : items) s.append(i).append('\n');
    return s.toString();
  }

  /** One entry: its kind, time, text and cause. */
  public static class Item
  {
    Item(int id, String message, Throwable cause)
    {
      this.id = id;
      this.message = message;
      this.cause = cause;
    }

    public int getId() { return id; }

    public String getMessage() { return message; }

    public Throwable getCause() { return cause; }

    public BAbsTime getTimestamp() { return timestamp; }

    public String toString() { return (id == FAILED ? "failed: " : id == SUCCESS ? "success: " : "") + message; }

    private final int id;
    private final String message;
    private final Throwable cause;
    private final BAbsTime timestamp = BAbsTime.now();
  }

  private final List<Item> items = new ArrayList<>();
}
