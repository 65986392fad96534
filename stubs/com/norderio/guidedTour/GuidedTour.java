/* Replacement for the vendor's guidedTour module. */
package com.norderio.guidedTour;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import javax.baja.file.BIFile;
import javax.baja.hx.BHxProfile;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A tour of the pages: the steps of an XML file, {@code <tour><step title='..'>text</step>..</tour>},
 * written into the page header and shown one at a time, from the step it was left at.
 */
public class GuidedTour
{
  /** Loads the steps; a restartStep of -1 starts at the first. Without a file (none named, or none there) it has no steps. */
  public GuidedTour(BOrd xml, int restartStep) throws Exception
  {
    BIFile file = null;
    try { file = (BIFile) xml.get(); }
    catch (UnresolvedException e) { LOG.warning("No guided tour file: " + e.getMessage()); }
    if (file != null)
      try (InputStream in = file.getInputStream())
      {
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("step");
        for (int i = 0; i < list.getLength(); i++)
        {
          Element e = (Element) list.item(i);
          steps.add(new String[] { e.getAttribute("title"), e.getTextContent().trim() });
        }
      }
    start = restartStep;
  }

  /**
   * Writes the steps, hidden, and a button that shows them; the step the user reached (as the
   * profile keeps it) is marked current. Each step's button reports the next step to the profile,
   * the last one the end.
   */
  public void write(HxOp op)
  {
    if (steps.isEmpty()) return;
    BHxProfile profile = op.getProfile();
    synchronized (REGISTERED)
    {
      if (REGISTERED.add(profile)) profile.registerEvent(new StepCommand(profile));
    }
    int at = ((IGuidedTourProfile) profile).getRestartStepNumber();
    if (at < 0) at = start;
    if (at < 0 || at >= steps.size()) at = 0;
    HtmlWriter out = op.getHtmlWriter();
    out.w("<div id='entsec-guidedTour' class='entsec-guidedTour' style='display:none;'>");
    for (int i = 0; i < steps.size(); i++)
    {
      int next = i + 1 < steps.size() ? i + 1 : -1;
      out.w("<div class='entsec-tour-step").w(i == at ? " current" : "").w("' data-step='" + i + "'")
        .w(i == at ? "" : " style='display:none;'").w("><b>").safe(steps.get(i)[0]).w("</b> ").safe(steps.get(i)[1])
        .w(" <button type='button' onclick='hx.setFormValue(\"guidedTour.step\",\"" + next + "\");hx.fireEvent(\"guidedTourStep\");'>")
        .w(next < 0 ? "Done" : "Next").w("</button></div>");
    }
    out.w("</div><button type='button' class='entsec-tour-open' onclick='").w(SHOW).w("'>Guided Tour</button>");
  }

  /** Shows the tour when the page has loaded. */
  public void popUp(HxOp op)
  {
    if (!steps.isEmpty()) op.addOnload(SHOW);
  }

  private static final String SHOW = "document.getElementById(\"entsec-guidedTour\").style.display=\"\";";

  /** The step a button posts: the profile keeps it and the page shows it; -1 completes the tour. */
  static class StepCommand extends Command
  {
    StepCommand(BHxProfile profile) { super(profile); }

    public String getName(HxOp op) { return "guidedTourStep"; }

    public void handle(HxOp op) throws Exception
    {
      int step = Integer.parseInt(op.getFormValue("guidedTour.step"));
      IGuidedTourProfile profile = (IGuidedTourProfile) getView();
      if (step < 0) profile.guidedTourComplete();
      else profile.updateRestartStepNumber(step);
      op.getHtmlWriter().w("var s=document.querySelectorAll('.entsec-tour-step');for(var i=0;i<s.length;i++)"
        + "s[i].style.display=s[i].getAttribute('data-step')=='" + step + "'?'':'none';"
        + (step < 0 ? "document.getElementById('entsec-guidedTour').style.display='none';" : ""));
    }
  }

  private static final Logger LOG = Logger.getLogger("guidedTour");
  private static final Set<BHxProfile> REGISTERED = new HashSet<>();

  private final List<String[]> steps = new ArrayList<>();
  private final int start;
}
