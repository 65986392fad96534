/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access;

import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.norderio.entsec.access.dyntable.BAccessRightReaderReport;
import com.norderio.entsec.access.dyntable.BPersonAccessRightReport;
import com.norderio.entsec.access.dyntable.BPersonReaderReport;
import com.norderio.entsec.securityUtil.orion.BSecurityHistoryConsolidator;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.OrionSession;

/** The access control service: its reports and the access history over the orion database. */
public class BAccessControlService extends BComponent implements BIService
{
  public static final Logger LOG = Logger.getLogger("entsec.access");

  public static final Property personReaderReport = newProperty(0, new BPersonReaderReport(), null);
  public static final Property accessRightReaderReport = newProperty(0, new BAccessRightReaderReport(), null);
  public static final Property personAccessRightReport = newProperty(0, new BPersonAccessRightReport(), null);
  public static final Property accessHistory = newProperty(0, new BSecurityHistoryConsolidator(), null);

  public BPersonReaderReport getPersonReaderReport() { return (BPersonReaderReport)get(personReaderReport); }
  public BAccessRightReaderReport getAccessRightReaderReport() { return (BAccessRightReaderReport)get(accessRightReaderReport); }
  public BPersonAccessRightReport getPersonAccessRightReport() { return (BPersonAccessRightReport)get(personAccessRightReport); }
  public BSecurityHistoryConsolidator getAccessHistory() { return (BSecurityHistoryConsolidator)get(accessHistory); }

  public OrionSession createSession(Context cx) { return BOrionDatabase.find(this).createSession(cx); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessControlService.class);
}
