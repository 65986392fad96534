/* Stand-in for the framework host. */
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ListIterator;
import java.util.List;

/**
 * A growable list whose trim() gives an array of its component type: the class given, the
 * component type of the first array added, else the common superclass of the elements.
 */
public class Array<T> implements Iterable<T>
{
  public Array() {}

  public Array(Class<?> type) { this.type = type; }

  public Array(Class<?> type, int capacity)
  {
    this.type = type;
    list = new ArrayList<>(capacity);
  }

  public Array(T[] items) { addAll(items); }

  public Array<T> add(T item)
  {
    list.add(item);
    return this;
  }

  public Array<T> add(int index, T item)
  {
    list.add(index, item);
    return this;
  }

  public Array<T> addAll(T[] items)
  {
    if (type == null) type = items.getClass().getComponentType();
    list.addAll(Arrays.asList(items));
    return this;
  }

  public T get(int i) { return list.get(i); }

  public T set(int i, T item) { return list.set(i, item); }

  public int size() { return list.size(); }

  public boolean isEmpty() { return list.isEmpty(); }

  public boolean remove(Object item) { return list.remove(item); }

  public T remove(int i) { return list.remove(i); }

  public boolean contains(Object item) { return list.contains(item); }

  public int indexOf(Object item) { return list.indexOf(item); }

  public void clear() { list.clear(); }

  public ListIterator<T> iterator() { return list.listIterator(); }

  @SuppressWarnings("unchecked")
  public T[] trim()
  {
    Class<?> c = type;
    if (c == null)
    {
      c = list.isEmpty() || list.get(0) == null ? Object.class : list.get(0).getClass();
      for (Object o : list)
        while (o != null && !c.isInstance(o)) c = c.getSuperclass();
    }
    return list.toArray((T[]) java.lang.reflect.Array.newInstance(c, list.size()));
  }

  private Class<?> type;
  private List<T> list = new ArrayList<>();
}
