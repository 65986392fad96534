package com.norderio.entsecHx;

import com.tridium.web.servlets.WbServlet;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebProfileConfig;

/**
 * This view writes the px view component in a wbapplet.
 */
public class BHxPxWbWrapper
  extends BHxView
{
  ////////////////////////////////////////////////////////////////
  // BHxView
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  
  /**
   * Write an applet with this view loaded inside it.
   */
  public void write(HxOp op) throws Exception
  {    
    HtmlWriter out = op.getHtmlWriter();

    // Align to the parent
    out.w( "<div align='center'>" );
    // This id is scoped. update() passes the same scoped id to fixAppletHeight, so the two must
    // match.
    out.w( "<div id='" + op.scope( "appletdiv" ) + "'>" );
  
    // A default profile config is passed. The handheld profile is chosen by type name below.
    BWebProfileConfig webProfile = new BWebProfileConfig();
    // Write the applet with the handheld profile
    WbServlet.writeApplet( op.getUserAgent(),
            op.getRequest(),
            op.getResponse(),
            out,
            "100%", "100%",
            op.getOrd().toString(),
            op.getLanguage(),
            "workbench:HandheldWbWebProfile",
            op.getUser().getUsername(),
            op.getService(),
            webProfile,
            new String[0] );
  
    out.w( "</div>" );
    out.w( "</div>" );
  }
  
  public void update(HxOp op)
    throws Exception    
  {
    super.update(op);
    // the applet height is adjusted by an extra 5px
    BHxAccessProfile.fixAppletHeight(op.scope( "appletdiv" ), 5, op);
  }

  ////////////////////////////////////////////////////////////////
  // Attribute
  ////////////////////////////////////////////////////////////////  

  /** Singleton instance. */
  public static final BHxPxWbWrapper INSTANCE = new BHxPxWbWrapper();

  /** Slot ord. */
  public static final Type TYPE = Sys.loadType(BHxPxWbWrapper.class);
  
  public static final int DEFAULT_PX_HEIGHT = 700;

  public static final int DEFAULT_PX_WIDTH = -1;  
}
