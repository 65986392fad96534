package com.nordeRio.knxnetIp.ets.project;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A group address; its address is the 16-bit number.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "id", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "etsName", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "address", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "datapointType", type = "String", defaultValue = "")
})
public class BEtsGroupAddress extends BEtsImportableComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  public static final Property id = newProperty(0, "", null);
  public String getId() { return getString(id); }

  public static final Property etsName = newProperty(0, "", null);
  public String getEtsName() { return getString(etsName); }

  public static final Property address = newProperty(0, "", null);
  public String getAddress() { return getString(address); }

  public static final Property datapointType = newProperty(0, "", null);
  public String getDatapointType() { return getString(datapointType); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsGroupAddress.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/

  @Override
  public String getIdPropertyName() {
    return "id";
  }

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() {
    return XML_PROPERTY_SPECS;
  }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() {
    return emptyChildImportSpecs;
  }

  public static final XmlPropertyImportSpec[] XML_PROPERTY_SPECS = {
      XmlPropertyImportSpec.make(id, "Id", "Id", BEtsAttributeTypeEnum.xs_ID, true),
      XmlPropertyImportSpec.make(etsName, "Name", "Name", BEtsAttributeTypeEnum.xs_string, false),
      XmlPropertyImportSpec.make(address, "Address", "Address", BEtsAttributeTypeEnum.xs_unsignedShort, true),
      XmlPropertyImportSpec.make(datapointType, "DatapointType", "DatapointType", BEtsAttributeTypeEnum.xs_IDREFS, false)
  };
}
