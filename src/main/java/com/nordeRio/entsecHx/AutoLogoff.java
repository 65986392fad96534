package com.norderio.entsecHx;

/**
 * The profile's auto logoff, which it only creates (one per profile, shared by its sessions);
 * it holds nothing and does nothing.
 */
public class AutoLogoff
{
  public AutoLogoff()
  {
  }
}
