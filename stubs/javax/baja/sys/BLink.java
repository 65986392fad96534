/* Stand-in for the framework host. */
package javax.baja.sys;

import javax.baja.naming.BOrd;

/** A link from a slot of a source component to a slot of its target component. */
public class BLink extends BStruct
{
  BLink(BComponent source, String sourceSlot, BComponent target, Slot targetSlot)
  {
    this.source = source;
    this.sourceSlot = sourceSlot;
    this.target = target;
    this.targetSlot = targetSlot;
  }

  /** The source, resolved from its ord when it was set by ord. */
  public BComponent getSourceComponent()
  {
    if (source == null && sourceOrd != null) setSourceOrd(sourceOrd);
    return source;
  }

  public BOrd getSourceOrd() { return sourceOrd; }

  /** Rebinds the link to the component the ord resolves to. */
  public void setSourceOrd(BOrd ord)
  {
    unbind();
    sourceOrd = ord;
    try
    {
      source = (BComponent) ord.get();
      source.knobs.add(this);
    }
    catch (RuntimeException e)
    {
      source = null;
    }
  }

  public String getSourceSlotName() { return sourceSlot; }

  public BComponent getTargetComponent() { return target; }

  public Slot getTargetSlot() { return targetSlot; }

  void unbind()
  {
    if (source != null) source.knobs.remove(this);
  }

  /** Carries a change or event of the source slot to the target slot. */
  void run(BValue value, Context cx)
  {
    if (targetSlot instanceof Action) target.invoke((Action) targetSlot, value, cx);
    else if (targetSlot instanceof Topic) target.fire((Topic) targetSlot, value, cx);
    else if (value != null) target.set((Property) targetSlot, value.newCopy(), cx);
  }

  private BComponent source;
  private BOrd sourceOrd;
  private final String sourceSlot;
  private final BComponent target;
  private final Slot targetSlot;
}
