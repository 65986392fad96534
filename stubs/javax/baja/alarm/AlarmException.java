/* Stand-in for the framework host. */
package javax.baja.alarm;

/** A failure of the alarm database. */
public class AlarmException extends Exception
{
  public AlarmException(String message) { super(message); }
}
