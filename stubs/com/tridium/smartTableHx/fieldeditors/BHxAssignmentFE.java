/* Stand-in for the framework host. */
package com.tridium.smartTableHx.fieldeditors;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.TableContents;
import com.tridium.smartTableHx.ToggleCommand;

/**
 * A dual list: the assigned rows and the unassigned rows, two table views over the tables the
 * subclass gives. Assign and Unassign move the selected rows across; the moves wait in the form
 * fields "newlyAssigned" and "newlyUnassigned" (row ids, one a line) until save hands each to
 * saveNewlyAssigned or saveNewlyUnassigned. The mode (form field "unassignMode") says which of
 * the two tables is enabled.
 */
public abstract class BHxAssignmentFE extends BHxFieldEditor
{
  public abstract BHxSmartTableView getAssignedView(HxOp op);
  public abstract BHxSmartTableView getUnassignedView(HxOp op);
  public abstract BObject getAssignedTable(BComponent target, HxOp op);
  public abstract BObject getUnassignedTable(BComponent target, HxOp op);
  /** The row ids of the stored assignments; by default the slot paths of an assigned query's rows. */
  public Set<String> getAssignedIds(BComponent target, HxOp op) throws Exception
  {
    Set<String> ids = new LinkedHashSet<>();
    javax.baja.collection.TableCursor c = ((javax.baja.query.BQuery)getAssignedTable(target, op)).run(op).cursor();
    while (c.next()) ids.add(((BComponent)c.get()).getSlotPath().toString());
    return ids;
  }
  public abstract void saveNewlyAssigned(String rowId, HxOp op) throws Exception;
  public abstract void saveNewlyUnassigned(String rowId, HxOp op) throws Exception;

  /** The edited component: the op's target, else the target of the op above it. */
  public BComponent getComponent(HxOp op)
  {
    return op.get() instanceof BComponent ? (BComponent)op.get() : (BComponent)((HxOp)op.getBaseOrdTarget()).get();
  }

  public boolean isUnassignMode(HxOp op) { return "true".equals(op.getFormValue("unassignMode")); }

  HxOp tableOp(boolean assigned, HxOp op)
  {
    op.getRequest().setAttribute(op.scope(FE), this);
    BComponent c = getComponent(op);
    return op.make(assigned ? "assigned" : "unassigned", assigned ? getAssignedTable(c, op) : getUnassignedTable(c, op),
      BFacets.make("assigned", assigned));
  }

  @Override
  public void write(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    String[] fields = { "newlyAssigned", "newlyUnassigned", "unassignMode" };
    for (int i = 0; i < fields.length; i++)
      out.w("<input type='hidden' ").attr("name", op.scope(fields[i])).attr("value", value(fields[i], op)).w("/>");
    getAssignedView(op).write(tableOp(true, op));
    getUnassignedView(op).write(tableOp(false, op));
  }

  @Override
  public boolean process(HxOp op) throws Exception
  {
    return getAssignedView(op).process(tableOp(true, op)) || getUnassignedView(op).process(tableOp(false, op));
  }

  /** Saves the waiting moves; the target. */
  @Override
  public BObject save(HxOp op) throws Exception
  {
    for (String id : ids("newlyAssigned", op)) saveNewlyAssigned(id, op);
    for (String id : ids("newlyUnassigned", op)) saveNewlyUnassigned(id, op);
    return op.get();
  }

  private static String value(String field, HxOp op)
  {
    String v = op.getFormValue(field);
    return v == null ? "" : v;
  }

  static Set<String> ids(String field, HxOp op)
  {
    Set<String> s = new LinkedHashSet<>();
    for (String id : value(field, op).split("\n")) if (!id.trim().isEmpty()) s.add(id.trim());
    return s;
  }

  /** The op of the editor that a table op belongs to. */
  public static HxOp getParentOp(HxOp tableOp) { return (HxOp)tableOp.getBaseOrdTarget(); }

  /** The editor whose tables were made under the op. */
  public static BHxAssignmentFE getHxAssignmentFE(HxOp op) { return (BHxAssignmentFE)op.getRequest().getAttribute(op.scope(FE)); }

