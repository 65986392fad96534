package com.nordeRio.knxnetIp.ets.project;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The ProjectInformation element of project.xml: the project's name.
 */
@NiagaraType
@NiagaraProperty(name = "etsName", type = "String", defaultValue = "")
public class BEtsProjectInformation extends BEtsImportableComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  public static final Property etsName = newProperty(0, "", null);
  public String getEtsName() { return getString(etsName); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsProjectInformation.class);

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
    return emptyChildImportSpecs;
  }

  public static final XmlPropertyImportSpec[] XML_PROPERTY_SPECS = {
      XmlPropertyImportSpec.make(etsName, "Name", "Name", BEtsAttributeTypeEnum.xs_string, false)
  };
}
