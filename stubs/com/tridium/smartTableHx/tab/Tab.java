/* Stand-in for the framework host. */
package com.tridium.smartTableHx.tab;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;

/** A view or editor paired with the op it works on. */
public class Tab
{
  public Tab(BHxView view, HxOp op) { this(view, null, op, null); }

  public Tab(BHxView view, HxOp op, HxOp parent) { this(view, null, op, parent); }

  public Tab(BHxView view, String title, HxOp op) { this(view, title, op, null); }

  public Tab(BHxView view, String title, HxOp op, HxOp parent)
  {
    this.view = view;
    this.title = title;
    this.op = op;
    this.parent = parent;
  }

  public void write() throws Exception { view.write(op); }

  public boolean process() throws Exception { return view.process(op); }

  public BObject save() throws Exception { return view.save(op); }

  public String title;
  public BHxView view;
  public HxOp op;
  public HxOp parent;
}
