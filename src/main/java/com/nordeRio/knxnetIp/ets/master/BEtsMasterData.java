package com.nordeRio.knxnetIp.ets.master;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.master.importSpecs.BEtsMasterDataImportSpec;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The content of knx_master.xml: its namespace, which gives the ETS version, and its
 * manufacturers.
 */
@NiagaraType
@NiagaraProperty(name = "xmlNameSpace", type = "String", defaultValue = "")
public class BEtsMasterData extends BEtsImportableComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  public static final Property xmlNameSpace = newProperty(0, "", null);
  public String getXmlNameSpace() { return getString(xmlNameSpace); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsMasterData.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/

  @Override
  public String getIdPropertyName() {
    return SPEC.getIdPropertyName();
  }

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() {
    return SPEC.getImportSpecs();
  }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() {
    return SPEC.getImportChildSpecs();
  }

  private static final BEtsMasterDataImportSpec SPEC = new BEtsMasterDataImportSpec();
}
