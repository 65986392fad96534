/* Stand-in for the framework host. */
package javax.baja.agent;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/** A Px view: a graphic file (pxFile), shown with its icon, for its media (Workbench or Hx). */
public class BPxView extends BAbstractPxView
{
  public static final Property icon = newProperty(0, BIcon.DEFAULT, null);
  public static final Property pxFile = newProperty(0, BOrd.NULL, null);
  public static final Property media = newProperty(0, BTypeSpec.make("hx:HxPxMedia"), null);

  public BPxView() {}

  public BPxView(BOrd pxFile) { setPxFile(pxFile); }

  public BIcon getIcon() { return (BIcon) get(icon); }
  public void setIcon(BIcon v) { set(icon, v, null); }
  public BOrd getPxFile() { return (BOrd) get(pxFile); }
  public void setPxFile(BOrd v) { set(pxFile, v, null); }
  public BTypeSpec getMedia() { return (BTypeSpec) get(media); }
  public void setMedia(BTypeSpec v) { set(media, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxView.class);
}
