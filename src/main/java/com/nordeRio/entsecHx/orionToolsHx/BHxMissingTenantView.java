/*
 * Writes one block styled "restricted" that holds, escaped, the tenant warning text
 * EntsecTenantUtil builds for the op's target, which must be a BComponent for the cast to succeed.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.norderio.entsec.orionTools.EntsecTenantUtil;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The notice shown instead of a record that needs a tenant the user lacks. */
public class BHxMissingTenantView
  extends BHxView
{
  public static final BHxMissingTenantView INSTANCE = new BHxMissingTenantView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxMissingTenantView.class);

  @Override
  public void write(HxOp op)
    throws Exception
  {
    op.getHtmlWriter().w("<div class='restricted'>").safe(EntsecTenantUtil.getMissingTenantWarning((BComponent)op.get(), op)).w("</div>");
  }
}
