package com.norderio.entsecHx.securityUtilHx;

import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

/** Goes to the page of the component above the page's one. */
public class UpLevelCommand
  extends SmartCommand
{
  public UpLevelCommand(BHxView view) { super(view); }

  @Override
  public String getDisplayName(HxOp op) { return lex.getText("upLevel"); }

  /** The component to go to: the parent. */
  protected BComponent getParent(HxOp op) { return op.getComponent().getParentComponent(); }

  public BOrd getOrd(HxOp op) { return BOrd.make("station:|" + getParent(op).getSlotPathOrd()); }

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    redirect(op, getOrd(op));
  }

  /** Goes up to the nearest ancestor of a type. */
  public static class GenericLevelCommand
    extends UpLevelCommand
  {
    public GenericLevelCommand(BHxView view, Type type)
    {
      super(view);
      this.type = type;
    }

    @Override
    protected BComponent getParent(HxOp op)
    {
      BComplex c = op.getComponent().getParent();
      while (c != null && !c.getType().is(type)) c = c.getParent();
      return (BComponent)c;
    }

    private final Type type;
  }
}
