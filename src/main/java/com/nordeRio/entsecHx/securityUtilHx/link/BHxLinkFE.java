package com.norderio.entsecHx.securityUtilHx.link;

import com.norderio.entsec.securityUtil.ui.link.BLinkTemplate;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.query.BExpression;
import javax.baja.query.util.ExpressionBuilder;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Edits the links of a template (the op's target) into the edited component (the parent op's):
 * one box per station component of the template's source type, checked while it is assigned
 * (by default, while its source slot is linked to the edited component's target slot).
 */
public class BHxLinkFE
  extends BHxFieldEditor
{
  public static final BHxLinkFE INSTANCE = new BHxLinkFE();

  /** The component whose links are edited. */
  public BComponent getComponent(HxOp op) { return (BComponent)op.getBaseOrdTarget().get(); }

  public boolean getIsMounted(HxOp op) { return getComponent(op).isMounted(); }

  /** The station's components of the template's source type, other than the edited one. */
  public BComponent[] getCandidates(HxOp op)
  {
    Array<BComponent> list = new Array<BComponent>(BComponent.class);
    find(Sys.getStation(), ((BLinkTemplate)op.get()).getSourceType(), getComponent(op), list);
    return list.trim();
  }

  private static void find(BComponent c, Type t, BComponent skip, Array<BComponent> list)
  {
    if (c != skip && c.getType().is(t)) list.add(c);
    BComponent[] kids = c.getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++) find(kids[i], t, skip, list);
  }

  /** The link between the edited component and the other end, or null. */
  public BLink getLink(BComponent other, HxOp op)
  {
    BLinkTemplate t = (BLinkTemplate)op.get();
    BComponent target = getComponent(op);
    BLink[] links = target.getLinks(t.getTargetSlot());
    for (int i = 0; i < links.length; i++)
      if (links[i].getSourceComponent() == other && links[i].getSourceSlotName().equals(t.getSourceSlot().getName())) return links[i];
    return null;
  }

  /** The rows of the linked ends: their escaped slot path ords; none when nothing is linked. */
  public BExpression getAssignedExpression(BLinkTemplate linkTemplate, BComponent target, HxOp op)
  {
    ExpressionBuilder b = new ExpressionBuilder(Predicates.not(BExpression.DEFAULT));
    BComponent[] all = getCandidates(op);
    for (int i = 0; i < all.length; i++)
      if (getLink(all[i], op) != null)
        b.or(Predicates.eq("slotPathOrd", BString.make(SlotPath.escape(all[i].getSlotPathOrd().toString()))));
    return b.getExpression();
  }

  /** Links the other end, named by its slot path. */
  public void saveNewlyAssigned(String slotPathOrd, HxOp op)
  {
    BLinkTemplate t = (BLinkTemplate)op.get();
    BComponent other = (BComponent)BOrd.make("station:|" + slotPathOrd).get();
    if (getLink(other, op) == null) getComponent(op).linkTo(other, t.getSourceSlot(), t.getTargetSlot());
  }

  public void saveNewlyUnassigned(String slotPathOrd, HxOp op)
  {
    BLink link = getLink((BComponent)BOrd.make("station:|" + slotPathOrd).get(), op);
    if (link != null) link.getTargetComponent().remove(link);
  }

  /** Links the chosen ends (slot paths) and unlinks the others. */
  public void save(String[] selectOptions, HxOp op)
    throws Exception
  {
    java.util.List<String> chosen = java.util.Arrays.asList(selectOptions);
    BComponent[] all = getCandidates(op);
    for (int i = 0; i < all.length; i++)
    {
      String path = all[i].getSlotPathOrd().toString();
      if (chosen.contains(path)) saveNewlyAssigned(path, op);
      else saveNewlyUnassigned(path, op);
    }
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<input type='hidden' value='true' ").attr("name", op.scope("links")).w("/>");
    BComponent[] all = getCandidates(op);
    BExpression assigned = getAssignedExpression((BLinkTemplate)op.get(), getComponent(op), op);
    if (all.length == 0) out.safe(Lexicon.make(BHxLinkFE.class).getText("noLinkCandidates"));
    for (int i = 0; i < all.length; i++)
    {
      String path = all[i].getSlotPathOrd().toString();
      out.w("<label><input type='checkbox' value='true' ").attr("name", op.scope("select." + SlotPath.escape(path)))
        .w(assigned.eval(all[i]) ? "checked/>" : "/>").safe(all[i].toDisplayPathString(op)).w("</label><br/>");
    }
  }

  /** Saves the posted choice; the template. */
  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    if (op.getFormValue("links") == null) return op.get();
    Array<String> chosen = new Array<String>(String.class);
    BComponent[] all = getCandidates(op);
    for (int i = 0; i < all.length; i++)
    {
      String path = all[i].getSlotPathOrd().toString();
      if (op.getFormValue("select." + SlotPath.escape(path)) != null) chosen.add(path);
    }
    save(chosen.trim(), op);
    return op.get();
  }

  /**
   * Refuses a required choice of fewer than count ends of the type in the editor's posted
   * form.
   */
  public static void validate(Type targetType, boolean required, int count, BHxView editor, HxOp op)
    throws Exception
  {
    if (!required || !(editor instanceof BHxLinkFE)) return;
    BHxLinkFE fe = (BHxLinkFE)editor;
    int n = 0;
    BComponent[] all = fe.getCandidates(op);
    for (int i = 0; i < all.length; i++)
      if (all[i].getType().is(targetType) && op.getFormValue("select." + SlotPath.escape(all[i].getSlotPathOrd().toString())) != null) n++;
    if (n < count)
      throw new Exception(Lexicon.make(BHxLinkFE.class).getText("linkRequired", new Object[] { String.valueOf(count), targetType.getDisplayName(op) }));
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxLinkFE.class);
}
