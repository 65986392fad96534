package com.norderio.entsecHx.threat.station;

import com.tridium.nd.BNiagaraStation;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.fieldeditors.BHxAssignmentFE;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.orionTools.MappingSupport;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsec.threat.BThreatLevelGroup;
import com.norderio.entsec.threat.BThreatLevelGroupRec;
import com.norderio.entsec.threat.BThreatLevelStationJoin;

import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.query.BExpression;
import javax.baja.query.BPredicate;
import javax.baja.query.BQuery;
import javax.baja.query.util.ExpressionBuilder;
import javax.baja.query.util.Exprs;
import javax.baja.query.util.Funcs;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * BHxThreatLevelStationJoinFE is the HxFieldEditor that visually represents a link between station objects and
 * threat level groups.  This lets a user assign station objects to
 * various threat level groups.
 *
 * <p>The field editor has two sides, the left hand side
 * is the set of unassigned stations under the Niagara network.  The right hand side is the
 * set of assigned stations, which is calculated using a database join.
 *
 * @see com.norderio.entsec.threat.BThreatLevelGroup
 *
 */
public class BHxThreatLevelStationJoinFE
  extends BHxAssignmentFE
{

////////////////////////////////////////////////////////////////
// Abstract class implementation
////////////////////////////////////////////////////////////////

/**
 * Get the assigned view for the field editor.
 * (see {@link com.tridium.smartTableHx.fieldeditors.BHxAssignmentFE getAssignedView}).
 */
public BHxSmartTableView getAssignedView(HxOp op)
{
  // The field editor always hands out the same shared view instance, whatever the op.
  return BHxThreatLevelStationJoinAssignFE.INSTANCE;
}

/**
 * Get the unassigned view for the field editor.
 * (see {@link com.tridium.smartTableHx.fieldeditors.BHxAssignmentFE getUnassignedView}).
 */
public BHxSmartTableView getUnassignedView(HxOp op)
{
  return BHxThreatLevelStationJoinUnassignFE.INSTANCE;
}

/**
 * Save a newly assigned station into the database by linking it
 * to the current threat level group.
 *
 * @param unassignedId the slot path of the station being assigned
 * @param op the current operation
 */
public void saveNewlyAssigned(String unassignedId, HxOp op)
  throws Exception
{
  // unassignedId is resolved as a path under the station root. Only the component's name goes into
  // the join record.
  BComponent unassigned = (BComponent)BOrd.make("station:|" + unassignedId).get();
  BThreatLevelGroup group = (BThreatLevelGroup)getComponent(op);

  // Sys.getService throws if the enterprise security service is not installed, before any session
  // is opened.
  BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);

  OrionSession session = null;
  try
  {
    // Create a new session to do the insert
    session = service.createSession(op);

    // Build the join record from the group's mapped uuid and the station name
    BUuid uuid = MappingSupport.getMappedUuid(group);
    BThreatLevelStationJoin join = new BThreatLevelStationJoin();
    join.setThreatLevelGroup(BRef.make(BThreatLevelGroupRec.ORION_TYPE.getOrionTypeId(), uuid));
    join.setStationName(unassigned.getName());
    session.insert(join);
  }
  finally
  {
    // The session is closed even when the insert or delete throws, and the exception still reaches
    // the caller.
    if (session != null)
    {
      session.close();
      session = null;
    }
  }
}

/**
 * Remove the link between a newly unassigned station and the
 * current threat level group from the database.
 *
 * @param assignedId the slot path of the station being unassigned
 * @param op the current operation
 */
public void saveNewlyUnassigned(String assignedId, HxOp op)
  throws Exception
{
  // The record to delete is built the same way as in saveNewlyAssigned, so the key must match the
  // inserted record for the delete to find it.
  BComponent station = (BComponent)BOrd.make("station:|" + assignedId).get();
  BThreatLevelGroup group = (BThreatLevelGroup)getComponent(op);

  BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);

  OrionSession session = null;
  try
  {
    // Create a new session to do the delete
    session = service.createSession(op);

    // Build the join record from the group's mapped uuid and the station name
    BUuid uuid = MappingSupport.getMappedUuid(group);
    BThreatLevelStationJoin join = new BThreatLevelStationJoin();
    join.setThreatLevelGroup(BRef.make(BThreatLevelGroupRec.ORION_TYPE.getOrionTypeId(), uuid));
    join.setStationName(station.getName());
    session.delete(join);
  }
  finally
  {
    if (session != null)
    {
      session.close();
      session = null;
    }
  }
}

