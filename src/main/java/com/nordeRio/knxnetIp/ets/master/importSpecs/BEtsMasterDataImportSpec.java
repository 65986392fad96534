package com.nordeRio.knxnetIp.ets.master.importSpecs;

import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.ets.master.BEtsMasterData;
import com.nordeRio.knxnetIp.ets.master.BEtsMasterManufacturer;
import com.nordeRio.knxnetIp.xml.IXmlImportSpec;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How knx_master.xml is read into a {@code BEtsMasterData}. The root's namespace declaration is
 * read as a plain attribute.
 */
@NiagaraType
public class BEtsMasterDataImportSpec extends BObject implements IXmlImportSpec
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsMasterDataImportSpec.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/

  @Override
  public String getIdPropertyName() {
    return "";
  }

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() {
    return XML_PROPERTY_SPECS;
  }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() {
    return XML_CHILD_SPECS;
  }

  private static final XmlPropertyImportSpec[] XML_PROPERTY_SPECS = {
      XmlPropertyImportSpec.make(BEtsMasterData.xmlNameSpace, "xmlns", "xmlns", BEtsAttributeTypeEnum.xs_string, false)
  };

  private static final XmlChildImportSpec[] XML_CHILD_SPECS = {
      XmlChildImportSpec.make("MasterData/Manufacturers/Manufacturer", BEtsMasterManufacturer::new)
  };
}
