/* Stand-in for the framework host. */
package com.tridium.bql.cursor;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/** Walks the components under a base, to a depth, that are of one of the types. */
public class BogCursor
{
  public BogCursor(BComponent base, int depth, Type[] types, boolean includeBase, Context cx)
  {
    if (includeBase) visit(base, 0, depth, types);
    else
      for (BComponent kid : base.getChildren(BComponent.class)) visit(kid, 1, depth, types);
  }

  private void visit(BComponent c, int level, int depth, Type[] types)
  {
    if (level > depth) return;
    for (Type t : types)
      if (t != null && c.getType().is(t))
      {
        found.add(c);
        break;
      }
    for (BComponent kid : c.getChildren(BComponent.class)) visit(kid, level + 1, depth, types);
  }

  public boolean next() { return ++i < found.size(); }

  public BObject get() { return found.get(i); }

  private final List<BComponent> found = new ArrayList<>();
  private int i = -1;
}
