/* Stand-in for the framework host. */
package javax.baja.hx;

import javax.baja.naming.BOrd;

/**
 * An event of a view. Its invoke code posts the page with the command's scoped name as the
 * event; the view that registered it then runs handle(), whose output is JavaScript.
 */
public class Command
{
  /** The view may be null (commands of a profile). */
  public Command(BHxView view) { this.view = view; }

  public BHxView getView() { return view; }

  /** The command's name in its view: its class's simple name, starting lower case. */
  public String getName(HxOp op)
  {
    String n = getClass().getName();
    n = n.substring(Math.max(n.lastIndexOf('.'), n.lastIndexOf('$')) + 1);
    return Character.toLowerCase(n.charAt(0)) + n.substring(1);
  }

  public String getDisplayName(HxOp op) { return getName(op); }

  /** The command's image on a button or link; none by default. */
  public javax.baja.gx.BImage getIcon(HxOp op) { return javax.baja.gx.BImage.NULL; }

  /** True when the posted request may run the command; the view refuses it otherwise. */
  public boolean isEnabled(HxOp op) { return true; }

  public void handle(HxOp op) throws Exception {}

  /** A hook run while a request is processed; true when it handled the request. */
  public boolean process(HxOp op) throws Exception { return false; }

  /** True when the posted event is aimed at this op's scope or below it. */
  public boolean matchesScope(HxOp op)
  {
    String event = op.getEvent();
    return event != null && event.startsWith(op.scope(""));
  }

  /** JavaScript that fires this command, for an HTML attribute or an onload. */
  public String getInvokeCode(HxOp op) { return invokeCode(op.scope(getName(op)), HxUtil.getInnerQuote(op)); }

  static String invokeCode(String event, String quote) { return "hx.fireEvent(" + quote + event + quote + ");"; }

  public boolean isDefaultAction() { return false; }

  /** Writes JavaScript that sends the browser to the ord. */
  public void redirect(HxOp op, BOrd ord) { redirect(op, op.toUri(ord)); }

  public void redirect(HxOp op, String uri)
  {
    op.getHtmlWriter().w("window.location='" + HxUtil.encodeURLForHref(uri) + "';");
  }

  private final BHxView view;
}
