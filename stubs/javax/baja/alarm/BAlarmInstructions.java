/* Stand-in for the framework host. */
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A list of instructions for the operator who handles an alarm; encoded one a line. */
public final class BAlarmInstructions extends BSimple
{
  public static final BAlarmInstructions DEFAULT = new BAlarmInstructions(new String[0]);

  public static BAlarmInstructions make(String[] lines)
  {
    List<String> list = new ArrayList<>();
    for (String s : lines)
      if (s != null && !s.trim().isEmpty()) list.add(s.trim());
    return list.isEmpty() ? DEFAULT : new BAlarmInstructions(list.toArray(new String[0]));
  }

  private BAlarmInstructions(String[] lines) { this.lines = lines; }

  public String[] list() { return lines.clone(); }

  public String toString() { return String.join("\n", lines); }

  public BObject decodeFromString(String s) { return make(s.split("\n")); }

  public boolean equals(Object o) { return o instanceof BAlarmInstructions && Arrays.equals(((BAlarmInstructions) o).lines, lines); }

  public int hashCode() { return Arrays.hashCode(lines); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmInstructions.class);

  private final String[] lines;
}
