/*
 * Checks that ticking people in the access history's person filter fills the filter's string
 * pattern with their names. Two personnel records are saved first, because their ref ids are then
 * looked up by display name in the filter dialog's HTML. The ids are posted back as ticked refs,
 * and the JavaScript reply is checked.
 */
package com.norderio.entsecHx.filter;

import static org.junit.Assert.assertTrue;

import example.Host;
import org.junit.Test;

public class BHxRefStringFilterFETest
{
  static final String HISTORY = "/Services/AccessControlService/accessHistory";

  /** Picking people in the history's person filter fills its pattern with their names. */
  @Test
  public void pickingPeopleFillsThePattern() throws Exception
  {
    String add = "/ord?" + java.net.URLEncoder.encode("station:|slot:/Services/AccessControlService/personnel|view:entsecHx:HxAddAppView", "UTF-8");
    Host.post(add, "hx.event", "save", "record.prop.sheet", "true", "record.prop.firstName.value", "Kim", "record.prop.lastName.value", "Filter");
    Host.post(add, "hx.event", "save", "record.prop.sheet", "true", "record.prop.firstName.value", "Lou", "record.prop.lastName.value", "Filter");
    String dialog = Host.post(HISTORY, "hx.event", "filter");
    assertTrue(dialog, dialog.contains("name=\\'person.filter.string.pattern\\'"));
    String kim = com.norderio.entsecHx.access.Pages.refId(dialog, "Filter, Kim");
    String lou = com.norderio.entsecHx.access.Pages.refId(dialog, "Filter, Lou");
    // The change event posts the picker's fields: a present flag, plus one ref-<id> flag for each
    // ticked person.
    String refs = "person.filter.personFilter.refs.";
    String js = Host.post(HISTORY, "hx.event", "person.filter.change", refs + "present", "true",
      refs + "ref-" + kim, "true", refs + "ref-" + lou, "true");
    // The expected pattern joins the two display names with ' || ', Kim first. The reply also sets
    // the match mode to 0 and calls checkInput on match case.
    assertTrue(js, js.startsWith("hx.setFormValue('person.filter.string.pattern','Filter, Kim || Filter, Lou');"));
    assertTrue(js, js.contains("smartTable.setFormValue('person.filter.string.matchEnum.value','0');"));
    assertTrue(js, js.contains("smartTable.checkInput('person.filter.string.matchCase');"));
  }
}
