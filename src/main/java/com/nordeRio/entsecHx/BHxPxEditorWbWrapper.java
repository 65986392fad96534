/*
 * Embeds the Workbench applet for the target component, but only when that component holds a px
 * view property. write looks up the first such property, writes an error message and stops if none
 * exists, and otherwise wraps the applet in a div with id appletdiv. update runs the base update
 * and then resizes that div by its id, so the id written in write must match the one passed there.
 */
package com.norderio.entsecHx;

import com.tridium.smartTableHx.SmartCommand;
import com.tridium.web.servlets.WbServlet;

import javax.baja.agent.BAbstractPxView;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebProfileConfig;

/**
 * This view writes the px component editor in a wbapplet.
 */
public class BHxPxEditorWbWrapper
  extends BHxView
{
  ////////////////////////////////////////////////////////////////
  // BHxView
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public void write(HxOp op) throws Exception
  {        
    op.addJavaScript("module://smartTableHx/rc/smartTable.js");
    BComponent component = (BComponent)op.get();
    BAbstractPxView pxView = getPxView(component);

    HtmlWriter out = op.getHtmlWriter();
    // On this path no appletdiv element is written, so update has no div to resize.
    if (pxView==null)
    {
      out.w("ERROR: Target component does not have a PxView.");
      return;
    }
    // The id is the unscoped literal 'appletdiv', which must stay equal to the id that update
    // passes to fixAppletHeight.
    out.w("\n<div id='appletdiv'>");
    BWebProfileConfig webProfile = new BWebProfileConfig();
    // The applet fills the div at 100% by 100% and loads the current ord under the entsec web
    // profile type.
    WbServlet.writeApplet(op.getUserAgent(), op.getRequest(), op.getResponse(), out,
                          "100%", "100%", op.getOrd().toString(), op.getLanguage(),
                          "entsec:EntsecWbWebProfile",
                          op.getUser().getUsername(), op.getService(), webProfile,
                          new String[0] );

    out.w("</div>");
    
    SmartCommand.forceUpdate(op);
  }
  
  public void update(HxOp op)
    throws Exception    
  {
    super.update(op);

    BHxAccessProfile.fixAppletHeight("appletdiv", 2, op);
  }

  ////////////////////////////////////////////////////////////////
  // Helper methods
  ////////////////////////////////////////////////////////////////

  /** 
   * Get the BAbstractPxView that belongs to the specified component (null if there isn't one).
   */
  private BAbstractPxView getPxView(BComponent component)
  {
    // Only the first property whose value is a BAbstractPxView is returned; any later ones are
    // ignored.
    SlotCursor c = component.getProperties();
    if(c.next(BAbstractPxView.class)) {
      return (BAbstractPxView)c.get();
    }
    else return null;
  }

  ////////////////////////////////////////////////////////////////
  // Attribute
  ////////////////////////////////////////////////////////////////  

  /** Singleton instance. */
  public static final BHxPxEditorWbWrapper INSTANCE = new BHxPxEditorWbWrapper();

  /** Slot ord. */
  public static final Type TYPE = Sys.loadType(BHxPxEditorWbWrapper.class);
  
  /** Default height of the px. */
  public static final int DEFAULT_PX_HEIGHT = 700;
  
}
