/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.photoID.orion;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The format of a stored image; the tags are lower-case file extensions. */
public final class BOrionImageFormat extends BFrozenEnum
{
  public static final BOrionImageFormat jpg = new BOrionImageFormat(0);
  public static final BOrionImageFormat jpeg = new BOrionImageFormat(1);
  public static final BOrionImageFormat png = new BOrionImageFormat(2);
  public static final BOrionImageFormat gif = new BOrionImageFormat(3);
  public static final BOrionImageFormat bmp = new BOrionImageFormat(4);

  public static final BOrionImageFormat DEFAULT = jpg;

  private BOrionImageFormat(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionImageFormat.class);
}
