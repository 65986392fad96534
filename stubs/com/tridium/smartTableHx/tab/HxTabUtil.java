/* Stand-in for the framework host. */
package com.tridium.smartTableHx.tab;

import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/** Helpers of tabbed and table pages: ids, plural type names and client-side show/hide rules. */
public final class HxTabUtil
{
  public static final String CHANGE = "change";
  public static final String CLICK = "click";
  /** Run the rule once when the page loads, as well as on each event. */
  public static final boolean CALL_NOW = true;

  /** Hide the target while the source's value is below the value (numbers). */
  public static final String HIDE_LESS_THAN_ELEM = "hideLessThan";
  /** Hide the target while the source's value is the value, else show it. */
  public static final String HIDE_ELEM = "hide";
  /** Show the target while the source's value is the value, else hide it. */
  public static final String SHOW_ELEM = "show";
  /** Hide the target while the source box's value ("true" or "false") is the value. */
  public static final String HIDE_CHECKED = HIDE_ELEM;
  /** Tick the target box (by name) as the source box is ticked. */
  public static final String MATCH_CHECKED = "match";
  /** Disable the target box (by name) while the source box's value is not the value. */
  public static final String DISABLE_CHECKED = "disable";

  /** Writes id='scope(id)' into the open tag. */
  public static void scope(String id, HtmlWriter out, HxOp op) { out.attr("id", op.scope(id)); }

  /** The type module's "TypeName.displayName.plural", else the display name with an s. */
  public static String getPluralDisplayName(Type type, HxOp op)
  {
    String s = Lexicon.make(type.getModuleName()).get(type.getTypeName() + ".displayName.plural");
    return s != null ? s : type.getDisplayName(op) + "s";
  }

  /**
   * Adds a rule, run in the browser, that shows or hides the element whose id is targetId by
   * the value of the form field named sourceId (a checkbox's value is "true" or "false").
   */
  public static void addEvent(String event, String action, boolean callNow, String sourceId, String targetId, String value, HxOp op)
  {
    String q = "\"";
    String args = q + esc(sourceId) + q + "," + q + esc(targetId) + q + "," + q + action + q + "," + q + esc(value) + q;
    op.addOnload("hxTabOn(" + q + event + q + "," + args + "," + callNow + ");");
    op.addHeadTag("<script>" + SCRIPT + "</script>");
  }

  /** The page title and a button per command. */
  public static void writeHeader(String title, com.tridium.smartTableHx.SmartCommand[] cmds, HxOp op)
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<h2>").safe(title).w("</h2><div class='buttons'>");
    for (int i = 0; i < cmds.length; i++)
      out.w("<button type='button' ").attr("id", op.scope(cmds[i].getName(op)))
        .w(" onclick='" + cmds[i].getInvokeCode(op) + "'>").safe(cmds[i].getDisplayName(op)).w("</button>");
    out.w("</div>");
  }

  public static void getSpacerDiv(HxOp op) { op.getHtmlWriter().w("<div class='spacer'></div>"); }

  /** A table of labelled rows: startTable, startRow(label) and its cells' content, endRow, endTable. */
  public static void startTable(HtmlWriter out, HxOp op) { out.w("<table class='form'>"); }

  public static void startRow(String label, HtmlWriter out, HxOp op) { out.w("<tr><td>").safe(label).w("</td><td>"); }

  public static void endRow(HtmlWriter out, HxOp op) { out.w("</td></tr>"); }

  public static void endTable(HtmlWriter out, HxOp op) { out.w("</table>"); }

  private static String esc(String s) { return HxUtil.escapeJsStringLiteral(s); }

  static final String SCRIPT =
    "function hxTabVal(s){var e=document.getElementsByName(s)[0];return !e?null:e.type=='checkbox'?''+e.checked:e.value;}"
    + "function hxTabRule(s,t,a,v){var x=hxTabVal(s),e=document.getElementById(t)||document.getElementsByName(t)[0];if(x==null||!e)return;"
    + "if(a=='match'){e.checked=x=='true';return;}if(a=='disable'){e.disabled=x!=v;return;}"
    + "var hide=a=='hideLessThan'?parseFloat(x)<parseFloat(v):a=='hide'?x==v:x!=v;e.style.display=hide?'none':'';}"
    + "function hxTabOn(ev,s,t,a,v,now){var e=document.getElementsByName(s)[0];if(e)e.addEventListener(ev,function(){hxTabRule(s,t,a,v);});"
    + "if(now)hxTabRule(s,t,a,v);}";

  private HxTabUtil() {}
}
