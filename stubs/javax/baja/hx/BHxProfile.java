/* Stand-in for the framework host. */
package javax.baja.hx;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frames every page: writeDocument() writes the document around the view (its head, the
 * page's form and the onload), processDocument() runs a posted event, updateDocument() an
 * update pass. Its own commands are registered like a view's.
 */
public class BHxProfile extends BHxView
{
  public static final BHxProfile INSTANCE = new BHxProfile();

  /**
   * The views offered on the target: its Hx view agents that hasView accepts, nearest type first;
   * the Hx Px page first when the target's first Px view has Hx media.
   */
  public AgentList getViews(HxOp op)
  {
    BObject target = op.get();
    AgentList list = target.getAgents(op).filter(new AgentFilter()
    {
      public boolean include(AgentInfo a)
      {
        return a.getAgentType().is(BHxView.TYPE) && !a.getAgentType().is(BHxFieldEditor.TYPE)
          && !a.getAgentType().is(BHxProfile.TYPE) && hasView(target, a);
      }
    });
    if (BHxPxView.isHx(BHxPxView.pxView(target, null)))
    {
      list.add(BHxPxView.TYPE::getTypeInfo);
      list.toTop(list.size() - 1);
    }
    return list;
  }

  public boolean hasView(BObject target, AgentInfo agentInfo) { return true; }

  /** Writes the whole page; the body first, so the head holds what the view added. */
  public void writeDocument(BHxView view, HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    int start = out.length();
    doBody(view, op);
    String body = out.cut(start);
    out.w("<!DOCTYPE html>\n<html><head><meta charset='utf-8'/><title>").safe(view.getPageTitle(op)).w("</title>\n");
    out.w("<script>").w(SCRIPT).w("</script>\n");
    for (String tag : op.getHeadTags()) out.w(tag).w("\n");
    // The onload texts are attribute JavaScript: the browser decodes their entities.
    String poll = op.isDynamic() ? "hx.poll(" + POLL + ");" : "";
    out.w("</head>\n<body onload='").w((poll + onload(op, false)).replace("'", "&#39;")).w("'>\n");
    out.w("<form id='hx' method='post' onsubmit='return false;'>\n").w(body).w("\n</form>\n</body></html>\n");
  }

  public void doBody(BHxView view, HxOp op) throws Exception
  {
    try
    {
      view.write(op);
    }
    catch (Exception e)
    {
      op.setError(e);
    }
    displayError(op);
  }

  /** Writes the error the view failed with, if any. */
  public void displayError(HxOp op)
  {
    Exception e = op.getError();
    if (e != null) op.getHtmlWriter().w("<div class='hx-error'>").safe(e.toString()).w("</div>");
  }

  /** Runs the posted event: the profile's own commands first, then the view's. */
  public boolean processDocument(BHxView view, HxOp op) throws Exception
  {
    return process(op) || view.process(op);
  }

  public void updateDocument(BHxView view, HxOp op) throws Exception { view.update(op); }

  /**
   * The onload JavaScript. For a posted request (decoded)
   * it is run after the response's JavaScript, so its entities are decoded here.
   */
  public static String onload(HxOp op, boolean decoded)
  {
    StringBuilder s = new StringBuilder();
    for (String js : op.getOnload()) s.append(js);
    if (!decoded) return s.toString();
    return s.toString().replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
  }

  /** The form field that asks for an update pass instead of an event. */
  public static final String UPDATE = "hx.update";

  /**
   * The page's client: posts events and update passes and runs the JavaScript they return; a
   * refused post shows its message in an error dialog, a submitted dialog closes unless the
   * answer opens one again, and a link to a bare ord goes through the host's /ord?.
   */
  static final String SCRIPT =
    "var hx={form:function(){return document.getElementById('hx');},\n"
    + "setFormValue:function(n,v){var f=hx.form(),i=f.elements[n];if(!i){i=document.createElement('input');"
    + "i.type='hidden';i.name=n;f.appendChild(i);}i.value=v;},\n"
    + "post:function(x){var f=new FormData(hx.form()),s=false;if(!x)f.forEach(function(v,k){s=s||v=='true'&&k.endsWith('"
    + Dialog.SUBMIT + "');});for(var k in x)f.set(k,x[k]);\n"
    + "return fetch(location.href,{method:'POST',body:new URLSearchParams(f)}).then(function(r){return r.text()"
    + ".then(function(t){if(!r.ok)return hx.error(t);if(s)hx.closeDialog();eval(t);});});},\n"
    + "fireEvent:function(e){hx.setFormValue('" + HxOp.EVENT + "',e);hx.post();},\n"
    + "update:function(d){return new Promise(function(y){setTimeout(y,d);}).then(function(){return hx.post({'"
    + HxOp.EVENT + "':'','" + UPDATE + "':'true'});});},\n"
    + "poll:function(d){hx.update(d).finally(function(){hx.poll(d);});},\n"
    + "error:function(m){hx.openDialog('Error','<p></p><button type=\"button\" onclick=\"hx.closeDialog(this.parentNode.id)\">Close</button>',"
    + "'hx.error').children[1].textContent=m;},\n"
    + "hyperlink:function(u){window.location=u;},getScreenHeight:function(){return window.innerHeight;},\n"
    + "openDialog:function(t,h,id){id=id||'hx.dialog';hx.closeDialog(id);var d=document.createElement('div');d.id=id;"
    + "d.innerHTML='<h3></h3>'+h;d.firstChild.textContent=t;hx.form().appendChild(d);return d;},\n"
    + "closeDialog:function(id){var d=document.getElementById(id||'hx.dialog');if(d)d.remove();}};\n"
    + "function $(id){return document.getElementById(id);}var $$=$;\n"
    + "document.addEventListener('click',function(e){var a=e.target.closest&&e.target.closest('a[href]'),"
    + "h=a&&a.getAttribute('href');if(h&&/^[a-z]+:/i.test(h)&&!/^(https?|javascript|mailto|data|blob):/i.test(h))"
    + "{e.preventDefault();window.location='/ord?'+encodeURI(decodeURI(h)).replace(/[+]/g,'%2B');}});\n";

  /** Milliseconds between the update passes of a dynamic page. */
  static final int POLL = 5000;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxProfile.class);
}
