/*
 * Replicates integration id records. Records are matched by integration name combined with tenant
 * name, with each side's tenant reference resolved in its own session. match indexes supervisor
 * keys by that combined string. Each subordinate record matches by the string, or else by a read
 * of its own integrationUuid with a matchByUuid warning, and is otherwise marked new. join copies
 * each new record, remaps its tenant through the manifest's tenant join type, and inserts it.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;

import java.util.HashMap;
import java.util.Map;

import javax.baja.sys.BSimple;
import javax.baja.sys.BString;

public class SysJoinTypeNiagaraIntegrationID extends SysJoinType
{
   public SysJoinTypeNiagaraIntegrationID()
   {
      super(NIAGARA_INT_TYPE);
   }
   
   @Override
   protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
   {
      Map supIdByCriteria = new HashMap();
      
      OrionCursor c = supSession.scan(getOrionType());
      while (c.next())
      {
         BIOrionObject supRec = (BIOrionObject)c.get();
         
         // Maps the combined string to the supervisor record's key; if two supervisor records give
         // the same string, the last one scanned wins.
         supIdByCriteria.put(makeCriteria(supRec, supSession), getKey(supRec));
      }
      
      for (int i = 0; i < actions.length; i++)
      {
         BIOrionObject supRec = null;
         
         BIOrionObject jaceRec = actions[i].getJaceObject();
         
         BSimple jaceKey = getKey(jaceRec);
         setActionByJaceId(jaceKey, actions[i]);
         
         // The tenant is resolved through the subordinate session, because the subordinate
         // record's reference points into the subordinate's data.
         BSimple jaceCriteria = makeCriteria(jaceRec, jaceConn.getSession()); 
         BSimple supId = (BSimple)supIdByCriteria.get(jaceCriteria);
         
         if (supId != null)
         {
            actions[i].setStatus(BObjectImportStatus.matchedObject);

            // The matched record is re-read from the supervisor by the key found in the index.
            actions[i].setMatch(supSession.read(getOrionType(), supId));
         }
         else
         {
            // check by id as well
            if ((supRec = supSession.read(getOrionType(), jaceKey)) != null)
            {
               // No name-and-tenant match exists, but a supervisor record has the same
               // integrationUuid.
               actions[i].setStatus(BObjectImportStatus.matchedObject);
               actions[i].setMatch(supRec);
               actions[i].setWarningDescription(getLexiconText("join.matchByUuid"));
            }
            else
            {
               // doesn't exist at all so simply add it
               actions[i].setStatus(BObjectImportStatus.newObject);
            }
         }
      }
   }
   
   @Override
   public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
   {
      SysJoinType joinTenant = manifest.getConfigForType(jaceConn, TENANT_TYPE, manifest);
      
      for (int i = 0; i < actions.length; i++)
      {
         JoinAction action = actions[i];  
         
         if (action.getStatus().equals(BObjectImportStatus.newObject))
         {
            BIOrionObject jaceObj = action.getJaceObject();

            BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj);

            // The copy's tenant reference is rewritten before insert so it refers to the
            // supervisor's tenant.
            SysJoinType.adjustRef(clonedObj, TENANT, joinTenant);
            
            supSession.insert(clonedObj);
         }
      }      
   }

   @Override
   public BSimple getKey(BIOrionObject obj)
   {
      return (BSimple)obj.get(INTEGRATION_ID);
   }
   
   private static BSimple makeCriteria(BIOrionObject obj, OrionSession session)
   {
      BRef ref = (BRef)obj.get(TENANT);
      // A reference that does not resolve in the given session leaves tenant null.
      BIOrionObject tenant = ref.getTarget(session);
      
      String tenantName = "";
      if (tenant != null)
         tenantName = tenant.get(TENANT_NAME).toString();
      
      // The name "Gate" with tenant "Lobby" gives "Gate_Lobby". With no tenant it gives "Gate_",
      // so tenantless records match only other tenantless records with the same name.
      return BString.make(obj.get(INTEGRATION_NAME).toString() + "_" + tenantName);
   }
   
   private static final String INTEGRATION_ID = "integrationUuid";
   private static final String INTEGRATION_NAME = "integrationName";
   private static final String TENANT = "tenant";
   private static final String TENANT_NAME = "tenantName";
}
