/* Replacement for the vendor's guidedTour module. */
package com.norderio.guidedTour;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import javax.baja.file.BIFile;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A tour of the pages: the steps of an XML file, {@code <tour><step title='..'>text</step>..</tour>},
 * written into the page header and shown one at a time, from the step it was left at.
 */
public class GuidedTour
{
  /** Loads the steps; a restartStep of -1 starts at the first. */
  public GuidedTour(BOrd xml, int restartStep) throws Exception
  {
    try (InputStream in = ((BIFile) xml.get()).getInputStream())
    {
      NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("step");
      for (int i = 0; i < list.getLength(); i++)
      {
        Element e = (Element) list.item(i);
        steps.add(new String[] { e.getAttribute("title"), e.getTextContent().trim() });
      }
    }
    start = restartStep < 0 || restartStep >= steps.size() ? 0 : restartStep;
  }

  /** Writes the steps, hidden; the step to start from is marked current. */
  public void write(HxOp op)
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<div id='entsec-guidedTour' class='entsec-guidedTour' style='display:none;'>");
    for (int i = 0; i < steps.size(); i++)
    {
      out.w("<div class='entsec-tour-step").w(i == start ? " current" : "").w("' data-step='" + i + "'")
        .w(i == start ? "" : " style='display:none;'").w("><b>").safe(steps.get(i)[0]).w("</b> ").safe(steps.get(i)[1]).w("</div>");
    }
    out.w("</div>");
  }

  /** Shows the tour when the page has loaded. */
  public void popUp(HxOp op)
  {
    op.addOnload("document.getElementById(\"entsec-guidedTour\").style.display=\"\";");
  }

  private final List<String[]> steps = new ArrayList<>();
  private final int start;
}
