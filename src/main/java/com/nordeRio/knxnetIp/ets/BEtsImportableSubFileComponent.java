package com.nordeRio.knxnetIp.ets;

import com.nordeRio.knxnetIp.ets.enums.BEtsNameSpaceEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A component read from a folder or inner zip of a project file: its main XML file, then the
 * sub-files it lists.
 */
@NiagaraType
public abstract class BEtsImportableSubFileComponent extends BEtsImportableComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsImportableSubFileComponent.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/

  // The main XML file, read first; "" is refused by the import.
  public abstract String getFileNameInZip(BEtsNameSpaceEnum namespace);

  // The other XML files of the folder, or null.
  public abstract BEtsSubFileEntry[] getSubFiles(BEtsProjectFile etsProjectFile);
}
