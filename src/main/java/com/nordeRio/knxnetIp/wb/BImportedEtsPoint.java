package com.nordeRio.knxnetIp.wb;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A group address of an imported project (main/middle/sub), its datapoint type and the devices using it.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "groupAddress", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "etsName", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "datapointType", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "devices", type = "String", defaultValue = "")
})
public class BImportedEtsPoint extends BStruct
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  public static final Property groupAddress = newProperty(0, "", null);
  public void setGroupAddress(String v) { setString(groupAddress, v, null); }

  public static final Property etsName = newProperty(0, "", null);
  public String getEtsName() { return getString(etsName); }
  public void setEtsName(String v) { setString(etsName, v, null); }

  public static final Property datapointType = newProperty(0, "", null);
  public String getDatapointType() { return getString(datapointType); }
  public void setDatapointType(String v) { setString(datapointType, v, null); }

  public static final Property devices = newProperty(0, "", null);
  public String getDevices() { return getString(devices); }
  public void setDevices(String v) { setString(devices, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImportedEtsPoint.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/
}
