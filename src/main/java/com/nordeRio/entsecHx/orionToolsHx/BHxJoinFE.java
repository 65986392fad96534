package com.norderio.entsecHx.orionToolsHx;

import java.util.LinkedHashSet;
import java.util.Set;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.fieldeditors.BHxAssignmentFE;

import javax.baja.hx.HxOp;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A record page's tab of the records related to it through one record type (the op's target):
 * through a join type, the records on its other side, assigned by inserting or deleting joins;
 * else the records of that type that refer to it, assigned by setting or clearing their ref.
 * Rows are keyed by record handle.
 */
public class BHxJoinFE
  extends BHxAssignmentFE
{
  public static final BHxJoinFE INSTANCE = new BHxJoinFE();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxJoinFE.class);

  @Override
  public BHxSmartTableView getAssignedView(HxOp op) { return BHxDynamicTableAssignedView.INSTANCE; }

  @Override
  public BHxSmartTableView getUnassignedView(HxOp op) { return BHxDynamicTableUnassignedView.INSTANCE; }

  @Override
  public BObject getAssignedTable(BComponent target, HxOp op) { return table(target, op); }

  @Override
  public BObject getUnassignedTable(BComponent target, HxOp op) { return table(target, op); }

  /** All records of the listed type; each side keeps its own rows. */
  BDynamicTable table(BComponent target, HxOp op)
  {
    BDynamicTable dt = new BDynamicTable();
    dt.setRowType(listed(target, op).getOrionTypeId());
    return dt;
  }

  OrionType type(HxOp op) { return OrionType.of(((BOrionTypeId)op.get()).getTypeSpec().getResolvedType()); }

  /** The type the tab lists: the far side of a join, else the referring type. */
  OrionType listed(BComponent target, HxOp op)
  {
    OrionType t = type(op);
    if (!t.isAssociation()) return t;
    Property far = refTo(t, ((BIOrionObject)target).getOrionType(), true);
    return OrionType.of(target(far).getTypeSpec().getResolvedType());
  }

  /** The ref property of t aimed at the type (or, far, the first one that is not). */
  static Property refTo(OrionType t, OrionType to, boolean far)
  {
    Property[] props = t.getProperties();
    for (int i = 0; i < props.length; i++)
      if (props[i].getDefaultValue() instanceof BRef && to.getOrionTypeId().equals(target(props[i])) != far)
        return props[i];
    throw new IllegalStateException(t + " has no ref " + (far ? "beside one to " : "to ") + to);
  }

  static BOrionTypeId target(Property p)
  {
    BObject f = p.getFacets() == null ? null : p.getFacets().get("targetType");
    return f != null ? BOrionTypeId.make(f.toString()) : ((BRef)p.getDefaultValue()).getTargetOrionTypeId();
  }

  @Override
  public Set<String> getAssignedIds(BComponent target, HxOp op)
  {
    Set<String> ids = new LinkedHashSet<>();
    OrionType t = type(op);
    BIOrionObject record = (BIOrionObject)target;
    Property near = refTo(t, record.getOrionType(), false);
    BRef me = BRef.make(record);
    OrionSession s = record.getOrionDatabase().createSession(op);
    try
    {
      OrionCursor c = s.scan(t);
      while (c.next())
      {
        BIOrionObject r = (BIOrionObject)c.get();
        if (!me.equals(r.get(near))) continue;
        if (!t.isAssociation()) ids.add(r.getHandle().toString());
        else
        {
          BIOrionObject other = ((BRef)r.get(refTo(t, record.getOrionType(), true))).getTarget(s);
          if (other != null) ids.add(other.getHandle().toString());
        }
      }
    }
    finally
    {
      s.close();
    }
    return ids;
  }

  @Override
  public void saveNewlyAssigned(String rowId, HxOp op) throws Exception { save(rowId, true, op); }

  @Override
  public void saveNewlyUnassigned(String rowId, HxOp op) throws Exception { save(rowId, false, op); }

  /** Inserts or deletes the join (only when absent or present), or sets or clears the ref. */
  void save(String rowId, boolean assign, HxOp op)
  {
    BIOrionObject record = (BIOrionObject)getComponent(op);
    OrionType t = type(op);
    BIOrionObject other = BOrionDatabase.resolve(rowId);
    if (other == null) throw new IllegalStateException("No record " + rowId);
    Property near = refTo(t, record.getOrionType(), false);
    OrionSession s = record.getOrionDatabase().createSession(op);
    try
    {
      if (t.isAssociation())
      {
        BIOrionObject join = (BIOrionObject)t.getInstance();
        join.set(near, BRef.make(record));
        join.set(refTo(t, record.getOrionType(), true), BRef.make(other));
        if (assign && !s.exists(join)) s.insert(join);
        else if (!assign && s.exists(join)) s.delete(join);
      }
      else
      {
        other.set(near, assign ? BRef.make(record) : BRef.NULL);
        s.update(other);
      }
    }
    finally
    {
      s.close();
    }
  }
}
