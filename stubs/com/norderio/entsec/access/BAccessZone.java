/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access;

import javax.baja.naming.BOrdList;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

import com.tridium.nd.BNiagaraStation;

/** An access zone; it may span other stations, named by the ords of their station entries. */
public class BAccessZone extends BFolder
{
  public static final Property grouping = newProperty(0, BOrdList.DEFAULT, null);

  public BOrdList getGroupingOrds() { return (BOrdList)get(grouping); }

  /** The station entries of the grouping. */
  public BNiagaraStation[] getGrouping()
  {
    BOrdList ords = getGroupingOrds();
    BNiagaraStation[] s = new BNiagaraStation[ords.size()];
    for (int i = 0; i < s.length; i++) s[i] = (BNiagaraStation)ords.get(i).get();
    return s;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessZone.class);
}
