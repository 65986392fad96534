package com.norderio.entsecHx.securityUtilHx.manager;

import com.tridium.hx.ErrorDialog;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.util.BTypeSpec;

/**
 * The device manager of a page: a dialog to add a device of one of the offered types, or to
 * delete, cut or paste one of the page's devices. An add or paste that checkAdd rejects fails
 * with its message; a paste with a warning asks first.
 */
public class ManageDevicesCommand
  extends SmartCommand
{
  public ManageDevicesCommand(BHxView view) { super(view); }

  @Override
  public String getDisplayName(HxOp op) { return lex.getText("manageDevices"); }

  /** Throws to refuse adding (or pasting) the value. */
  public void checkAdd(BValue toAdd, HxOp op) {}

  /** The question to ask before the cut component is pasted here; null for none. */
  public String getPasteWarningFromCut(BComplex container, HxOp op) { return null; }

  /** The type specs that may be added under a parent of the type. */
  public String[] getDevices(BTypeSpec parentTypeSpec, HxOp op) { return ((BHxManageDevicesView)getView()).getDevices(op); }

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    if (!dlg.isSubmit(op))
    {
      dlg.open(op);
      return;
    }
    BComponent container = ((BHxManageDevicesView)getView()).getContainer(op);
    String action = op.getFormValue(ACTION);
    try
    {
      if ("add".equals(action)) add(container, op);
      else if ("delete".equals(action)) container.remove(op.getFormValue(DEVICE));
      else if ("cut".equals(action))
        op.getRequest().getSession().setAttribute(CUT, ((BComponent)container.get(op.getFormValue(DEVICE))).getSlotPathOrd().toString());
      else if ("paste".equals(action) && !paste(container, op)) return;
    }
    catch (Exception e)
    {
      new ErrorDialog(getDisplayName(op), this, e).open(op);
      return;
    }
    refresh(op);
  }

  private void add(BComponent container, HxOp op)
  {
    String spec = op.getFormValue(TYPE);
    if (!java.util.Arrays.asList(getDevices(container.getType().getTypeSpec(), op)).contains(spec))
      throw new IllegalArgumentException(lex.getText("deviceTypeNotOffered", new Object[] { spec }));
    BValue device = (BValue)BTypeSpec.make(spec).getInstance();
    checkAdd(device, op);
    String name = op.getFormValue(NAME);
    container.add(uniqueName(container, name == null || name.trim().isEmpty() ? device.getType().getTypeName() : name.trim()), device);
  }

  /** Moves the cut component here; false when the user is asked first. */
  private boolean paste(BComponent container, HxOp op)
  {
    Object cutOrd = op.getRequest().getSession().getAttribute(CUT);
    if (cutOrd == null) throw new IllegalStateException(lex.getText("nothingCut"));
    BComponent cut = (BComponent)BOrd.make("station:|" + cutOrd).get();
    String warning = getPasteWarningFromCut(cut, op);
    if (warning != null && !"true".equals(op.getFormValue(CONFIRMED)))
    {
      String q = HxUtil.getInnerQuote(op);
      op.getHtmlWriter().w("if(confirm('" + HxUtil.escapeJsStringLiteral(warning) + "')){hx.setFormValue('" + op.scope(CONFIRMED)
        + "','true');" + getInvokeCode(op).replace(q, "'") + "}");
      return false;
    }
    checkAdd(cut, op);
    BComponent from = cut.getParentComponent();
    String name = cut.getName();
    from.remove(name);
    container.add(uniqueName(container, SlotPath.unescape(name)), cut);
    op.getRequest().getSession().removeAttribute(CUT);
    return true;
  }

  private static String uniqueName(BComponent container, String name)
  {
    String base = SlotPath.escape(name);
    String n = base;
    for (int i = 1; container.get(n) != null; i++) n = base + i;
    return n;
  }

  /** The form fields of the dialog. */
  static final String ACTION = "device.action";
  static final String TYPE = "device.type";
  static final String NAME = "device.name";
  static final String DEVICE = "device.device";
  static final String CONFIRMED = "device.confirmed";
  /** The session attribute holding the slot path of the cut device. */
  static final String CUT = "entsecHx.cutDevice";

  private final Dialog dlg = new ManageDevicesDialog(this);

  class ManageDevicesDialog extends Dialog
  {
    ManageDevicesDialog(Command handler) { super(null, handler); }

    @Override
    protected void writeContent(HxOp op)
      throws Exception
    {
      BHxManageDevicesView view = (BHxManageDevicesView)getView();
      BComponent container = view.getContainer(op);
      HtmlWriter out = op.getHtmlWriter();
      out.w("<select ").attr("name", op.scope(ACTION)).w(">");
      String[] actions = { "add", "delete", "cut", "paste" };
      for (int i = 0; i < actions.length; i++)
        out.w("<option ").attr("value", actions[i]).w(">").safe(lex.getText(actions[i])).w("</option>");
      out.w("</select><br/>").safe(lex.getText("deviceType")).w(" <select ").attr("name", op.scope(TYPE)).w(">");
      String[] specs = getDevices(container.getType().getTypeSpec(), op);
      for (int i = 0; i < specs.length; i++)
        out.w("<option ").attr("value", specs[i]).w(">").safe(BTypeSpec.make(specs[i]).getResolvedType().getDisplayName(op)).w("</option>");
      out.w("</select><br/>").safe(view.getAddTabName(op)).w(" <input type='text' ").attr("name", op.scope(NAME)).w("/><br/>")
        .safe(lex.getText("device")).w(" <select ").attr("name", op.scope(DEVICE)).w(">");
      BComponent[] kids = container.getChildren(BComponent.class);
      for (int i = 0; i < kids.length; i++)
        out.w("<option ").attr("value", kids[i].getName()).w(">").safe(kids[i].getDisplayName(op)).w("</option>");
      out.w("</select>");
    }
  }
}
