package com.norderio.entsecHx.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsec.filter.BPersonnelChangeTargetStringFilter;
import com.tridium.bql.filter.BFilterEntry;
import example.Host;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;
import org.junit.Test;

public class BHxPersonnelChangeTargetStringFilterFETest
{
  /** Choosing a record type makes it the exact, case-matched pattern. */
  @Test
  public void choosingARecordTypeSetsAnExactPattern() throws Exception
  {
    Host.get("/Demo");
    BFolder log = new BFolder();
    BPersonnelChangeTargetStringFilter filter = new BPersonnelChangeTargetStringFilter();
    log.add("target", BFilterEntry.make(filter));
    Sys.getStation().add("ChangeLog", log);
    String fe = "/ChangeLog/target/filter?view=entsecHx:HxPersonnelChangeTargetStringFilterFE";
    String page = Host.get(fe);
    assertTrue(page, page.contains("<select name='enum.value' id='enum.value' onchange='hx.fireEvent(&quot;change&quot;);'>"));
    assertTrue(page, page.contains("<option value='1' >Badge</option>"));
    assertTrue(page, page.contains("name='string.pattern'"));
    String js = Host.post(fe, "hx.event", "change", "enum.value", "1");
    assertEquals("hx.setFormValue('string.pattern','badge');smartTable.checkInput('string.exact');"
      + "smartTable.checkInput('string.matchCase');", js);
  }
}
