/* Stand-in for the framework host. */
package com.tridium.util;

/** Object helpers. */
public final class ObjectUtil
{
  /** Says whether a name is taken. */
  public interface NameContainer
  {
    boolean contains(String name);
  }

  /** The base, else the base with the first free number appended. */
  public static String generateUniqueName(String base, NameContainer names)
  {
    if (!names.contains(base)) return base;
    for (int i = 1; ; i++)
      if (!names.contains(base + i)) return base + i;
  }

  private ObjectUtil() {}
}
