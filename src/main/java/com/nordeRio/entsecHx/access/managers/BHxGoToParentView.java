/*
 * Redirects the browser from a child component to its parent's view, opening the tab named after
 * the child.
 */
package com.norderio.entsecHx.access.managers;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxGoToParentView
  extends BHxView
{
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BHxGoToParentView.class);

  public static final BHxGoToParentView INSTANCE = new BHxGoToParentView();


  /**
   * Redirects the browser to the parent component's view with this
   * component's tab selected.
   */
  public void write(HxOp op)
    throws Exception
  {
    // The parent must be a component. For a child named door1, the onload script sets
    // window.location to the URI of station:|<parent slot path>|view:?defaultTab=door1.
    BComplex current = (BComplex)op.get();
    BComponent parent = (BComponent)current.getParent();
    BOrd ord = BOrd.make("station:|" + parent.getSlotPathOrd() + "|view:?defaultTab=" + current.getName() + "");
    op.addOnload("window.location=&quot;" + op.toUri(ord) + "&quot;;");
  }

}
