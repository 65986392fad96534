/*
 * Replicates template records that carry an integer key field and a separate match field, keeping
 * supervisor keys no higher than MAX_COLUMN. match scans every supervisor record to collect their
 * match values and the highest key in use. Each subordinate record whose match value already
 * exists is matched. Any other record is given the next key and marked new, or is dropped from
 * actions once the keys run out. infoTmplIdMapping records subordinate key to supervisor key for
 * each record kept, and join inserts copies of the new ones.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.baja.nre.util.Array;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;

public class SysJoinTypeInfoTemplate extends SysJoinType 
{
   /**
    * keyField must hold a BInteger, because match casts it to read the highest key.
    */
   public SysJoinTypeInfoTemplate(OrionType dataType, String keyField, String matchField)
   {
      super(dataType);
      this.matchField = matchField;
      this.keyField = keyField;
   }
   
   @Override
   protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
   {
      Set supMatches = new HashSet();
      
      int maxId = 0;
      
      OrionCursor c = supSession.scan(getOrionType());
      while (c.next())
      {
         BIOrionObject supRec = (BIOrionObject)c.get();
         supMatches.add(supRec.get(matchField));
         int i;
         // Tracks the largest key on the supervisor. With no supervisor records, it stays 0, so
         // new keys start at 1.
         if ((i = ((BInteger)supRec.get(keyField)).getInt()) > maxId) maxId = i;
      }
      
      for (int i = 0; i < actions.length; i++)
      {
         BIOrionObject supRec = null;

         // determine if the supervisor already has this record based on its match field
         BIOrionObject jaceRec = actions[i].getJaceObject();
         // The key is read before any reassignment below, so the mapping goes from the old
         // subordinate key to the supervisor key.
         BSimple jaceKey = getKey(jaceRec);

         // start by assuming the record will be deleted
         actions[i].setStatus(BObjectImportStatus.deleteObject);
         
         BValue jaceMatch = jaceRec.get(matchField);
         if (supMatches.contains(jaceMatch))
         {
            actions[i].setStatus(BObjectImportStatus.matchedObject);
            // Reads the supervisor record that has the same match value; its key becomes the
            // target in infoTmplIdMapping.
            actions[i].setMatch(supSession.read(getOrionType(), new PropertyValue(getOrionType().getProperty(matchField), jaceMatch)));
            infoTmplIdMapping.put((BInteger)jaceKey, (BInteger)actions[i].getMatchKey());
         } 
         else
         {
            actions[i].setStatus(BObjectImportStatus.newObject);
            // With a highest key of 9, the next new record gets 10. The record after that sees
            // maxId 10, which is not below MAX_COLUMN, and is dropped.
            if (maxId < MAX_COLUMN)
            {
               // The new key is written onto the subordinate object itself, so the copy that join
               // inserts carries it.
               actions[i].getJaceObject().set(getOrionType().getProperty(keyField), BInteger.make(maxId+1));
               
               infoTmplIdMapping.put((BInteger)jaceKey, BInteger.make(maxId+1));
               maxId++;
            }
            else 
            {
               // The action is removed from actions entirely, so join never inserts it and
               // infoTmplIdMapping has no entry for it.
               Array arr = new Array(JoinAction.class);
               arr.addAll(actions);
               arr.remove(i); // remove at i
               actions = (JoinAction[])arr.trim();
               // Without this decrement, the action that moved into slot i would be skipped.
               i--; // the next action has moved into slot i
            }
         }
      }
      
      SysJoinTypePersonInfo joinPersonInfo = (SysJoinTypePersonInfo)manifest.getConfigForType(jaceConn, PERSONINFO_TYPE, manifest);
   }

   @Override
   public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
   {
      for (int i = 0; i < actions.length; i++)
      {
         if (actions[i].getStatus().equals(BObjectImportStatus.newObject))
         {
            BIOrionObject jaceObj = actions[i].getJaceObject();

            BIOrionObject clonedObj = copyObject(jaceObj);
            
            // Records are inserted one at a time, with the keys assigned in match.
            supSession.insert(clonedObj);
         }
      }
   }

   @Override
   public BSimple getKey(BIOrionObject obj)
   {
      return (BSimple)obj.get(keyField);
   }
   
   protected String matchField;
   protected String keyField;
   protected Map infoTmplIdMapping = new HashMap();
   /**
    * The highest key value match will hand out.
    */
   private static final int MAX_COLUMN = 10;
}
