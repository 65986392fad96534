package com.nordeRio.knxnetIp.ets;

import com.nordeRio.knxnetIp.xml.IXmlImportSpec;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A component read from an element of an ETS XML file; it is its own import spec.
 */
@NiagaraType
public abstract class BEtsImportableComponent extends BComponent implements IXmlImportSpec
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsImportableComponent.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/

  protected static final XmlChildImportSpec[] emptyChildImportSpecs = new XmlChildImportSpec[0];
  protected static final XmlPropertyImportSpec[] emptyPropertyImportSpecs = new XmlPropertyImportSpec[0];
}
