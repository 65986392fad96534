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
 * A device of the topology; its address is the last part of its individual address.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "id", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "etsName", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "address", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "productRefId", type = "String", defaultValue = "")
})
public class BEtsDeviceInstance extends BEtsImportableComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  public static final Property id = newProperty(0, "", null);
  public String getId() { return getString(id); }

  public static final Property etsName = newProperty(0, "", null);
  public String getEtsName() { return getString(etsName); }

  public static final Property address = newProperty(0, "", null);
  public String getAddress() { return getString(address); }

  public static final Property productRefId = newProperty(0, "", null);
  public String getProductRefId() { return getString(productRefId); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsDeviceInstance.class);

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
    return XML_CHILD_SPECS;
  }

  public static final XmlPropertyImportSpec[] XML_PROPERTY_SPECS = {
      XmlPropertyImportSpec.make(id, "Id", "Id", BEtsAttributeTypeEnum.xs_ID, true),
      XmlPropertyImportSpec.make(etsName, "Name", "Name", BEtsAttributeTypeEnum.xs_string, false),
      XmlPropertyImportSpec.make(address, "Address", "Address", BEtsAttributeTypeEnum.xs_unsignedByte, false),
      XmlPropertyImportSpec.make(productRefId, "ProductRefId", "ProductRefId", BEtsAttributeTypeEnum.xs_IDREF, false)
  };

  private static final XmlChildImportSpec[] XML_CHILD_SPECS = {
      XmlChildImportSpec.make("ComObjectInstanceRefs/ComObjectInstanceRef", BEtsComObjectInstanceRef::new),
      XmlChildImportSpec.make("AdditionalAddresses/Address", BEtsAdditionalDeviceAddress::new)
  };
}
