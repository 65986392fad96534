/* Stand-in for the framework host. */
package javax.baja.sys;

/** Steps through the slots of a complex. */
public class SlotCursor<T extends Slot> implements Cursor
{
  SlotCursor(BComplex owner, T[] slots)
  {
    this.owner = owner;
    this.slots = slots;
  }

  public boolean next() { return ++index < slots.length; }

  /** Moves to the next property whose value is an instance of the class. */
  public boolean next(Class<?> c)
  {
    while (next())
      if (c.isInstance(get())) return true;
    return false;
  }

  public T slot() { return slots[index]; }

  public Property property() { return (Property) slots[index]; }

  /** The current slot's value (null for actions and topics). */
  public BObject get()
  {
    Slot s = slots[index];
    return s instanceof Property ? owner.get((Property) s) : null;
  }

  private final BComplex owner;
  private final T[] slots;
  private int index = -1;
}
