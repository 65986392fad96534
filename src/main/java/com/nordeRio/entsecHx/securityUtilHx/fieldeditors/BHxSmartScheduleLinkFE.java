/*
 * A field editor that renders a select of every boolean schedule found in the station, with the
 * one linked into the slot selected, and on save relinks the slot to the chosen schedule.
 * getSchedule and update find the slot through slot(op) and treat any link whose source is a
 * BBooleanSchedule as the schedule link. Option values are slot path ords, which save turns back
 * into a schedule through a station ord.
 */
package com.norderio.entsecHx.securityUtilHx.fieldeditors;

import com.norderio.entsecHx.filter.BHxSmartOrdFE;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * The boolean schedule that drives a slot (the op facet "slot") of the op's component: a choice
 * of the station's boolean schedules, or none.
 */
public class BHxSmartScheduleLinkFE
  extends BHxFieldEditor
{
  public static final BHxSmartScheduleLinkFE INSTANCE = new BHxSmartScheduleLinkFE();

  private static Property slot(HxOp op) { return ((BComponent)op.get()).getProperty(op.getFacets().gets("slot", "")); }

  /** The schedule linked to the slot, or null. */
  public BBooleanSchedule getSchedule(HxOp op)
  {
    BLink[] links = ((BComponent)op.get()).getLinks(slot(op));
    // When several schedule links feed the slot, the first in link order is the one reported.
    for (int i = 0; i < links.length; i++)
      if (links[i].getSourceComponent() instanceof BBooleanSchedule) return (BBooleanSchedule)links[i].getSourceComponent();
    return null;
  }

  /** Links the schedule's out to the slot, in place of any schedule before; null unlinks. */
  public void update(BValue scheduleOrNull, HxOp op)
  {
    BComponent c = (BComponent)op.get();
    Property p = slot(op);
    BLink[] links = c.getLinks(p);
    // Every schedule link is removed before the new one is added, so the slot ends with at most
    // one schedule link.
    for (int i = 0; i < links.length; i++)
      if (links[i].getSourceComponent() instanceof BBooleanSchedule) c.remove(links[i]);
    if (scheduleOrNull == null) return;
    BBooleanSchedule s = (BBooleanSchedule)scheduleOrNull;
    c.linkTo(s, BBooleanSchedule.out, p);
    // Copies the schedule's present out into the slot, so the slot holds it as soon as the link is
    // made.
    c.set(p, s.get(BBooleanSchedule.out));
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    BBooleanSchedule s = getSchedule(op);
    String now = s == null ? "" : s.getSlotPathOrd().toString();
    // A disabled select is not posted, so for a user who cannot write, save sees no value and
    // leaves the links as they are.
    out.w("<select ").attr("name", op.scope("value")).w(op.canWrite() ? ">" : " disabled>")
      .w("<option value=''>").safe(Lexicon.make(BHxSmartScheduleLinkFE.class).getText("none")).w("</option>");
    BComponent[] all = BHxSmartOrdFE.find(Sys.getStation(), BBooleanSchedule.TYPE);
    for (int i = 0; i < all.length; i++)
    {
      String path = all[i].getSlotPathOrd().toString();
      out.w("<option ").attr("value", path).w(path.equals(now) ? "selected>" : ">").safe(all[i].toDisplayPathString(op)).w("</option>");
    }
    out.w("</select>");
  }

  /** Links the chosen schedule; the component. */
  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    String v = op.getFormValue("value");
    // A null value changes nothing; an empty value, from the none option, unlinks; any other is
    // resolved as a station slot path.
    if (v != null) update(v.isEmpty() ? null : (BValue)BOrd.make("station:|" + v).get(), op);
    return op.get();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxSmartScheduleLinkFE.class);
}
