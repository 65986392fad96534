/* Example start: runs the batch personnel import from the command line, in place of the host. */
package example;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.HashMap;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.hx.BHxProfile;
import javax.baja.hx.HxOp;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.user.BUser;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.norderio.entsec.access.AccessControlConst;
import com.norderio.entsec.access.orion.BWiegandFormat;
import com.norderio.entsec.orionTools.BTenant;
import com.norderio.entsecHx.access.maintenance.BBatchPersonnelEntryJob;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.PropertyValue;

/**
 * Does the host's part for the batch personnel import: boots the example station, submits the job
 * in its job service with a CSV or zip file from disk, a pass key, the default tenant and Wiegand
 * format refs and a request's op, prints the job's state and log, then writes the personnel page.
 *   java example.BatchImportExample &lt;file.csv|file.zip&gt; [passKey] [default tenant name]
 * Without a tenant name rows with no Tenant cell get none. The default format is the built-in
 * "26 Bit Standard", stored first when the station lacks it.
 */
public final class BatchImportExample
{
  public static void main(String[] args) throws Exception
  {
    if (args.length == 0)
    {
      System.out.println("usage: BatchImportExample <file.csv|file.zip> [passKey] [default tenant name]");
      return;
    }
    HxOp op = op(PERSONNEL);
    BBatchPersonnelEntryJob job = submit(new File(args[0]), args.length > 1 ? args[1] : "",
      args.length > 2 ? tenant(args[2]) : BRef.NULL, defaultFormat(), op);
    System.out.println("Job " + job.getJobState());
    System.out.print(job.log());
    HxOp page = op(PERSONNEL);
    page.getProfile().writeDocument(WebHost.view(page.getViewQuery(), page), page);
    System.out.println(page.getHtmlWriter());
  }

  /** Submits the import of the file in the job service and waits for it to end. */
  public static BBatchPersonnelEntryJob submit(File file, String passKey, BRef tenant, BRef format, HxOp op)
    throws Exception
  {
    BIFile f = BFileSystem.INSTANCE.findFile(BFileSystem.INSTANCE.localFileToPath(file));
    if (f == null) throw new FileNotFoundException(file.toString());
    return submit(f, passKey, tenant, format, op);
  }

  /** Submits the import of the station's file in the job service and waits for it to end. */
  public static BBatchPersonnelEntryJob submit(BIFile f, String passKey, BRef tenant, BRef format, HxOp op)
    throws Exception
  {
    BComponent services = (BComponent)WebHost.boot().get("Services");
    synchronized (BatchImportExample.class)
    {
      if (services.get("JobService") == null) services.add("JobService", new BJobService());
    }
    BBatchPersonnelEntryJob job = new BBatchPersonnelEntryJob(f, passKey, tenant, format, op);
    job.submit(op);
    while (!job.getJobState().isComplete()) Thread.sleep(20);
    return job;
  }

  /** The op of a GET of the page at the path ("/slot/path?view=module:Type"), in a new session. */
  public static HxOp op(String path)
  {
    WebHost.boot();
    HttpSession session = WebHost.proxy(HttpSession.class, new HashMap<>(), (m, a) -> {
      if (m.equals("getId")) return "batch";
      throw new UnsupportedOperationException(m);
    });
    HttpServletRequest req = WebHost.proxy(HttpServletRequest.class, new HashMap<>(), (m, a) -> {
      switch (m)
      {
        case "getMethod": return "GET";
        case "getSession": return session;
        case "getHeader": case "getParameter": return null;
        default: throw new UnsupportedOperationException(m);
      }
    });
    HttpServletResponse resp = WebHost.proxy(HttpServletResponse.class, new HashMap<>(), (m, a) -> null);
    BOrd ord = BOrd.make(WebHost.ord(URI.create(path)));
    return new HxOp(ord.resolve(), ord, req, resp, new HashMap<>(), USER, BHxProfile.INSTANCE);
  }

  /** The ref of the tenant of that name, stored first when missing. */
  public static BRef tenant(String name)
  {
    OrionSession s = BOrionDatabase.find(null).createSession(null);
    try
    {
      BTenant t = (BTenant)s.read(BTenant.ORION_TYPE, new PropertyValue(BTenant.tenantName, BString.make(name)));
      if (t == null)
      {
        t = new BTenant();
        t.setTenantName(name);
        s.insert(t);
      }
      return BRef.make(t);
    }
    finally { s.close(); }
  }

  /** The ref of the built-in 26-bit Wiegand format, stored first when missing. */
  public static BRef defaultFormat()
  {
    WebHost.boot();
    BWiegandFormat f = AccessControlConst.DEFAULT_WIEGAND_FORMATS[0];
    OrionSession s = BOrionDatabase.find(null).createSession(null);
    try
    {
      synchronized (BatchImportExample.class)
      {
        if (!s.exists(f)) s.insert((BWiegandFormat)f.newCopy());
      }
      return BRef.make(f);
    }
    finally { s.close(); }
  }

  static final String PERSONNEL = "/Services/AccessControlService/personnel?view=entsecHx:HxPersonnelView";

  /** The user the example's requests run as. */
  private static final BUser USER = new BUser();
  static
  {
    new BComponent().add("batch", USER);
  }

  private BatchImportExample() {}
}
