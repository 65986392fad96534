/* Stand-in for the framework host. */
package javax.baja.control;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A point: its facets describe its value (e.g. trueText/falseText). */
public abstract class BControlPoint extends BComponent
{
  public static final Property facets = newProperty(Flags.HIDDEN, BFacets.NULL, null);

  public BFacets getFacets() { return (BFacets)get(facets); }

  public void setFacets(BFacets v) { set(facets, v, null); }

  /** A point lives in a device's points. */
  public boolean isParentLegal(BComponent parent) { return parent instanceof BPointDeviceExt; }

  /** An alarm extension added to the point is linked to its out. */
  @Override
  protected void added(Property p, javax.baja.sys.Context cx)
  {
    javax.baja.sys.Slot out = getSlot("out");
    if (get(p) instanceof javax.baja.alarm.ext.BAlarmSourceExt && out != null)
      ((BComponent)get(p)).linkTo(this, out, javax.baja.alarm.ext.BAlarmSourceExt.execute);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BControlPoint.class);
}
