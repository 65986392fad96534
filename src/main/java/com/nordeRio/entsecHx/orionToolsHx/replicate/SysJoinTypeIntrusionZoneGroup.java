/*
 * Synchronises the supervisor's intrusion zone group rows for one subordinate station. match does
 * nothing, so join handles every action whatever its status. join collects the zone ids of the
 * supervisor rows whose stationName equals the subordinate station's name. It inserts each
 * subordinate group (with its zone reference remapped) that the supervisor does not yet have, and
 * crosses its zone id off that set. Any zone ids left over belong to rows the subordinate no
 * longer has, and those rows are deleted.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.BSqlField;
import com.tridium.orion.sql.BSqlQuery;
import com.norderio.entsec.intrusion.orion.BIntrusionZoneGroup;

import java.util.HashSet;

import javax.baja.query.util.ExpressionBuilder;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.util.BUuid;

public class SysJoinTypeIntrusionZoneGroup extends SysJoinType
{
   public SysJoinTypeIntrusionZoneGroup()
   {
      super(INTRUSIONZONEGROUP_TYPE);
   }
   
   @Override
   protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
   {
   }

   @Override
   public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
   {
      // Translates each copy's intrusion zone reference into supervisor terms before it is
      // compared or inserted.
      SysJoinType joinIntrusionZone = manifest.getConfigForType(jaceConn, INTRUSIONZONE_TYPE, manifest);

      // so query up the current list on the supervisor
      BSqlQuery query = BSqlQuery.make(BIntrusionZoneGroup.ORION_TYPE);
      ExpressionBuilder b = new ExpressionBuilder();
      BSqlField field = new BSqlField(BIntrusionZoneGroup.ORION_TYPE, BIntrusionZoneGroup.stationName);
      // The or over a single predicate leaves just this condition: stationName equals the
      // subordinate station's name.
      b.or(Predicates.eq(field.newExprCopy(), BString.make(jaceConn.getStation().getName())));
      query.where(b.getExpression());

      // exec the query, save the zones that may need to be cleaned up
      OrionCursor c = supSession.select(query);
      HashSet supZoneIds = new HashSet();
      while (c.next()) 
      {
         BIntrusionZoneGroup group = (BIntrusionZoneGroup)c.get();
         // Starts with every zone this station has on the supervisor; whatever the loop below does
         // not cross off is deleted.
         supZoneIds.add(group.getIntrusionZone().getId());
      }

      for (int i = 0; i < actions.length; i++)
      {
         JoinAction action = actions[i];
         
         BIOrionObject jaceObj = action.getJaceObject();
         BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj);

         // The remap comes before the existence check and the removal, so both compare supervisor
         // zone ids.
         SysJoinType.adjustRef(clonedObj, INTRUSION_ZONE, joinIntrusionZone);
         
         // check if exists, if not insert else do nothing
         if (!supSession.exists(clonedObj))
            supSession.insert(clonedObj);
         
         // clearing the list of groups that are going to be cleaned up
         BIntrusionZoneGroup groupRec = (BIntrusionZoneGroup)clonedObj;
         // Crossed off whether or not the row was just inserted, so rows that already existed are
         // kept.
         supZoneIds.remove(groupRec.getIntrusionZone().getId());
      }

      // clean up process
      Object[] removes = supZoneIds.toArray();
      // Nothing is logged or deleted when every supervisor row is still present on the
      // subordinate.
      if (removes.length == 0) return;
      
      job.log().message("There are " + removes.length + " Intrusion Zone Records(s) that no longer exist on subordinate that will be cleaned");
      for (int i = 0; i < removes.length; i++)
      {
         // Each delete is given a new record that holds only the station name and a zone reference
         // built from the leftover id.
         BIntrusionZoneGroup group = new BIntrusionZoneGroup();
         group.setStationName(jaceConn.getStation().getName());
         group.setIntrusionZone(BRef.make(BIntrusionZoneGroup.ORION_TYPE.getTypeSpec(), (BUuid)removes[i]));
         supSession.delete(group);
      }
   }

   @Override
   public BSimple getKey(BIOrionObject obj)
   {
      // The key is the intrusion zone reference.
      return (BSimple)obj.get(INTRUSION_ZONE);
   }
   
   private static final String INTRUSION_ZONE = BIntrusionZoneGroup.intrusionZone.getName();
}
