/* Example start: does the workbench's part of the ETS import from the command line, in place of the host. */
package example;

import com.nordeRio.knxnetIp.ets.EtsImportException;
import com.nordeRio.knxnetIp.ets.job.BEtsProjectFileImportJob;
import com.nordeRio.knxnetIp.wb.BFileNameDecorationEnum;
import com.nordeRio.knxnetIp.wb.BImportEtsProjectFileOptions;
import com.nordeRio.knxnetIp.wb.BImportEtsProjectFilePane;
import com.nordeRio.knxnetIp.wb.BKnxWbService;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import java.io.File;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.BRadioButton;
import javax.baja.workbench.BWbPlugin;

/**
 * Does the workbench's part of the ETS import: boots the station with the job and KNX services,
 * makes the import pane and picks the file in it as a user would, starts the import and prints
 * the discovered devices or points.
 *
 * Arguments: file.knxproj [devices|points] [password]
 */
public final class EtsImportExample
{
  public static void main(String[] args) throws Exception
  {
    if (args.length < 1)
    {
      System.err.println("usage: EtsImportExample file.knxproj [devices|points] [password]");
      System.exit(2);
    }
    boolean devices = args.length < 2 || !args[1].equals("points");
    char[] password = args.length > 2 ? args[2].toCharArray() : null;

    BComponent services = (BComponent) Sys.getStation().get("Services");
    services.add("JobService", new BJobService());
    services.add("KnxWbService", new BKnxWbService());

    // The user's choices: the file, with its date and time appended to the name in cache.
    BImportEtsProjectFilePane pane = new BImportEtsProjectFilePane(false);
    BComponent grid = (BComponent) pane.get("top");
    ((BRadioButton) grid.get("loadFromFile")).setSelected(true);
    BWbPlugin fileFE = (BWbPlugin) grid.get("sourceFile");
    ((com.nordeRio.knxnetIp.wb.BEtsProjectFileOrdFE) fileFE).loadValue(BOrd.make("file:" + new File(args[0]).getAbsolutePath()));
    fileFE.fire(BWbPlugin.setModified, null, null);
    BFrozenEnumFE decoration = (BFrozenEnumFE) grid.get("nameDecoration");
    decoration.loadValue(BFileNameDecorationEnum.appendFileDateAndTime);
    decoration.fire(BWbPlugin.setModified, null, null);

    BImportEtsProjectFileOptions options = pane.getImportOptions();
    System.out.println(options.toDebugString());
    BEtsProjectFileImportJob job;
    try
    {
      job = BKnxWbService.getService().importEtsProjectFile(options, devices, password);
    }
    catch (EtsImportException e)
    {
      System.out.println(e.getMessage());
      System.exit(1);
      return;
    }
    while (!job.getJobState().isComplete()) Thread.sleep(50);
    System.out.println("Job " + job.getJobState());

    for (BStruct row : (devices ? job.getDiscoveredDevices() : job.getDiscoveredPoints()).getChildren(BStruct.class))
    {
      StringBuilder line = new StringBuilder();
      for (Property p : row.getPropertiesArray())
        if (!row.get(p).toString().isEmpty()) line.append(line.length() == 0 ? "" : ", ").append(p.getName()).append('=').append(row.get(p));
      System.out.println(line);
    }
    if (!job.getImportProblemReports().isEmpty()) System.out.println(job.getImportProblemReports().getImportProblemReportString());
    System.exit(job.getJobState() == BJobState.success ? 0 : 1);
  }
}
