/*
 * Replicates keypad format records. match indexes every supervisor record by id, by its data shift
 * and mask, and by name. Each subordinate record then matches by id, or else by shift and mask. If
 * neither matches but the name is taken, the record is an error; otherwise it is new. join inserts
 * copies only of the new records, so name conflicts are never written.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.norderio.entsec.access.orion.BKeypadFormat;

import java.util.HashMap;
import java.util.Map;

import javax.baja.sys.BSimple;

public class SysJoinTypeKeypadFormat extends SysJoinType
{
   public SysJoinTypeKeypadFormat()
   {
      super(KEYPAD_TYPE);
   }
   
   @Override
   protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
   {
      // When several supervisor records share a key in one of these maps, the last one scanned
      // wins.
      Map supRecById = new HashMap();
      Map supRecByAll = new HashMap();
      Map supRecByName = new HashMap();
      
      OrionCursor c = supSession.scan(getOrionType());
      while (c.next())
      {
         BKeypadFormat supRec = (BKeypadFormat)c.get();
         
         supRecById.put(supRec.getKeypadFormatId(), supRec);
         supRecByAll.put(makeAllFields(supRec), supRec);
         supRecByName.put(supRec.getKeypadFormatName(), supRec);
      }
      
      for (int i = 0; i < actions.length; i++)
      {
         // determine if the supervisor already has this record, first by id, then by its data fields

         BKeypadFormat jaceRec = (BKeypadFormat)actions[i].getJaceObject();
         // we cannot match based on Name -- it is supposed to be unique
         
         BSimple jaceKey = getKey(jaceRec);
         setActionByJaceId(jaceKey, actions[i]);
         
         // A record with the same id matches even if its shift, mask or name differ.
         if (supRecById.containsKey(jaceRec.getKeypadFormatId()))
         {
            actions[i].setStatus(BObjectImportStatus.matchedObject);
            actions[i].setMatch((BIOrionObject)supRecById.get(jaceRec.getKeypadFormatId()));
         }
         else if (supRecByAll.containsKey(makeAllFields(jaceRec)))
         {
            // A record with a different id but the same shift and mask is treated as the same
            // format.
            actions[i].setStatus(BObjectImportStatus.matchedObject);
            actions[i].setMatch((BIOrionObject)supRecByAll.get(makeAllFields(jaceRec)));
         }
         else if (supRecByName.containsKey(jaceRec.getKeypadFormatName()))
         {
            // The name belongs to a supervisor record with a different id and different data, so
            // inserting this record would duplicate the name.
            actions[i].setStatus(BObjectImportStatus.error);
            actions[i].setErrorDescription(getLexiconText("join.errNameAlreadyUsed", new Object[] { jaceRec.getKeypadFormatName() }));
         }
         else
         {
            // doesn't exist at all so simply add it
            actions[i].setStatus(BObjectImportStatus.newObject);
         }
      }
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

            // insert in the same order as the records came from the subordinate
            supSession.insert(clonedObj);
         }
      }
   }

   @Override
   public BSimple getKey(BIOrionObject obj)
   {
      // The key is the keypad format id, the same value the first match test uses.
      return (BSimple)((BKeypadFormat)obj).getKeypadFormatId();
   }

   private String makeAllFields(BKeypadFormat rec)
   {
      // A shift of 4 and a mask of 255 give "4_255".
      return rec.getKeypadDataShift() + "_" + rec.getKeypadDataMask();
   }
}
