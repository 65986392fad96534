package com.norderio.entsecHx;

/**
 * The idle-session logoff of the profile, shared by all sessions. The profile's static
 * disconnect and connect tell the pages when the session has timed out or is back.
 */
public class AutoLogoff
{
  public AutoLogoff()
  {
  }
}
