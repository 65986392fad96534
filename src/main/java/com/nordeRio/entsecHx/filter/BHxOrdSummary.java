/*
 * Renders an HTML summary panel for either a single BComponent or a BOrdList. For a component it
 * writes a header (icon and display name) and a table with the type, the display path and every
 * property flagged as summary. For an ord list it resolves each entry as a station ord and writes
 * one clickable row per component. HyperlinkCommand is registered in the constructor and handles
 * those clicks on POST pages: it reads the "handle" form value, resolves it, and replaces the
 * innerHTML of the scoped "summary" div with that component's summary. The shared scoped id
 * "summary" ties the written markup to the command's script.
 */
package com.norderio.entsecHx.filter;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

public class BHxOrdSummary
  extends BHxView
{

  public static final BHxOrdSummary INSTANCE = new BHxOrdSummary();

  /**
   * Get the runtime type of the object.
   */
  @Override
  public Type getType() { return TYPE; } 

  /**
   * The runtime type of the object.
   */
  public static final Type TYPE = Sys.loadType(BHxOrdSummary.class);

  /**
   * Kept so writeSummaryHyperLink can build redirect or invoke code for the command registered in
   * the constructor.
   */
  private HyperlinkCommand hyperlinkCommand;

  public BHxOrdSummary() {
    registerEvent(hyperlinkCommand = new HyperlinkCommand(this));
  }

  @Override
  public void write(HxOp op) throws Exception {
    op.addStyleSheet("module://smartTableHx/rc/smartTable.css");
    // Dispatch is by runtime class; any other value writes nothing beyond the stylesheet link.
    if(op.get() instanceof BComponent)
      write((BComponent)op.get(), op);
    else
      if(op.get() instanceof BOrdList)
        write((BOrdList)op.get(), op);
  }

  public void write(BComponent o,
                    HxOp op) throws Exception {
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<div ");
    // This scoped id is the element whose innerHTML HyperlinkCommand.handle replaces.
    out.attr("id", op.scope("summary"));
    out.attr("name", op.scope("summary"));
    
    out.attr("class", "smartTable-setup-panel");
    out.attr("style", "border: 0px;");
    
    out.w(">");

    makeHeader(o, op);
    
    makeSummaryProperties(o, op);

    out.w("</div>");
  }

  public void write(BOrdList o,
                    HxOp op) throws Exception {
    
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<div ");
    out.attr("id", op.scope("summary"));
    out.attr("name", op.scope("summary"));
    
    out.attr("class", "smartTable-setup-panel");
    out.attr("style", "border: 0px;");
    
    out.w(">");
    
    // Every entry is resolved before any row is written, so one failing entry stops the whole
    // list; for example, the entry "slot:/A" is resolved as "station:|slot:/A".
    BComponent[] targets = new BComponent[o.size()];
    for(int i = 0; i < targets.length; i++) {
      targets[i] = BOrd.make("station:|" + o.get(i)).get().asComponent();
    }
    // More than ten targets get a 400x400 scrolling box; the closing div below uses the same test,
    // so the tags stay balanced.
    if(targets.length > 10)
      out.w("<div style='overflow: auto; height: 400px; width:400px' >");
    out.w("<table>");
    // The first table row holds only a space, ahead of the component rows.
    out.w("<tr><td>");
    out.w(" ");
    out.w("</td></tr>");
    for(int i = 0; i < targets.length; i++) {
      out.w("<tr><td>");
      BImage image = BImage.make(targets[i].getIcon());
      writeSummaryHyperLink(targets[i], image, op);
      out.w("</td></tr>");
    }
    
    out.w("</table>");
    if(targets.length > 10)
      out.w("</div>");

    out.w("</div>");
  }

  public void makeHeader(BComponent o,
                         HxOp op) throws Exception {
    BOrd ord = o.getAbsoluteOrd();
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<table><tr><td ");
    out.attr(" class", "smartTable-header");
    
    // Only on POST the header cell becomes clickable and navigates to the component's URI; the
    // inner quotes are written as &quot; because the attribute value is single-quoted.
    if(HxUtil.isPost(op)) {
      out.attr(" style", "cursor: pointer;");
      out.w("onclick = ");
      out.w("'window.location=&quot;").w(HxUtil.encodeURLForHref(op.toUri(ord))).w("&quot;;");
      out.w("'");
    }
    out.w(">");
    BIcon icon = o.getIcon();
    BImage image = BImage.make(icon);
    HxUtil.makeImage(image, op);
    out.safe(o.getDisplayName(op));
    out.w("</td></tr></table>");
  }

  public void makeSummaryProperties(BComponent o,
                                    HxOp op) throws Exception {
    String text;
    Property[] props;
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<table>");
    
    out.w("<tr><td ");
    out.w(">");

    // The first row pairs a lexicon label with the type's icon and display name; the second pairs
    // a label with the component's display path.
    BIcon icon = BIcon.std("shapes/squareBlue.png");
    HxUtil.makeImage(BImage.make(icon), op);

    text = Lexicon.make(getClass()).get("orion.type");
    text += ":  ";
    out.safe(text);
    out.w("</td><td ");
    out.w(">");
    
    BTypeSpec ts = o.getType().getTypeSpec();
    writeTableType(o.getType().getDisplayName(op), BImage.make(o.getIcon()), ts, op);
    out.w("</td></tr>");
    
    out.w("<tr><td>");
    icon = BOrd.DEFAULT.getIcon();
    HxUtil.makeImage(BImage.make(icon), op);

    text = Lexicon.make(getClass()).getText("toDisplayPathString");
    text += ":  ";
    out.safe(text);
    out.w("</td><td>");
    out.safe(o.toDisplayPathString(op));
    out.w("</td></tr>");

    // Only properties flagged as summary are listed, in property-array order, each shown with its
    // value's icon and the escaped toString of the value.
    props = o.getPropertiesArray();
    for(int i = 0; i < props.length; i++) {
      if(Flags.isSummary(o, props[i])) {
        out.w("<tr><td>");
        icon = o.get(props[i]).getIcon();
        HxUtil.makeImage(BImage.make(icon), op);

        text = (props[i].getDefaultDisplayName(op));
        text += ":  ";
        out.safe(text);
      
        out.w("</td><td>");
        out.safe(o.get(props[i]).toString());
        out.w("</td></tr>");
      }
    }
    out.w("</td></tr></table>");

  }
  
  public void writeTableType(String displayName,
                             BImage bImage,
                             BTypeSpec typeSpec,
                             HxOp op) throws Exception {
    HtmlWriter out = op.getHtmlWriter();
    HxUtil.makeImage(bImage, op);
    out.w(" ");
    out.safe(displayName);
  }
  
 public void writeSummaryHyperLink(BComponent value,
                                   BImage image,
                                   HxOp op) throws Exception {
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<span ");
    out.attr(" class", "smartTableButton");
    
    // A GET page gets redirect code straight to the component's ord. Any other method sets the
    // scoped "handle" field to the absolute ord and then invokes the command, which redraws the
    // panel in place.
    String method = op.getRequest().getMethod().toLowerCase();

    if(method.equals("get")) {

      out.w("onclick = \"");
      hyperlinkCommand.redirect(op, value.getAbsoluteOrd());
      out.w("\"");
    }
    else {
      out.w("onclick = '");
      // &quot; stands in for double quotes because the onclick value is wrapped in single quotes.
      String jsCode = "hx.setFormValue(&quot;" + op.scope("handle");
      jsCode+="&quot;,&quot;" + value.getAbsoluteOrd() + "&quot;);";
      
      jsCode += hyperlinkCommand.getInvokeCode(op);
      out.w(jsCode);
      out.w("'");

    }
    
    out.w(">");
    if(image!=null)
      HxUtil.makeImage(image, op);
    out.w(" ");
    out.safe(value.toDisplayPathString(op));
    out.w("</span>");
  }
  
  public void writeHyperLink(BOrd value,
                             BImage image,
                             HxOp op) throws Exception {
    // BOrd.NULL is matched by identity and gives a null URI, which yields a plain span with empty
    // text, no class and no click handler.
    if(value==BOrd.NULL)
      writeHyperLink((String)null, "", image, op);
    else
      writeHyperLink(op.toUri(value), value.toString(op), image, op);
  }

  public void writeHyperLink(String uri,
                             String display,
                             BImage image,
                             HxOp op) throws Exception {
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<span ");
    
    // Only a non-null URI gets the button class and an hx.hyperlink handler; the URI is escaped to
    // fit inside the single-quoted JavaScript string.
    if(uri != null) {
      out.attr(" class", "smartTableButton");
      out.attr(" onclick", "hx.hyperlink('" + HxUtil.escapeJsStringLiteral(uri) + "');");
    }
    out.w(">");
    if(image!=null)
      HxUtil.makeImage(image, op);
    out.safe(display);
    out.w("</span>");
  }

public class HyperlinkCommand
    extends Command
  {
    public HyperlinkCommand(BHxView view) { super(view); }

    @Override public void handle(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();
      
      // The response is script: it assigns to the summary element's innerHTML a double-quoted
      // string made of the markup written next, closed at the end of handle.
      out.w("$('" + op.scope("summary") + "').innerHTML = \"");
      
      String handle = op.getFormValue("handle");          
      // Precondition: the "handle" value must be an ord that resolves to a BComponent, or the cast
      // throws.
      BComponent component = (BComponent)BOrd.make(handle).get();
      
      // The markup is produced by the shared INSTANCE, not by the view this command was registered
      // on.
      INSTANCE.write(component, op);
      out.w("\";");
    }
  }
  
}
