/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.nav;

import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A nav node as the target of a nav view; the ord "entsecnav:/Group/Sub" gives one. */
public class BEntsecNavContainer extends BObject
{
  public BEntsecNavContainer(BINavNode node) { this.node = node; }

  public BINavNode getContainer() { return node; }

  public String toString() { return node.getNavOrd().toString(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEntsecNavContainer.class);

  private final BINavNode node;
}
