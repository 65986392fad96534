/* Stand-in for the framework host. */
package example;

import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.access.orion.BAccReaderJoin;
import com.norderio.entsec.access.orion.BAccReaderRec;
import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BBadgeStatus;
import com.norderio.entsec.filter.BEnumStringFilter;
import com.tridium.bql.filter.BFilterEntry;
import com.norderio.entsec.access.orion.BPerson;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;

/**
 * The example station's security part: the orion database, the enterprise security and access
 * control services, and the record tables personnel, badges and accessRights under the access
 * control service; the badges filter by status. Its devices give it two readers and the access right "All Doors" that opens
 * both.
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
    BDynamicTable badges = table(BBadge.ORION_TYPE);
    BEnumStringFilter status = new BEnumStringFilter();
    status.getEnumFilter().setRange(BBadgeStatus.active.getRange());
    badges.add("status", BFilterEntry.make(status));
    acs.add("badges", badges);
    acs.add("accessRights", table(BAccessRight.ORION_TYPE));
    services.add("AccessControlService", acs);

    OrionSession s = db.createSession(null);
    try
    {
      BAccessRight all = new BAccessRight();
      all.setAccessRightName("All Doors");
      s.insert(all);
      String[] readers = { "Front Door", "Lobby" };
      for (int i = 0; i < readers.length; i++)
      {
        BAccReaderRec r = new BAccReaderRec();
        r.setReaderName(readers[i]);
        s.insert(r);
        BAccReaderJoin j = new BAccReaderJoin();
        j.setAccessRight(BRef.make(all));
        j.setReader(BRef.make(r));
        s.insert(j);
      }
    }
    finally
    {
      s.close();
    }
  }

  private static BDynamicTable table(OrionType rowType)
  {
    BDynamicTable t = new BDynamicTable();
    t.setRowType(rowType.getOrionTypeId());
    return t;
  }

  private AccessControlStation() {}
}
