package com.norderio.entsecHx.securityUtilHx.alarm.console;

import com.tridium.alarm.BConsoleRecipient;
import javax.baja.hx.HxOp;
import javax.baja.query.BExpression;
import javax.baja.query.BPredicate;
import javax.baja.query.BQuery;
import javax.baja.query.util.ExpressionBuilder;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The alarm console's part of a query: the columns it shows, and those that only key and mark
 * the rows, which start hidden.
 */
public class BAlarmConsoleProvider
  extends BComponent
{
  public static final Property columns = newProperty(0,
    "timestamp,source,sourceState,ackState,alarmClass,priority,user,alarmData.msgText,uuid,source.encodeToString,alarmData.notes,alarmData.cameraOrd", null);
  public static final Property hiddenColumns = newProperty(0, "uuid,source.encodeToString,alarmData.notes,alarmData.cameraOrd", null);

  public String getColumns()
  {
    return getString(columns);
  }

  public String getHiddenColumns()
  {
    return getString(hiddenColumns);
  }

  /**
   * Limits the query to the alarm classes routed to the op's console recipient (none when none
   * is), and takes the columns of the query's console provider.
   */
  public static void addInitialAlarmQuery(BQuery query, HxOp op)
  {
    ExpressionBuilder classes = new ExpressionBuilder();
    String[] names = op.get() instanceof BConsoleRecipient ? ((BConsoleRecipient)op.get()).getSubscribedAlarmClasses() : new String[0];
    for (int i = 0; i < names.length; i++)
      classes.or(Predicates.eq("alarmClass", BString.make(names[i])));
    BExpression expr = names.length == 0 ? Predicates.not(BExpression.DEFAULT) : classes.getExpression();
    BPredicate predicate = query.getPredicate();
    if (predicate != null)
      expr = new ExpressionBuilder(predicate.getPredicateExpr()).and(expr).getExpression();
    query.where(expr);
    BAlarmConsoleProvider[] providers = query.getChildren(BAlarmConsoleProvider.class);
    if (providers.length > 0)
    {
      query.select(providers[0].getColumns().split(","));
      query.add("hiddenColumns", BString.make(providers[0].getHiddenColumns()));
    }
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAlarmConsoleProvider.class);
}