  private static final String FE = "assignmentFE";

  /**
   * Keeps the rows of the table's side: the assigned table keeps the stored assignments plus the
   * newly assigned, less the newly unassigned; the unassigned table the rest.
   */
  public static TableContents updateContents(TableContents contents, HxOp op) throws Exception
  {
    HxOp parent = getParentOp(op);
    BHxAssignmentFE fe = getHxAssignmentFE(parent);
    Set<String> assigned = fe.getAssignedIds(fe.getComponent(parent), parent);
    assigned.addAll(ids("newlyAssigned", parent));
    assigned.removeAll(ids("newlyUnassigned", parent));
    boolean side = op.getFacets().getb("assigned", true);
    contents.tr.removeIf(tr -> assigned.contains(tr.id) != side);
    return contents;
  }

  /** Moves the selected rows to the other side's waiting list. */
  static void move(boolean assign, HxOp op)
  {
    HxOp parent = getParentOp(op);
    Set<String> to = ids(assign ? "newlyAssigned" : "newlyUnassigned", parent);
    Set<String> from = ids(assign ? "newlyUnassigned" : "newlyAssigned", parent);
    String[] sel = SmartCommand.getSelectionList(op);
    for (int i = 0; i < sel.length; i++)
    {
      String id = BHxSmartTableView.unscopeId(sel[i]);
      if (!from.remove(id)) to.add(id);
    }
    SmartCommand.setFormValue(parent.scope(assign ? "newlyAssigned" : "newlyUnassigned"), String.join("\n", to), op);
    SmartCommand.setFormValue(parent.scope(assign ? "newlyUnassigned" : "newlyAssigned"), String.join("\n", from), op);
    // The page moves the ticked rows to the other table.
    op.getHtmlWriter().w("var d=$('" + parent.scope(assign ? "assigned" : "unassigned") + ".smartTable').querySelector('table');"
      + "$('" + op.scope("smartTable") + "').querySelectorAll('input[name=" + SmartCommand.SELECTION + "]:checked')"
      + ".forEach(function(c){c.checked=false;d.appendChild(c.closest('tr'));});");
  }

  /** Assigns the selected rows of the unassigned table. */
  public static class Assign extends SmartCommand
  {
    public Assign(BHxView view) { super(view); }
    public String getName(HxOp op) { return "assign"; }
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.anySelection; }
    public void handle(HxOp op) { move(true, op); }
  }

  /** Unassigns the selected rows of the assigned table. */
  public static class Unassign extends SmartCommand
  {
    public Unassign(BHxView view, ToggleCommand mode)
    {
      super(view);
      this.mode = mode;
    }
    public String getName(HxOp op) { return "unassign"; }
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.anySelection; }
    public void handle(HxOp op) { move(false, op); }
    final ToggleCommand mode;
  }

  /** Switches between assigning and unassigning. */
  public static class AssignmentMode extends ToggleCommand
  {
    public AssignmentMode(BHxView view) { super(view); }
    public String getName(HxOp op) { return "assignmentMode"; }
    public boolean isSelected(HxOp op) { return getHxAssignmentFE(getParentOp(op)).isUnassignMode(getParentOp(op)); }
    public void handle(HxOp op)
    {
      HxOp parent = getParentOp(op);
      setFormValue(parent.scope("unassignMode"), String.valueOf(!isSelected(op)), op);
      // The page swaps which table is enabled, this button aside; an enabled table's buttons follow their policies again.
      op.getHtmlWriter().w("['" + parent.scope("assigned.smartTable") + "','" + parent.scope("unassigned.smartTable") + "'].forEach("
        + "function(t){$(t).querySelectorAll('button,input').forEach(function(e){if(e.id!='" + op.scope(getName(op)) + "'){e.disabled=!e.disabled;"
        + "if(e.hasAttribute('policy'))e.setAttribute('enablePolicy',e.disabled?'empty':e.getAttribute('policy'));}});});smartTable.enable();");
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAssignmentFE.class);
}
