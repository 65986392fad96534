/* Stand-in for the framework host. */
package com.tridium.nd.sysdef;

/** The station's system definition (its place among other stations) cannot be read. */
public class SysDefException extends Exception
{
  public SysDefException(String message) { super(message); }
}
