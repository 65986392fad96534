/* Stand-in for the framework host. */
package com.tridium.orion;

import java.util.List;

import javax.baja.sys.Cursor;

/** Walks the records a scan found. */
public class OrionCursor implements Cursor
{
  OrionCursor(List<BIOrionObject> rows) { this.rows = rows; }

  public boolean next() { return ++index < rows.size(); }

  public Object get() { return rows.get(index); }

  private final List<BIOrionObject> rows;
  private int index = -1;
}
