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
 * A group object of a device and the group addresses it is linked to.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "refId", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "groupAddressLinks", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "datapointType", type = "String", defaultValue = "")
})
public class BEtsComObjectInstanceRef extends BEtsImportableComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  public static final Property refId = newProperty(0, "", null);
  public String getRefId() { return getString(refId); }

  public static final Property groupAddressLinks = newProperty(0, "", null);
  public String getGroupAddressLinks() { return getString(groupAddressLinks); }

  public static final Property datapointType = newProperty(0, "", null);
  public String getDatapointType() { return getString(datapointType); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsComObjectInstanceRef.class);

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

  public static final XmlPropertyImportSpec[] XML_PROPERTY_SPECS = {
      XmlPropertyImportSpec.make(refId, "RefId", "RefId", BEtsAttributeTypeEnum.xs_IDREF, true),
      XmlPropertyImportSpec.make(groupAddressLinks, "Links", "Links", BEtsAttributeTypeEnum.xs_IDREFS, false),
      XmlPropertyImportSpec.make(datapointType, "DatapointType", "DatapointType", BEtsAttributeTypeEnum.xs_IDREFS, false)
  };

  private static final XmlChildImportSpec[] XML_CHILD_SPECS = {
      XmlChildImportSpec.make("Connectors/Send", BEtsConnector::new),
      XmlChildImportSpec.make("Connectors/Receive", BEtsConnector::new)
  };
}
