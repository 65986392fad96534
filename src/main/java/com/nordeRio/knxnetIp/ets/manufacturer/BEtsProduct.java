package com.nordeRio.knxnetIp.ets.manufacturer;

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
 * A product of a manufacturer's hardware.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "id", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "text", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "orderNumber", type = "String", defaultValue = "")
})
public class BEtsProduct extends BEtsImportableComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  public static final Property id = newProperty(0, "", null);
  public String getId() { return getString(id); }

  public static final Property text = newProperty(0, "", null);
  public String getText() { return getString(text); }

  public static final Property orderNumber = newProperty(0, "", null);
  public String getOrderNumber() { return getString(orderNumber); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsProduct.class);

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
      XmlPropertyImportSpec.make(text, "Text", "Text", BEtsAttributeTypeEnum.xs_string, false),
      XmlPropertyImportSpec.make(orderNumber, "OrderNumber", "OrderNumber", BEtsAttributeTypeEnum.xs_string, false)
  };
}
