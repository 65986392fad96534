package com.nordeRio.knxnetIp.wb;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A device of an imported project: its individual address (area.line.device), name, maker and product.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "address", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "etsName", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "manufacturer", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "product", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "orderNumber", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "additionalAddresses", type = "String", defaultValue = "")
})
public class BImportedEtsDevice extends BStruct
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  public static final Property address = newProperty(0, "", null);
  public String getAddress() { return getString(address); }
  public void setAddress(String v) { setString(address, v, null); }

  public static final Property etsName = newProperty(0, "", null);
  public String getEtsName() { return getString(etsName); }
  public void setEtsName(String v) { setString(etsName, v, null); }

  public static final Property manufacturer = newProperty(0, "", null);
  public void setManufacturer(String v) { setString(manufacturer, v, null); }

  public static final Property product = newProperty(0, "", null);
  public String getProduct() { return getString(product); }
  public void setProduct(String v) { setString(product, v, null); }

  public static final Property orderNumber = newProperty(0, "", null);
  public String getOrderNumber() { return getString(orderNumber); }
  public void setOrderNumber(String v) { setString(orderNumber, v, null); }

  public static final Property additionalAddresses = newProperty(0, "", null);
  public void setAdditionalAddresses(String v) { setString(additionalAddresses, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImportedEtsDevice.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/
}
