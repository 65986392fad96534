/*
 * Hx table view of access-right records that adds match, batch-edit, duplicate and two
 * report-redirect buttons to the inherited ones. Batch edit extends the edited template with four
 * person and reader reference lists. After each row is saved, it inserts or deletes join records
 * in the Orion session, so people and readers are linked to or unlinked from the saved access
 * right. Threat-level fields are dropped from the match sheet and the batch form when threat
 * support is unavailable.
 */
package com.norderio.entsecHx.access;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.access.orion.BAccReaderJoin;
import com.norderio.entsec.access.orion.BAccReaderRec;
import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonAccJoin;
import com.norderio.entsec.filter.BAccessRightStringFilter;
import com.norderio.entsec.orionTools.BRefList;
import com.norderio.entsecHx.orionToolsHx.BHxAppTableView;
import com.norderio.entsecHx.orionToolsHx.DuplicateCommand;
import com.norderio.entsecHx.orionToolsHx.FilteredRedirectCommand;
import com.norderio.entsecHx.orionToolsHx.OrionBatchEditCommand;
import com.norderio.entsecHx.orionToolsHx.match.BHxMatchSheet;
import com.norderio.entsecHx.orionToolsHx.match.MatchCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxAccessRightsView extends BHxAppTableView
{

////////////////////////////////////////////////////////////////
// BHxView Interface
////////////////////////////////////////////////////////////////

  public BHxAccessRightsView()
  {
    // Each command is registered as an event here and also kept in a field. The button appended in
    // getButtonCommands is therefore the same instance that handles the event.
    registerEvent(matchCommand = new AccessRightMatchCommand(this));
    registerEvent(batchCommand = new AccessRightBatchEditCommand(this));
    registerEvent(showExpirationsCommand =  new ShowExpirationsCommand(this));
    registerEvent(showReadersCommand = new ShowReadersCommand(this));
    registerEvent(duplicateCommand = new DuplicateCommand(this));
  }
  public static final BHxAccessRightsView INSTANCE = new BHxAccessRightsView();
  /**
   * @return the Niagara type for BHxAccessRightsView
   */
  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAccessRightsView.class);
  
  /**
   * Parent buttons come first, then match, batch edit, duplicate, show expirations and show
   * readers, in that order.
   */
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    Array buttons = new Array(super.getButtonCommands(op));
    buttons.add(matchCommand);
    buttons.add(batchCommand);
    buttons.add(duplicateCommand);
    buttons.add(showExpirationsCommand);
    buttons.add(showReadersCommand);
    
    return (SmartCommand[])(buttons.trim());
  }

  SmartCommand matchCommand;
  SmartCommand batchCommand;
  SmartCommand showExpirationsCommand;
  SmartCommand showReadersCommand;
  SmartCommand duplicateCommand;
  /**
   * Redirects to the person access-right report from BAccessControlService, filtered with
   * BAccessRightStringFilter under the event name showExpirations.
   */
  public static class ShowExpirationsCommand extends FilteredRedirectCommand.RefStringFilter
  {
    public ShowExpirationsCommand(BHxView view)
    {
      super(view);
    }
    
    public String getName(HxOp op)
    {
      return "showExpirations";
    }
    
    public Type getFilterType(HxOp op)
    {
      return BAccessRightStringFilter.TYPE;
    }
    
    public BDynamicTable getReport(HxOp op)
    {
      BAccessControlService service = (BAccessControlService)Sys.getService(BAccessControlService.TYPE);
      return service.getPersonAccessRightReport();
    }
  }
  /**
   * Works like ShowExpirationsCommand, but opens the access-right reader report under the event
   * name showReaders.
   */
  public static class ShowReadersCommand extends FilteredRedirectCommand.RefStringFilter
  {
    public ShowReadersCommand(BHxView view)
    {
      super(view);
    }
    
    public String getName(HxOp op)
    {
      return "showReaders";
    }
    
    public Type getFilterType(HxOp op)
    {
      return BAccessRightStringFilter.TYPE;
    }
    
    public BDynamicTable getReport(HxOp op)
    {
      BAccessControlService service = (BAccessControlService)Sys.getService(BAccessControlService.TYPE);
      return service.getAccessRightReaderReport();
    }
  }
  public static class AccessRightMatchCommand extends MatchCommand
  {
    public AccessRightMatchCommand(BHxView view)
    {
      super(view);
    }
  
    /**
     * Needs at least two resolved subjects; with fewer, the index into subjects throws. The first
     * subject becomes the match op. The second becomes an op named op2, stored as a request
     * attribute under the match op's scope.
     */
    public Tab getTab(HxOp op)
    {
      BIOrionObject[] subjects = getResolvedSubjects(op);
      HxOp matchOp = op.make("match", (BObject) subjects[0], null);
      HxOp otherOp = op.make("op2", (BObject) subjects[1], null);
      matchOp.getRequest().setAttribute(matchOp.scope("op2"), otherOp);
      //if there is no support for Threat levels, override the default fitting facets:
      if (!BEnterpriseSecurityService.isThreatAvailable(op))
      {
        String[] fields = new String[] {
            "accessRightName",
            "schedule",
            "niagaraIntegrationID",
            "tenant",
            "acDescription"};
        BFacets facets = BHxFieldSheet.getFieldsProvidedFacets(fields);
        matchOp = matchOp.mergeFacets(facets);
      }
      return new Tab(BHxMatchSheet.INSTANCE, matchOp);
    }  
 }
 
  public class AccessRightBatchEditCommand extends OrionBatchEditCommand
  {
    public AccessRightBatchEditCommand(BHxView view)
    {
      super(view);
    }
    
    /**
     * Adds four dynamic BRefList properties to the template: two typed to persons and two to
     * reader records. Each has allowNull, so the user may leave it empty. saveRow reads them back
     * by these same names.
     */
    public BOrionObject getBatchTemplate(HxOp op)
    {
      BAccessRight accessRight = (BAccessRight)super.getBatchTemplate(op);
      accessRight.add("addPeople", BRefList.make(BPerson.ORION_TYPE.getOrionTypeId()), 0, BFacets.make("allowNull", true), null);
      accessRight.add("removePeople", BRefList.make(BPerson.ORION_TYPE.getOrionTypeId()), 0, BFacets.make("allowNull", true), null);
      accessRight.add("addReaders", BRefList.make(BAccReaderRec.ORION_TYPE.getOrionTypeId()), 0, BFacets.make("allowNull", true), null);
      accessRight.add("removeReaders", BRefList.make(BAccReaderRec.ORION_TYPE.getOrionTypeId()), 0, BFacets.make("allowNull", true), null);
      return accessRight;
    }
    
    /**
     * After the parent saves the row, the template's four lists are applied to the saved access
     * right. Adds insert a join only when it does not already exist, and removes delete one only
     * when it does, so repeated ids change nothing. For example, addPeople [p1, p2] with p1
     * already linked inserts one join, for p2.
     */
    public void saveRow(BComponent saved, BOrionObject subject, BOrionObject template, OrionSession session, HxOp op) throws Exception
    {
      super.saveRow(saved, subject, template, session, op);
      BRef personRef;
      BPersonAccJoin join;
      BAccReaderJoin readerJoin;
      BRef readerRef;
      
      // Every join below references the saved component rather than the subject or the template.
      BRef accessRightRef = BRef.make((BIOrionObject) saved);

      BRefList personList = (BRefList) template.get("addPeople");
      // getIds may return null, in which case the loop is skipped. Each id is wrapped in a
      // person-typed ref before building the join.
      BValue[] addPeople = personList.getIds();
      if (addPeople != null)
      {
        for (int ii = 0; ii < addPeople.length; ii++)
        {
          personRef = BRef.make(BPerson.ORION_TYPE.getTypeSpec(), (BSimple) addPeople[ii]);
          join = new BPersonAccJoin();
          join.setPerson(personRef);
          join.setAccessRight(accessRightRef);

          if (!session.exists(join))
          {
            session.insert(join);
          }
        }
      }
      
      personList = (BRefList) template.get("removePeople");
      BValue[] removePeople = personList.getIds();
      if (removePeople != null)
      {
        for (int ii = 0; ii < removePeople.length; ii++)
        {
          personRef = BRef.make(BPerson.ORION_TYPE.getTypeSpec(), (BSimple) removePeople[ii]);
          join = new BPersonAccJoin();
          join.setPerson(personRef);
          join.setAccessRight(accessRightRef);
          if (session.exists(join))
          {
            session.delete(join);
          }
        }
      }
      // The personList variable is reused for the reader lists. Ids here are wrapped with the
      // reader record type spec, and the joins are BAccReaderJoin.
      personList = (BRefList) template.get("addReaders");
      BValue[] addReaders = personList.getIds();
      if (addReaders != null)
      {
        for (int ii = 0; ii < addReaders.length; ii++)
        {
          readerRef = BRef.make(BAccReaderRec.ORION_TYPE.getTypeSpec(), (BSimple) addReaders[ii]);
          readerJoin = new BAccReaderJoin();
          readerJoin.setAccessRight(accessRightRef);
          readerJoin.setReader(readerRef);

          if (!session.exists(readerJoin))
          {
            session.insert(readerJoin);
          }
        }
      }
      
      personList = (BRefList) template.get("removeReaders");
      BValue[] removeReaders = personList.getIds();
      if (removeReaders != null)
      {
        for (int ii = 0; ii < removeReaders.length; ii++)
        {
          readerRef = BRef.make(BAccReaderRec.ORION_TYPE.getTypeSpec(), (BSimple) removeReaders[ii]);
          readerJoin = new BAccReaderJoin();
          readerJoin.setAccessRight(accessRightRef);
          readerJoin.setReader(readerRef);
          if (session.exists(readerJoin))
          {
            session.delete(readerJoin);
          }
        }
      }
      
    }
    /**
     * Lists the fixed batch-edit fields and removes the three threat-level names when threat
     * support is unavailable. It then appends the name of every dynamic property on the object.
     */
    public String[] getProperties(BComponent o, HxOp op)
    {
      Array names = new Array(String.class);
      names.addAll(new String[]
      {
        "schedule",
        "niagaraIntegrationID",
        "tenant",
        "threatLevelGroup",
        "threatLevelOperation",
        "defaultAssignedThreatLevel",
      });
      //remove Threat properties if there is no support for Threat levels
      if (!BEnterpriseSecurityService.isThreatAvailable(op))
      {
        names.remove("threatLevelGroup");
        names.remove("threatLevelOperation");
        names.remove("defaultAssignedThreatLevel");
      }
      Property[] props = ((BOrionObject) o).getDynamicPropertiesArray();
  
      for (int i = 0; i < props.length; i++)
      {
        names.add(props[i].getName());
      }
      return (String[])names.trim();
    }  
      
  }
}
