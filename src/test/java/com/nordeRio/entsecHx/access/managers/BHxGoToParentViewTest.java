/*
 * Checks that a child's HxGoToParentView page redirects the browser to its parent's slot view,
 * with the child's name as the default tab.
 */
package com.norderio.entsecHx.access.managers;

import static org.junit.Assert.assertTrue;

import example.Host;
import org.junit.Test;

public class BHxGoToParentViewTest
{
  @Test
  public void childPageSendsTheBrowserToItsParentWithItsTab() throws Exception
  {
    String page = Host.get("/Demo/Floor1/Door1?view=entsecHx:HxGoToParentView");
    assertTrue(page, page.contains(
      "window.location=&quot;/ord?station:%7Cslot:/Demo/Floor1%7Cview:?defaultTab=Door1&quot;;'"));
  }
}
