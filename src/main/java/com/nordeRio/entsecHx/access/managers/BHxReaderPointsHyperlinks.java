package com.norderio.entsecHx.access.managers;

import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDeviceHyperlinks;

import javax.baja.control.BBooleanPoint;
import javax.baja.hx.HxOp;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Links to a reader module's boolean points, each with its present value. */
public class BHxReaderPointsHyperlinks
  extends BHxManageDeviceHyperlinks
{
  public static final BHxReaderPointsHyperlinks INSTANCE = new BHxReaderPointsHyperlinks();

  /** The point's value in the words of its facets. */
  @Override
  protected String getDetail(BComponent device, HxOp op)
  {
    BBooleanPoint point = (BBooleanPoint)device;
    return point.getFacets().gets(point.getOut() ? "trueText" : "falseText", String.valueOf(point.getOut()));
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxReaderPointsHyperlinks.class);
}
