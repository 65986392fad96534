/*
 * Edits a BAlarmPriorities value as four integer sub-editors, one for each transition priority:
 * to-offnormal, to-fault, to-normal and to-alert. write renders each editor next to its
 * source-state display tag, in the order offnormal, fault, normal, alert. Each one gets a sub-op
 * named after its state. save rebuilds the same editors under the same four names and reads the
 * posted numbers back, so the names in write and save must stay identical. Each sub-op inherits
 * the parent op's read-only state.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.smartTableHx.SmartCommand;

import javax.baja.alarm.BAlarmPriorities;
import javax.baja.alarm.BSourceState;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Handler / field editor for Alarm Priorities.
 */
public class BHxAlarmPrioritiesFE
  extends BHxFieldEditor
{
  protected BHxAlarmPrioritiesFE()
  {
  }
  
  public void write(HxOp op) 
    throws Exception
  {
    // The op's current value supplies the initial number for each sub-editor.
    BAlarmPriorities value = (BAlarmPriorities)op.get();
    HtmlWriter out = op.getHtmlWriter();
    
    // From fault to offnormal to normal to alert
    BInteger faultVal = BInteger.make(value.getToFault());
    // save makes its own sub-editors, as the shared editor may save a form that it did not write.
    BHxFieldEditor fault = BHxFieldEditor.makeFor(faultVal, op);
    BInteger offnormalVal = BInteger.make(value.getToOffnormal());
    BHxFieldEditor offnormal = BHxFieldEditor.makeFor(offnormalVal, op);
    BInteger normalVal = BInteger.make(value.getToNormal());
    BHxFieldEditor normal = BHxFieldEditor.makeFor(normalVal, op);
    BInteger alertVal = BInteger.make(value.getToAlert());
    BHxFieldEditor alert = BHxFieldEditor.makeFor(alertVal, op);
    
    // Label first, then the editor, with non-breaking spaces between them, so each label stays
    // beside its field.
    out.safe(BSourceState.offnormal.getDisplayTag(op)).w("&nbsp;");
    HxOp edit = op.make("offnormal", offnormalVal, null);
    // Copies the parent op's read-only state onto the sub-op, so a read-only page renders
    // read-only number fields.
    SmartCommand.matchReadonly(edit, op);
    offnormal.write(edit);
    
    out.w("&nbsp;").safe(BSourceState.fault.getDisplayTag(op)).w("&nbsp;");
    edit = op.make("fault", faultVal, null);
    SmartCommand.matchReadonly(edit, op);
    fault.write(edit);
    
    out.w("&nbsp;").safe(BSourceState.normal.getDisplayTag(op)).w("&nbsp;");
    edit = op.make("normal", normalVal, null);
    SmartCommand.matchReadonly(edit, op);
    normal.write(edit);
    
    out.w("&nbsp;").safe(BSourceState.alert.getDisplayTag(op)).w("&nbsp;");
    edit = op.make("alert", alertVal, null);
    SmartCommand.matchReadonly(edit, op);
    alert.write(edit);
  }
  
  /**
   * Each field is read by building a sub-op with the same name used in write. The stored value is
   * its default, so a field keeps its old number when its editor returns that number.
   */
  public BObject save(HxOp op) 
    throws Exception
  {
    BAlarmPriorities value = (BAlarmPriorities)op.get();
    
    BInteger faultVal = BInteger.make(value.getToFault());
    faultVal = (BInteger)BHxFieldEditor.makeFor(faultVal, op).save(op.make("fault", faultVal, null));
    BInteger offnormalVal = BInteger.make(value.getToOffnormal());
    offnormalVal = (BInteger)BHxFieldEditor.makeFor(offnormalVal, op).save(op.make("offnormal", offnormalVal, null));
    BInteger normalVal = BInteger.make(value.getToNormal());
    normalVal = (BInteger)BHxFieldEditor.makeFor(normalVal, op).save(op.make("normal", normalVal, null));
    BInteger alertVal = BInteger.make(value.getToAlert());
    alertVal = (BInteger)BHxFieldEditor.makeFor(alertVal, op).save(op.make("alert", alertVal, null));
    
    return BAlarmPriorities.make(
      offnormalVal.getInt(),
      faultVal.getInt(),
      normalVal.getInt(),
      alertVal.getInt()
    );
  }

  public Type getType()
  {
    return TYPE; 
  }

  /**
   * Shared instance; the protected constructor leaves this the usual way to get one.
   */
  public final static BHxAlarmPrioritiesFE INSTANCE = new BHxAlarmPrioritiesFE();
  public final static Type TYPE = Sys.loadType(BHxAlarmPrioritiesFE.class);
}
