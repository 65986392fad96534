/* Stand-in for the framework host. */
package javax.baja.sys;

import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.util.Lexicon;

/**
 * A named member of a complex. A frozen slot is a static field; its name is the field's
 * name, found lazily from the declaring class. A dynamic slot is named when added.
 */
public abstract class Slot
{
  Slot(Class<?> declaringClass, String name, int flags, BFacets facets)
  {
    this.declaringClass = declaringClass;
    this.name = name;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public String getName()
  {
    if (name == null && declaringClass != null) Type.nameSlots(declaringClass);
    return name;
  }

  /** The lexicon text keyed by the slot name in the declaring module, else a friendly (unescaped) name. */
  public String getDefaultDisplayName(Context cx)
  {
    String n = getName();
    if (declaringClass != null)
    {
      String text = Lexicon.make(declaringClass).get(n);
      if (text != null) return text;
    }
    return TextUtil.toFriendly(SlotPath.unescape(n));
  }

  public int getDefaultFlags() { return flags; }

  public BFacets getFacets() { return facets; }

  public boolean isDynamic() { return declaringClass == null; }

  public boolean isProperty() { return false; }

  public boolean isAction() { return false; }

  public boolean isTopic() { return false; }

  Class<?> getDeclaringClass() { return declaringClass; }

  public String toString() { return getName(); }

  final Class<?> declaringClass;
  String name;
  int flags;
  BFacets facets;
}
