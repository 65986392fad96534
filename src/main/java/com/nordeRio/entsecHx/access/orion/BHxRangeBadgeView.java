/*
 * Adds a run of numbered badges. It keeps the batch view's sheet without badgeId but replaces the
 * textarea with first and last fields. makeRecords creates one template copy for each number from
 * first to last inclusive, and each copy's id is that number in decimal.
 */
package com.norderio.entsecHx.access.orion;

import com.tridium.orion.BOrionObject;
import com.norderio.entsec.access.orion.BBadge;

import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Adds a range of badge numbers, first to last; each badge takes the other values from the
 * sheet.
 */
public class BHxRangeBadgeView
  extends BHxBatchBadgeView
{
  public static final BHxRangeBadgeView INSTANCE = new BHxRangeBadgeView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxRangeBadgeView.class);

  @Override
  protected void writeFields(HxOp op)
    throws Exception
  {
    op.getHtmlWriter().w("<label>" + lex.getHtmlSafeText("firstBadge") + " <input type='text' ").attr("name", op.scope("first")).w("/></label>")
      .w("<label>" + lex.getHtmlSafeText("lastBadge") + " <input type='text' ").attr("name", op.scope("last")).w("/></label>");
  }

  @Override
  protected BOrionObject[] makeRecords(BOrionObject template, HxOp op)
    throws Exception
  {
    // Both fields must hold whole numbers after trimming. A missing field fails at trim, and a
    // non-numeric one fails in parseLong.
    long first = Long.parseLong(op.getFormValue("first").trim());
    long last = Long.parseLong(op.getFormValue("last").trim());
    // Equal ends give one badge. First 100 and last 103 give ids 100, 101, 102 and 103.
    if (last < first) throw new IllegalArgumentException("Bad range " + first + ".." + last);
    Array<BOrionObject> badges = new Array<BOrionObject>(BOrionObject.class);
    for (long n = first; n <= last; n++)
    {
      BBadge badge = (BBadge)template.newCopy();
      // String.valueOf drops leading zeros, so a first of 007 yields id 7.
      badge.setBadgeId(String.valueOf(n));
      badges.add(badge);
    }
    return badges.trim();
  }
}
