/*
 * Field editor for links from recipients to console recipients. It adds one automatic assignment:
 * when the op is not mounted and the alarm service holds exactly one console recipient, that
 * recipient is treated as assigned. save then records it as newly assigned, and
 * getAssignedExpression widens the assigned-items query so it also matches that recipient. Both
 * rely on getAvailableConsoleRecipients, which walks the alarm service and keeps objects whose
 * type is exactly BConsoleRecipient.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.alarm.BConsoleRecipient;
import com.tridium.bql.cursor.BogCursor;
import com.tridium.smartTableHx.IValidator;
import com.norderio.entsec.securityUtil.ui.link.BLinkTemplate;
import com.norderio.entsecHx.securityUtilHx.link.BHxKnobFE;
import com.norderio.entsecHx.securityUtilHx.link.BHxLinkFE;

import javax.baja.alarm.BAlarmService;
import javax.baja.hx.HxOp;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.query.BExpression;
import javax.baja.query.util.ExpressionBuilder;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Handler / field editor for LinkTemplates to Recipients.
 */
public class BHxAlarmRecipientKnobFE
  extends BHxKnobFE
  implements IValidator
{
  public final static BHxAlarmRecipientKnobFE INSTANCE = new BHxAlarmRecipientKnobFE();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public final static Type TYPE = Sys.loadType(BHxAlarmRecipientKnobFE.class);

  @Override
  public void validate(HxOp op)
    throws Exception
  {
    // Delegates to the shared link validation, with the console recipient type as the link target.
    BHxLinkFE.validate(BConsoleRecipient.TYPE, true, 1, this, op);
  }

  @Override
  public void save(String[] selectOptions, HxOp op)
    throws Exception
  {
    // The regular save of the chosen options runs first, and the automatic assignment is added on
    // top of it.
    super.save(selectOptions, op);
    if (!getIsMounted(op))
    {
      BConsoleRecipient[] recipients = getAvailableConsoleRecipients(op);
      // Zero or several candidates are ambiguous, so nothing extra is assigned.
      if (recipients.length == 1)
        saveNewlyAssigned(recipients[0].getSlotPathOrd().toString(), op);
    }
  }

  public BExpression getAssignedExpression(BLinkTemplate linkTemplate, BComponent target, HxOp op)
  {
    BExpression expr = super.getAssignedExpression(linkTemplate, target, op);

    // When mounted, the inherited expression is returned unchanged.
    if (getIsMounted(op))
      return expr;

    BConsoleRecipient[] recipients = getAvailableConsoleRecipients(op);
    if (recipients.length != 1)
      return expr;

    // ORs in a match on the sole recipient's slot path, escaped with SlotPath.escape, so it counts
    // as assigned even without an existing link.
    ExpressionBuilder builder = new ExpressionBuilder(expr);
    builder.or(Predicates.eq("slotPathOrd",
      BString.make(SlotPath.escape(recipients[0].getSlotPathOrd().toString()))));
    return builder.getExpression();
  }

  public BConsoleRecipient[] getAvailableConsoleRecipients(HxOp op)
  {
    BAlarmService service = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    // Cursor over the alarm service, limited to console recipient types.
    BogCursor cursor = new BogCursor(service, 5, new Type[] { BConsoleRecipient.TYPE }, true, op);
    Array found = new Array(BConsoleRecipient.class);
    while (cursor.next())
    {
      BObject object = cursor.get();
      // Exact type comparison, so subtypes of BConsoleRecipient are left out. With no matches the
      // method returns an empty array, not null.
      if (object.getType().equals(BConsoleRecipient.TYPE))
        found.add(object);
    }
    return (BConsoleRecipient[])found.trim();
  }
}
