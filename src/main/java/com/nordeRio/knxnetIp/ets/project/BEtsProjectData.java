package com.nordeRio.knxnetIp.ets.project;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An installation file of a project (0.xml): its installations.
 */
@NiagaraType
public class BEtsProjectData extends BEtsImportableComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsProjectData.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/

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
      XmlChildImportSpec.make("Project/Installations/Installation", BEtsInstallation::new)
  };
}
