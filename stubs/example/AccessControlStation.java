/* Example start: the station's security services and record tables, which the host would hold. */
package example;

import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.access.orion.BAccessZoneRec;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BInfoTemplate;
import com.norderio.entsec.access.orion.BKeypadFormat;
import com.norderio.entsec.access.orion.BNiagaraIntegrationID;
import com.norderio.entsec.access.orion.BWiegandFormat;
import com.norderio.entsec.orionTools.BTenant;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.norderio.entsec.filter.BEnumStringFilter;
import com.tridium.bql.filter.BFilter;
import com.tridium.bql.filter.BFilterEntry;
import com.tridium.bql.filter.BStringFilter;
import com.norderio.entsec.filter.BRefFilter;
import com.norderio.entsec.orionTools.BRefList;
import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.BRef;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.util.BTypeSpec;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonnelChange;
import com.norderio.entsec.filter.BPersonnelChangeTargetStringFilter;
import com.norderio.entsec.nav.BEntsecNav;
import javax.baja.util.BFormat;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;

/**
 * The example station's security part: the orion database, the enterprise security and access
 * control services, and the record tables personnel, badges and accessRights under the access
 * control service, with the formats, integration ids, additional data, tenants and zone records
 * (their zone components go beside them), and the personnel change log; each table filters by its columns. /Services/NiagaraNetwork
 * holds the entry of one other station, Annex. Readers (each with its record), access rights and
 * who and what they join are added through the pages.
 */
final class AccessControlStation
{
  static void boot(BStation station)
  {
    BComponent services = (BComponent)station.get("Services");
    if (services.get("OrionDatabase") != null) return;
    BOrionDatabase db = new BOrionDatabase();
    services.add("OrionDatabase", db);
    services.add("EnterpriseSecurityService", new BEnterpriseSecurityService());
    BAccessControlService acs = new BAccessControlService();
    acs.add("personnel", table(BPerson.ORION_TYPE));
    acs.add("badges", table(BBadge.ORION_TYPE));
    acs.add("accessRights", table(BAccessRight.ORION_TYPE));
    acs.add("accessZones", table(BAccessZoneRec.ORION_TYPE));
    acs.add("wiegandFormats", table(BWiegandFormat.ORION_TYPE));
    acs.add("keypadFormats", table(BKeypadFormat.ORION_TYPE));
    acs.add("integrationIds", table(BNiagaraIntegrationID.ORION_TYPE));
    acs.add("additionalPersonnelData", table(BInfoTemplate.ORION_TYPE));
    acs.add("tenants", table(BTenant.ORION_TYPE));
    // the log of changes to people, badges and access rights, filtered by record type, in the nav tree
    BDynamicTable changes = table(BPersonnelChange.ORION_TYPE);
    changes.set("recordType", BFilterEntry.make(new BPersonnelChangeTargetStringFilter()));
    changes.add("nav", new BEntsecNav("", BFormat.make("Personnel Changes"), "", 5));
    acs.add("personnelChangeLog", changes);
    services.add("AccessControlService", acs);
    // The entry of another station that a zone may be grouped with.
    BNiagaraNetwork network = new BNiagaraNetwork();
    BNiagaraStation annex = new BNiagaraStation();
    annex.setStationName("Annex");
    network.add("Annex", annex);
    services.add("NiagaraNetwork", network);
  }

  /**
   * A table of the row type, with a filter entry per shown column: an enum column's values to
   * tick, a reference column's records to choose (when they are records), and any other column's text.
   */
  private static BDynamicTable table(OrionType rowType)
  {
    BDynamicTable t = new BDynamicTable();
    t.setRowType(rowType.getOrionTypeId());
    for (Property p : rowType.getProperties())
    {
      if ((p.getDefaultFlags() & Flags.HIDDEN) != 0) continue;
      BValue v = p.getDefaultValue();
      BFacets f = p.getFacets();
      BFilter filter = new BStringFilter();
      if (v instanceof BEnum)
      {
        BEnumStringFilter e = new BEnumStringFilter();
        e.getEnumFilter().setRange(((BEnum)v).getRange());
        filter = e;
      }
      else if (v instanceof BRef && f != null && f.get("targetType") != null
        && BTypeSpec.make(f.get("targetType").toString()).getResolvedType() instanceof OrionType)
      {
        BRefFilter r = new BRefFilter();
        r.setRefs(BRefList.make(BOrionTypeId.make(f.get("targetType").toString())));
        filter = r;
      }
      t.add(p.getName(), BFilterEntry.make(filter));
    }
    return t;
  }

  private AccessControlStation() {}
}
