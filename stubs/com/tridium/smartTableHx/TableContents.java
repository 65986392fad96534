/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import java.util.ArrayList;
import java.util.List;

/** The header and rows a smart table writes; hooks may change them before they are written. */
public class TableContents
{
  public Tr columns = new Tr();
  public List<Tr> tr = new ArrayList<>();

  /** A cell. */
  public static class Td
  {
    public Td() {}
    public Td(String text) { this.text = text; }

    public String text = "";
  }

  /** A row; id is its row key. */
  public static class Tr
  {
    public String id;
    public List<Td> td = new ArrayList<>();
  }
}
