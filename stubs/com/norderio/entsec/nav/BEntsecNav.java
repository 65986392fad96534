/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.nav;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.BFormat;

/**
 * A nav hint: its parent component appears in the nav tree under the group parentPath
 * ("A/B"; empty is the top), named by navDisplayFormat, at its index, opened in navView if set. A group hint
 * (isGroup) makes a group instead, that other hints can name.
 */
public class BEntsecNav extends BComponent
{
  public static final Property parentPath = newProperty(0, "", null);
  public static final Property navDisplayFormat = newProperty(0, BFormat.DEFAULT, null);
  public static final Property iconOverride = newProperty(0, BIcon.DEFAULT, null);
  public static final Property index = newProperty(0, 0, null);
  public static final Property isGroup = newProperty(0, false, null);
  public static final Property childTypes = newProperty(0, "", null);
  public static final Property navView = newProperty(0, "", null);

  public BEntsecNav() {}

  public BEntsecNav(String parentPath, BFormat navDisplayFormat, String navView, int index)
  {
    setParentPath(parentPath);
    setNavDisplayFormat(navDisplayFormat);
    setString(BEntsecNav.navView, navView, null);
    setIndex(index);
  }

  public String getParentPath() { return getString(parentPath); }
  public void setParentPath(String v) { setString(parentPath, v, null); }
  public BFormat getNavDisplayFormat() { return (BFormat) get(navDisplayFormat); }
  public void setNavDisplayFormat(BFormat v) { set(navDisplayFormat, v, null); }
  public BIcon getIconOverride() { return (BIcon) get(iconOverride); }
  public void setIconOverride(BIcon v) { set(iconOverride, v, null); }
  public int getIndex() { return getInt(index); }
  public void setIndex(int v) { setInt(index, v, null); }
  public boolean getIsGroup() { return getBoolean(isGroup); }

  /** The name shown: the format, else the parent's name. */
  public String getNavName()
  {
    String f = getNavDisplayFormat().getFormat();
    return f.isEmpty() ? SlotPath.unescape(getParentComponent().getName()) : f;
  }

  /**
   * The nav tree of every hint under the root: a folder per group, and per other hint an ord
   * property (summary) to its parent component. A hint whose path names no group fails it.
   */
  public static BFolder build(BComponent root)
  {
    List<BEntsecNav> hints = new ArrayList<>();
    collect(root, hints);
    hints.sort(Comparator.comparingInt(BEntsecNav::getIndex).thenComparing(BEntsecNav::getNavName));
    BFolder tree = new BFolder();
    // groups first, a level at a time, so a group may name a group made later in the list
    for (boolean added = true; added; )
    {
      added = false;
      for (BEntsecNav h : hints)
      {
        if (!h.getIsGroup()) continue;
        BComponent g = group(tree, h.getParentPath());
        String name = SlotPath.escape(h.getNavName());
        if (g != null && g.get(name) == null) { g.add(name, new BFolder()); added = true; }
      }
    }
    for (BEntsecNav h : hints)
    {
      if (h.getIsGroup()) continue;
      BComponent g = group(tree, h.getParentPath());
      if (g == null) throw new BajaRuntimeException("No navigation group " + h.getParentPath());
      String name = SlotPath.escape(h.getNavName());
      String view = h.getString(navView).isEmpty() ? "" : "|view:" + h.getString(navView);
      if (g.get(name) == null) g.add(name, BOrd.make("station:|" + h.getParentComponent().getSlotPath() + view), Flags.SUMMARY);
    }
    return tree;
  }

  /** The group folder of a path, or null. */
  public static BComponent group(BComponent tree, String path)
  {
    BComponent g = tree;
    for (String s : path.split("/"))
    {
      if (s.isEmpty()) continue;
      Object c = g.get(SlotPath.escape(s));
      if (!(c instanceof BFolder)) return null;
      g = (BComponent) c;
    }
    return g;
  }

  private static void collect(BComponent c, List<BEntsecNav> hints)
  {
    BComponent[] kids = c.getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++)
    {
      if (kids[i] instanceof BEntsecNav) hints.add((BEntsecNav) kids[i]);
      else collect(kids[i], hints);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEntsecNav.class);
}
