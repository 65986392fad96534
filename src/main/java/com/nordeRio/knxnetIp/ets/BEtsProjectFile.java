package com.nordeRio.knxnetIp.ets;

import com.nordeRio.knxnetIp.ets.enums.BEtsNameSpaceEnum;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The parsed content of an ETS project file: its master data, projects and manufacturer data as
 * children.
 */
@NiagaraType
@NiagaraProperty(
        name = "targetNamespace",
        type = "BEtsNameSpaceEnum",
        defaultValue = "BEtsNameSpaceEnum.DEFAULT"
        )
public class BEtsProjectFile extends BComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  //region Property "targetNamespace"

  public static final Property targetNamespace = newProperty(0, BEtsNameSpaceEnum.DEFAULT, null);

  public BEtsNameSpaceEnum getTargetNamespace() { return (BEtsNameSpaceEnum)get(targetNamespace); }

  public void setTargetNamespace(BEtsNameSpaceEnum v) { set(targetNamespace, v, null); }

  //endregion Property "targetNamespace"

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsProjectFile.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/
}
