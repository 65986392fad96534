package com.nordeRio.knxnetIp.ets.project;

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
 * A project (P-xxxx folder or inner zip): project.xml, then its installation file 0.xml.
 */
@NiagaraType
public class BEtsProject extends BEtsImportableSubFileComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsProject.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/

  @Override
  public String getFileNameInZip(BEtsNameSpaceEnum namespace) {
    return "project.xml";
  }

  @Override
  public BEtsSubFileEntry[] getSubFiles(BEtsProjectFile etsProjectFile) {
    return new BEtsSubFileEntry[] { new BEtsSubFileEntry("0.xml", "etsProjectData", "knxnetIp:EtsProjectData") };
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
      XmlChildImportSpec.make("Project/ProjectInformation", BEtsProjectInformation::new)
  };
}
