package com.nordeRio.knxnetIp.ets.manufacturer;

import com.nordeRio.knxnetIp.ets.BEtsImportableSubFileComponent;
import com.nordeRio.knxnetIp.ets.BEtsProjectFile;
import com.nordeRio.knxnetIp.ets.BEtsSubFileEntry;
import com.nordeRio.knxnetIp.ets.enums.BEtsNameSpaceEnum;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A manufacturer's data (M-xxxx folder): the products of its Hardware.xml.
 */
@NiagaraType
public class BEtsManufacturerData extends BEtsImportableSubFileComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsManufacturerData.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/

  @Override
  public String getFileNameInZip(BEtsNameSpaceEnum namespace) {
    return "Hardware.xml";
  }

  // Only the hardware file is read; it names the products the devices refer to.
  @Override
  public BEtsSubFileEntry[] getSubFiles(BEtsProjectFile etsProjectFile) {
    return null;
  }

  @Override
  public String getIdPropertyName() {
    return "";
  }

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() {
    return emptyPropertyImportSpecs;
  }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() {
    return XML_CHILD_SPECS;
  }

  private static final XmlChildImportSpec[] XML_CHILD_SPECS = {
      XmlChildImportSpec.make("ManufacturerData/Manufacturer/Hardware/Hardware/Products/Product", BEtsProduct::new)
  };
}
