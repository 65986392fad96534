/*
 * Replicates badge records from a subordinate station into the supervisor. match walks the
 * actions, caches each subordinate badge id under its owner's UUID in jacePersonBadges, then looks
 * up the supervisor badge with the same badgeId. A found badge is marked matched, with a warning
 * when only one side has an owner; otherwise the badge is marked new. join reads those statuses,
 * so it must run after match. It copies each new badge, remaps its tenant, owner and wiegandFormat
 * references through the manifest's join types for those types, and batch-inserts the copies.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.BatchStatement;
import com.tridium.orion.sql.PropertyValue;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BPerson;

import java.util.HashMap;
import java.util.Map;

import javax.baja.nre.util.Array;
import javax.baja.sys.BSimple;
import javax.baja.util.BUuid;

public class SysJoinTypeBadge extends SysJoinType
{
   public SysJoinTypeBadge()
   {
      super(BADGE_TYPE);
   }
   
   @Override
   protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
   {
      for (int i = 0; i < actions.length; i++)
      {
         BBadge jaceRec = (BBadge)actions[i].getJaceObject();
         
         // Runs for every action before any supervisor lookup, so getJaceBadges sees all
         // subordinate badges, whether they end up matched or new.
         updatePersonBadges(jacePersonBadges, jaceRec); // maintain a cache of badges by person
         
         BSimple jaceId = getKey(jaceRec);
         setActionByJaceId(jaceId, actions[i]);
         
         // The lookup is by the badgeId column. A null result means the supervisor has no badge
         // with this id, whatever other fields it holds.
         BBadge supBadge = (BBadge) supSession.read(getOrionType(), new PropertyValue(getOrionType().getProperty(BADGE_ID), jaceId));
         
         if (supBadge != null)
         {
            actions[i].setStatus(BObjectImportStatus.matchedObject);
            // The match is a reference built from the badge id, not the record just read.
            actions[i].setMatch(BRef.make(getOrionType().getTypeSpec(), jaceId));
            
            BUuid supBadgeOwner = (BUuid)supBadge.getOwner().getId();
            // A supervisor badge whose owner reference has a null id counts as unowned.
            boolean supervisorBadgeIsBound = (supBadgeOwner != null);
            
            // Warns only when exactly one side has an owner, and the status stays matched. An
            // owned subordinate badge with an unowned supervisor copy gives subordinateLooseOwner;
            // the reverse case names the supervisor's owner in subordinateGainOwner.
            if (jaceRec.getOwner().isBound() != supervisorBadgeIsBound)
            {
               if (!supervisorBadgeIsBound) 
                  actions[i].setWarningDescription(getLexiconText("join.warning.subordinateLooseOwner"));
               else 
               {
                  // Finds the supervisor person whose personId equals the supervisor badge's owner
                  // UUID; its display string fills the warning text.
                  BPerson supPerson = (BPerson)supSession.read(BPerson.ORION_TYPE, new PropertyValue(BPerson.personId, supBadgeOwner));
                  actions[i].setWarningDescription(getLexiconText("join.warning.subordinateGainOwner", new Object[] { supPerson.toDisplayString(null) }));
               }
            }
         }
         else
         {
            actions[i].setStatus(BObjectImportStatus.newObject);
         }
      }
   }

   @Override
   public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
   {
      // These are fetched once, before the loop, and used to translate each copy's references into
      // supervisor terms.
      SysJoinType joinTenant = manifest.getConfigForType(jaceConn, TENANT_TYPE, manifest);
      SysJoinType joinPerson = manifest.getConfigForType(jaceConn, PERSON_TYPE, manifest);
      SysJoinType joinWiegand = manifest.getConfigForType(jaceConn, WIEGAND_TYPE, manifest);

      BatchStatement supInsert = supSession.batchInsert(BADGE_TYPE);
      supInsert.setChunkSize(CHUNK_SIZE);
      
      for (int i = 0; i < actions.length; i++)
      {
         JoinAction action = actions[i];
         
         // Only new badges are written; matched badges are left as they are on the supervisor.
         if (action.getStatus().equals(BObjectImportStatus.newObject))
         {
            BIOrionObject jaceObj = action.getJaceObject();

            // The reference changes are made on the result of copyObject, and that result is what
            // goes into the batch.
            BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj);

            SysJoinType.adjustRef(clonedObj, TENANT, joinTenant);
            SysJoinType.adjustRef(clonedObj, OWNER, joinPerson);
            SysJoinType.adjustRef(clonedObj, WIEGAND_FORMAT, joinWiegand);
            
            supInsert.add(clonedObj);
            
            // The test is strictly greater, so the batch holds EXECUTE_SIZE + 1 records when it is
            // flushed.
            if (supInsert.size() > EXECUTE_SIZE) 
               supInsert.execute();
         }
      }
      
      // Sends whatever is left after the loop, and runs even when no badge was added.
      supInsert.execute();
   }

   @Override
   public BSimple getKey(BIOrionObject obj)
   {
      // Uses the same badgeId value that match uses to look up the supervisor badge.
      return (BSimple)((BBadge)obj).get(BBadge.badgeId);
   }
   
   private static void updatePersonBadges(Map badgeIds, BBadge badge)
   {
      // Badges without a bound owner are never cached, so getJaceBadges never returns them.
      if (badge.getOwner().isBound())
      {
         BUuid owner = (BUuid)badge.getOwner().getId();
         
         // add badge to the array of badges we know about the person
         Array arr = (Array)badgeIds.get(owner);
         if (arr == null) 
         {
            // One String array per owner, created on first sight. Ids are appended without a
            // duplicate check.
            arr = new Array(String.class);
            badgeIds.put(owner, arr);
         }
         arr.add(badge.getBadgeId());
      }
   }
   
   String[] getJaceBadges(BUuid personId)
   {
      Array arr = (Array)jacePersonBadges.get(personId);
      // Returns an empty array, never null, for a person with no cached badges.
      return (arr == null) ? new String[0] : (String[])arr.trim();
   }
   
   /**
    * Keys are owner UUIDs and values are arrays of badge ids. Only match fills it, and nothing in
    * this class clears it.
    */
   private Map jacePersonBadges = new HashMap(); // map of person id -> badge ids
   
   private static final String BADGE_ID = "badgeId";
   private static final String OWNER = "owner";
   private static final String TENANT = "tenant";
   private static final String WIEGAND_FORMAT = "wiegandFormat";
}
