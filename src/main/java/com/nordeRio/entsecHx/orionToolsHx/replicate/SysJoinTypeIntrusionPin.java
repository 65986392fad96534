/*
 * Replicates intrusion pin records, passing the pin id and name field names to SysJoinTypeSimple,
 * which supplies the matchField and key used here. match first looks for a supervisor record with
 * the same match-field value. Failing that, it reads by the subordinate key and matches with a
 * matchByUuid warning, or else marks the record new. It warns when a new pin references a schedule
 * the supervisor lacks. join copies each new pin, remaps its tenant, clears any schedule reference
 * that is missing on the supervisor, and inserts the copy.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.PropertyValue;
import com.norderio.entsec.orionTools.BScheduleRec;

import java.util.HashSet;
import java.util.Set;

import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;

public class SysJoinTypeIntrusionPin extends SysJoinTypeSimple
{
   public SysJoinTypeIntrusionPin()
   {
      super(INTRUSIONPIN_TYPE, ID, NAME);
   }
   
   @Override
   protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
   {
      Set supMatches = new HashSet();
      // One scan collects every supervisor match value, so each action needs a database read only
      // when a match or fallback is possible.
      OrionCursor c = supSession.scan(getOrionType());
      while (c.next())
      {
         BIOrionObject supRec = (BIOrionObject)c.get();
         supMatches.add(supRec.get(matchField));
      }
      
      for (int i = 0; i < actions.length; i++)
      {
         BIOrionObject supRec = null; 
         BIOrionObject jaceRec = actions[i].getJaceObject();

         BSimple jaceKey = getKey(jaceRec);
         setActionByJaceId(jaceKey, actions[i]);
         
         BValue jaceMatch = jaceRec.get(matchField);
         if (supMatches.contains(jaceMatch))
         {
            // Reads the supervisor record carrying that value; it becomes the match.
            supRec = supSession.read(getOrionType(), new PropertyValue(getOrionType().getProperty(matchField), jaceMatch));

            actions[i].setStatus(BObjectImportStatus.matchedObject);
            actions[i].setMatch(supRec);
         }
         else
         {
            // The fallback reads by the subordinate key, so a pin whose match field differs but
            // whose id is the same still matches, with a warning.
            if ((supRec = supSession.read(getOrionType(), jaceKey)) != null)
            {
               actions[i].setStatus(BObjectImportStatus.matchedObject);
               actions[i].setMatch(supRec);
               actions[i].setWarningDescription(getLexiconText("join.matchByUuid"));
            }
            else 
            {
               // still doesn't exist on sup
               actions[i].setStatus(BObjectImportStatus.newObject);
               
               // check for bound schedule
               BRef ref = (BRef) jaceRec.get(SCHEDULE);
               // An unbound reference is skipped. A bound reference to a schedule the supervisor
               // lacks only adds a warning, and the status stays new.
               if (ref.isBound() && (supSession.read(BScheduleRec.ORION_TYPE, ref.getId()) == null))
               {
                  // really this is a warning, not an error per se
                  actions[i].setWarningDescription("Schedule is missing on supervisor");
               }
            }
         }
      }
   }

   @Override
   public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
   {
      // Used below to point each copy's tenant reference at the supervisor's tenant.
      SysJoinType joinTenant = manifest.getConfigForType(jaceConn, TENANT_TYPE, manifest);

      for (int i = 0; i < actions.length; i++)
      {
         JoinAction action = actions[i];
         if (action.getStatus().equals(BObjectImportStatus.newObject))
         {
            BIOrionObject jaceObj = action.getJaceObject();

            BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj);

            SysJoinType.adjustRef(clonedObj, TENANT, joinTenant);
            
            // drop the schedule reference if the schedule is missing on the supervisor
            BRef ref = (BRef) clonedObj.get(SCHEDULE);
            // The schedule is checked again on the copy at join time, so an inserted pin never
            // keeps a reference to a schedule the supervisor lacks. Each pin cleared this way is
            // logged by name.
            if (ref.isBound() && (supSession.read(BScheduleRec.ORION_TYPE, ref.getId()) == null))
            {
               job.log().message("WARNING: Intrusion Pin '" + clonedObj.get(NAME) + "' is now missing a Schedule.");
               clonedObj.set(SCHEDULE, BRef.NULL);
            }
            
            supSession.insert(clonedObj);
         }
      }
   }

   private static final String ID = "intrusionPinId";
   private static final String NAME = "intrusionPinName";
   private static final String TENANT = "tenant";
   private static final String SCHEDULE = "schedule";
}
