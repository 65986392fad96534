/* Replacement for the vendor's entsec module. */
package com.norderio.entsec;

import com.norderio.guidedTour.GuidedTour;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The look of the pages: the module of the logo and style sheet, and the guided tour's steps. */
public class BBrandingManager extends BComponent
{
  public static final Property brandModule = newProperty(0, "entsec", null);
  public static final Property guidedTourXml = newProperty(0, BOrd.NULL, null);

  public String getBrandModule() { return getString(brandModule); }
  public BOrd getGuidedTourXml() { return (BOrd) get(guidedTourXml); }
  public void setGuidedTourXml(BOrd v) { set(guidedTourXml, v, null); }

  /** The tour once built, shared by all sessions; not persisted. */
  public GuidedTour guidedTour;

  /** A new tour file makes the tour be built again from it. */
  protected void changed(Property p, javax.baja.sys.Context cx)
  {
    if (p == guidedTourXml) guidedTour = null;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBrandingManager.class);
}