/**
 * Returns a BObject that represents the unassigned objects.
 *
 *
 * @return a BQuery object configured to return the unassigned stations.
 */
public BObject getUnassignedTable(BComponent target, HxOp op)
{
  // Lists every BNiagaraStation under the NiagaraNetwork driver.
  BQuery query = QueryUtil.makeQuery(BNiagaraStation.TYPE.getTypeSpec());
  query.add("base", BOrd.make("service:niagaraDriver:NiagaraNetwork")); 
  BPredicate pred = query.getPredicate();
  ExpressionBuilder eb = new ExpressionBuilder();

  // Add the existing predicate as part of the new expression
    if (pred != null && pred.getPredicateExpr() != null)  
    eb.and(pred.getPredicateExpr());

  // Add the assigned negation expression to the predicate
  eb.and(Predicates.not(getAssignedExpression(op)));

  // The unassigned list is the exact complement of getAssignedTable within the same base, so every
  // station appears on exactly one side.
  query.where(eb.getExpression());

  return query;
}

/**
 * Returns a BObject that represents the assigned objects.
 *
 *
 * @return a BQuery object configured to return the assigned stations.
 */
public BObject getAssignedTable(BComponent target, HxOp op)
{
  BQuery query = QueryUtil.makeQuery(BNiagaraStation.TYPE.getTypeSpec());
  query.add("base", BOrd.make("service:niagaraDriver:NiagaraNetwork"));
  BPredicate pred = query.getPredicate();
  ExpressionBuilder eb = new ExpressionBuilder();

  // Add the existing predicate as part of the new expression
    if (pred != null && pred.getPredicateExpr() != null)  
    eb.and(pred.getPredicateExpr());

  // Add the assigned expression to the predicate
  eb.and(getAssignedExpression(op));

  query.where(eb.getExpression());

  return query;
}

// Builds an isLinked function expression for the current group's handle
public BExpression getAssignedExpression(HxOp op)
{
  // Requires the edited component to be a BThreatLevelGroup.
  BThreatLevelGroup group = (BThreatLevelGroup)getComponent(op);

  // With no handle, params stays BString.DEFAULT and isLinked returns FALSE for every station. The
  // assigned side is then empty and the unassigned side lists every station.
  BString params = BString.DEFAULT;
  if (group.getHandle() != null)
    params = BString.make(group.getHandle().toString());

  // Names the static isLinked method below as a query function. It is evaluated per station with
  // the handle string as its argument.
  return Funcs.make("entsecHx:HxThreatLevelStationJoinFE.isLinked", BBoolean.TYPE, Exprs.simple(params));
}

/**
 * Function searches the database for a station object and checks if it is linked to the given threat level group.
 *
 * @param target the station component being checked
 * @param params the handle of the threat level group
 * @return TRUE if the object is linked, FALSE if it is not linked or no group handle is given.
 */
public static BBoolean isLinked(BObject target, BString params)
{
  // Guard for a group without a handle, matching the default set in getAssignedExpression.
  if (params.equals(BString.DEFAULT))
    return BBoolean.FALSE;

  BComponent source = target.asComponent();
  // The handle is resolved back to the group with an "h:" ord under the station root.
  BThreatLevelGroup group = (BThreatLevelGroup)BOrd.make("station:|h:" + params.toString()).get();

  // Get the enterprise security service
  BEnterpriseSecurityService service = (BEnterpriseSecurityService)
    Sys.getService(BEnterpriseSecurityService.TYPE);

  OrionSession session = null;

  try
  {
    // No HxOp is available inside a query function, so the session is created with null.
    session = service.createSession(null);
    // Look up the join record for the group's mapped uuid and the station name
    BUuid uuid = MappingSupport.getMappedUuid(group);
    BThreatLevelStationJoin join = new BThreatLevelStationJoin();
    join.setThreatLevelGroup(BRef.make(BThreatLevelGroupRec.ORION_TYPE.getOrionTypeId(), uuid));
    join.setStationName(source.getName());
    join = (BThreatLevelStationJoin)session.read(join);

    // A null read means no join record exists for this group uuid and station name.
    if (join == null)
      return BBoolean.FALSE;

    return BBoolean.TRUE;
  }
  finally
  {
    if (session != null)
    {
      session.close();
      session = null;
    }
  }
}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BHxThreatLevelStationJoinFE.class);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
public static final BHxThreatLevelStationJoinFE INSTANCE = new BHxThreatLevelStationJoinFE();
  
}
