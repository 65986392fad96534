/*
 * Adds many badges in one submit. The inherited add view supplies a template badge from its sheet,
 * with the badgeId field removed, and a textarea of ids replaces that field. makeRecords copies
 * the template once for each non-blank line and sets each copy's badge id.
 */
package com.norderio.entsecHx.access.orion;

import com.tridium.orion.BOrionObject;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsecHx.orionToolsHx.BHxAddAppView;

import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Adds a batch of badges: one badge id a line, each badge taking the other values from the
 * sheet.
 */
public class BHxBatchBadgeView
  extends BHxAddAppView
{
  public static final BHxBatchBadgeView INSTANCE = new BHxBatchBadgeView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxBatchBadgeView.class);

  /**
   * Package scope, so BHxRangeBadgeView reads its labels from this lexicon.
   */
  static final Lexicon lex = Lexicon.make(BHxBatchBadgeView.class);

  @Override
  protected String[] getFields(HxOp op)
  {
    Array<String> names = new Array<String>(super.getFields(op));
    // Without badgeId, the sheet does not offer a single id that each line would then overwrite.
    names.remove("badgeId");
    return names.trim();
  }

  @Override
  protected void writeFields(HxOp op)
    throws Exception
  {
    op.getHtmlWriter().w("<label>" + lex.getHtmlSafeText("badgeIds") + " <textarea rows='5' ").attr("name", op.scope("badgeIds")).w("></textarea></label>");
  }

  @Override
  protected BOrionObject[] makeRecords(BOrionObject template, HxOp op)
    throws Exception
  {
    String text = op.getFormValue("badgeIds");
    Array<BOrionObject> badges = new Array<BOrionObject>(BOrionObject.class);
    // Lines split on LF or CRLF. A missing field gives no lines and so the exception below. Each
    // id is trimmed and blank lines are skipped, so "A1\r\n\r\n B2 " yields badges A1 and B2.
    // Duplicate lines are not merged.
    String[] lines = text == null ? new String[0] : text.split("\\r?\\n");
    for (int i = 0; i < lines.length; i++)
    {
      if (lines[i].trim().isEmpty()) continue;
      BBadge badge = (BBadge)template.newCopy();
      badge.setBadgeId(lines[i].trim());
      badges.add(badge);
    }
    // When no line holds an id, the add fails rather than returning an empty batch.
    if (badges.size() == 0) throw new IllegalArgumentException("No badge ids");
    return badges.trim();
  }
}
