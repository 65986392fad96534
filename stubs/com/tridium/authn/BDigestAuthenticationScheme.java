/* Stand-in for the framework host. */
package com.tridium.authn;

import javax.baja.authn.BPasswordAuthenticationScheme;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The password scheme whose browser sign-in sends a digest, not the password. */
public class BDigestAuthenticationScheme extends BPasswordAuthenticationScheme
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDigestAuthenticationScheme.class);
}
