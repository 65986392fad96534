/* Stand-in for the framework host. */
package javax.baja.sys;

/** The root of the station's component tree. */
public class BStation extends BComponent
{
  public BStation() { this("station"); }

  public BStation(String name) { this.name = name; }

  public String getStationName() { return name; }

  /** The component given a handle, or null. */
  public BComponent findByHandle(Object handle) { return BComponent.byHandle(handle); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStation.class);

  private final String name;
}
