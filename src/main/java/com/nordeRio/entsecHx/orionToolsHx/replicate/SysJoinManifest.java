package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.nd.BNiagaraStation;
import com.tridium.orion.OrionType;
import com.norderio.entsec.orionTools.replicate.BNiagaraReplicationDeviceExt;

import java.util.HashMap;

import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;

/**
 * SysJoinManifest holds the session-scope join configuration for
 * jace-to-jace join operations, keeping one SysJoinType per OrionType
 * for use in display generation and joining itself.
 */

public class SysJoinManifest
{
  
  /**
   * Public method which will retrieve or create a session-scope manifest.
   */
  public static SysJoinManifest getForSession(HxOp op)
  {
    // Passes a null station, so an existing manifest is returned whatever station it was built
    // for. A new one is made only when none is stored.
    return getForSession(null, op);
  }
  
  public static boolean isAvailable(HxOp op)
  {
    
    // Only checks whether one is stored. Unlike getForSession, it never creates a manifest.
    return op.getRequest().getSession().getAttribute(MANIFEST_KEY) != null;
    
  }
    
  /**
   * Public method which will retrieve or create a session-scope manifest.
   * Specifying a station will ensure a new Manifest is generated if the requested
   * station don't match. 
   */
  public static SysJoinManifest getForSession(BNiagaraStation station, HxOp op)
  {
    
    SysJoinManifest m =
      (SysJoinManifest)op.getRequest().getSession().getAttribute(MANIFEST_KEY);
      
    // Stations are compared by reference, so passing any other instance replaces the manifest.
    // Replacing it drops every cached SysJoinType and its loaded actions.
    boolean forceNewManifest = false;
    
    // if station is being passed in (i.e. not null), and the manifest contains
    // a station, and the two stations are different then replace the existing
    // manifest...
    if (station != null &&
        m != null &&
        m.getStation() != station)     
    {     
      forceNewManifest = true;      
    }
      
  
    if (m == null || forceNewManifest)
    {
      // The new manifest takes its station from op's target, not from the station argument.
      m = new SysJoinManifest(op);
      op.getRequest().getSession().setAttribute(MANIFEST_KEY, m);
    }
    
    return m;    
  }
    
  /**
   * Public method which will retrieve or create a session-scope manifest.
   * Specifying a station will ensure a new Manifest is generated if the requested
   * station don't match.
   */
  public static SysJoinManifest getForSession(BNiagaraStation station, HxOp op, BRetrieveImportStatusJob job)
  {
    
    SysJoinManifest m =
      (SysJoinManifest)op.getRequest().getSession().getAttribute(MANIFEST_KEY);

    // Same rule as the two-argument overload: job is not consulted, and a different station
    // instance replaces the manifest.
    boolean forceNewManifest = false;
    
    // if station is being passed in (i.e. not null), and the manifest contains
    // a station, and the two stations are different then replace the existing
    // manifest...
    if (station != null &&
        m != null &&
        m.getStation() != station)     
    {     
      forceNewManifest = true;      
    }
    
    if (m == null || forceNewManifest)
    {
      m = new SysJoinManifest(op);
      op.getRequest().getSession().setAttribute(MANIFEST_KEY, m);
    }
    
    return m;    
  }
  
  /**
   * Private constructor; instances are obtained through getForSession().
   */ 
  private SysJoinManifest(HxOp op)
  {
    // op.get() must be a BNiagaraReplicationDeviceExt, or the cast throws ClassCastException.
    BNiagaraReplicationDeviceExt ext = (BNiagaraReplicationDeviceExt)op.get();
    station = (BNiagaraStation)ext.getDevice();
  }
  
  /**
   * Public static method which will remove the manifest in session-scope.
   * After this call, the next getForSession() call will automatically
   * create a new manifest.
   */
  public static void removeFromSession(HxOp op)
  {
    // Under the servlet API, setting a null value removes the attribute, so isAvailable then
    // returns false.
    op.getRequest().getSession().setAttribute(MANIFEST_KEY, null);
  }

  public SysJoinType getConfigForType(SubordinateConnection jaceConn, OrionType type, SysJoinManifest manifest)
  {
    // Each type is loaded only on its first request. Later calls return the cached config and
    // ignore jaceConn and manifest. Call removeConfigForType to force a reload.
    SysJoinType cfg = (SysJoinType)configByType.get(type);

    if (cfg == null)
    {
      cfg = SysJoinType.makeFor(type);
      configByType.put(type, cfg);

      // This method calls load to match the config Element's records to the type
      // records on this station.
      cfg.load(jaceConn, manifest);
    }
    
    return cfg;
  }
  
  public SysJoinType lookupConfigForType(OrionType type)
  {
    // Returns null for a type not yet requested. It never triggers a load.
    return (SysJoinType)configByType.get(type);
  }

  public void removeConfigForType(OrionType type)
  {
    configByType.remove(type);
  }

  public SubordinateConnection makeSubordinateConnection()
  {
    // Each call builds a new connection. Nothing here caches or closes it.
    return new SubordinateConnection(station, AC_ORD);
  }

  public BNiagaraStation getStation()
  {
    return station;
  }

  public String getLexiconText(String lexiconKey)
  {
    return Sys.getRegistry().getDef(lexiconKey);
  }

  private static final BOrd AC_ORD = BOrd.make("service:entsec:AccessControlService");
 
  private HashMap configByType = new HashMap();
  private HashMap summaryByType = new HashMap();
  
  private BNiagaraStation station;
  
  private static final String MANIFEST_KEY = "sysJoinManifest";

  private static SysJoinManifest mf = null;
}
