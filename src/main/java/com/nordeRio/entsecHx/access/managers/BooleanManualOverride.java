/*
 * Runs a manual override of a boolean writable point over two requests. The first request opens a
 * dialog whose select offers active, inactive and auto. The submitted request invokes the matching
 * action on the op's component and refreshes the page. The option labels and the override argument
 * both take their facets from makeOverride, so the dialog and the handler see the same facets.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.smartTableHx.SmartCommand;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.util.BBooleanOverride;
import javax.baja.hx.BHxView;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;

/**
 * Overrides a boolean writable by hand: active, inactive (named by the point's facets) or back
 * to auto.
 */
public class BooleanManualOverride
  extends SmartCommand
{
  public BooleanManualOverride(BHxView view) { super(view); }

  @Override
  public String getDisplayName(HxOp op) { return lex.getText("manualOverride"); }

  /** The override whose value carries the point's facets: those the page kept, else the point's. */
  public BCustomBooleanOverride makeOverride(HxOp op)
  {
    // The facets are looked up in the session under "facets" plus the point's handle ord, so they
    // belong to this point only.
    BComponent point = op.getComponent();
    Object kept = op.getRequest().getSession().getAttribute("facets" + point.getHandleOrd());
    // An attribute that is missing or is not a BFacets is ignored, and the point's own facets
    // apply; the cast assumes the op's component is a control point.
    return new BCustomBooleanOverride(kept instanceof BFacets ? (BFacets)kept : ((BControlPoint)point).getFacets());
  }

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    // One command serves both requests: without a submit it only opens the dialog and invokes
    // nothing.
    if (!dlg.isSubmit(op))
    {
      dlg.open(op);
      return;
    }
    BBooleanWritable point = (BBooleanWritable)op.getComponent();
    String choice = op.getFormValue(CHOICE);
    // Auto takes no argument; any other choice, including a missing one, goes to the else branch,
    // where only "active" yields true.
    if ("auto".equals(choice)) point.invoke(BBooleanWritable.auto, null, op);
    else
    {
      BCustomBooleanOverride override = makeOverride(op);
      override.set(BBooleanOverride.value, BBoolean.make("active".equals(choice)));
      // The action is chosen from the value just set, so active invokes the active action and
      // anything else the inactive one; each carries the override with its facets.
      point.invoke(override.getValue() ? BBooleanWritable.active : BBooleanWritable.inactive, override, op);
    }
    refresh(op);
  }

  static final String CHOICE = "override.choice";

  private final Dialog dlg = new Dialog(null, this)
  {
    @Override
    protected void writeContent(HxOp op)
    {
      BFacets facets = makeOverride(op).getSlotFacets(BBooleanOverride.value);
      HtmlWriter out = op.getHtmlWriter();
      // The labels come from the facets' trueText and falseText, else from the lexicon, but the
      // option values stay active, inactive and auto, which handle compares against.
      out.w("<select ").attr("name", op.scope(CHOICE)).w(">")
        .w("<option value='active'>").safe(facets.gets("trueText", lex.getText("active"))).w("</option>")
        .w("<option value='inactive'>").safe(facets.gets("falseText", lex.getText("inactive"))).w("</option>")
        .w("<option value='auto'>").safe(lex.getText("auto")).w("</option></select>");
    }
  };
}
