/*
 * Shows the personnel (BPerson) table with extra buttons. The batch-edit command refuses to open
 * when any selected person is linked to an LDAP server. It also adds two access-right list fields
 * to the batch template and applies them as person/access-right join inserts and deletes after
 * each row is saved. Several redirect commands open reports from the access control service
 * filtered on the selected person: access history, history limited to the last seven days, reader
 * report and access-right report. All commands are created once in the constructor and registered
 * so events reach them.
 */
package com.norderio.entsecHx.access;

import com.tridium.bql.filter.BFilterEntry;
import com.tridium.bql.util.BDynamicTimeRangeType;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonAccJoin;
import com.norderio.entsec.access.orion.BPersonLdapServerJoin;
import com.norderio.entsec.filter.BPersonStringFilter;
import com.norderio.entsec.filter.BSecAbsTimeFilter;
import com.norderio.entsec.orionTools.BRefList;
import com.norderio.entsec.securityUtil.orion.BSecurityHistoryConsolidator;
import com.norderio.entsecHx.access.orion.BHxPersonView;
import com.norderio.entsecHx.orionToolsHx.BHxAppTableView;
import com.norderio.entsecHx.orionToolsHx.DuplicateCommand;
import com.norderio.entsecHx.orionToolsHx.FilteredRedirectCommand;
import com.norderio.entsecHx.orionToolsHx.OrionBatchEditCommand;
import com.norderio.entsecHx.orionToolsHx.PersonDelete;
import com.norderio.entsecHx.orionToolsHx.match.MatchCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BHxPersonnelView  extends BHxAppTableView
{
  ////////////////////////////////////////////////
// constructor
////////////////////////////////////////////////

  public BHxPersonnelView()
  {
    // Each command is stored in a field so getButtonCommands can return the registered instances;
    // delete is the inherited field.
    registerEvent(matchCommand   = new MatchCommand(this));
    registerEvent(batchCommand   = new PersonBatchEditCommand(this));
    registerEvent(showHistoryCommand = new ShowHistoryCommand(this));
    registerEvent(showPersonHistoryCommand = new ShowPersonHistoryCommand(this));
    registerEvent(showReadersCommand = new ShowReadersCommand(this));
    registerEvent(showExpirationsCommand = new ShowExpirationsCommand(this));
    registerEvent(duplicateCommand  = new DuplicateCommand(this));
    registerEvent(delete         = new PersonDelete(this));
  }

  public static final BHxPersonnelView INSTANCE = new BHxPersonnelView();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPersonnelView.class);

  /**
   * Class lexicon; supplies the text of the LDAP batch-edit error.
   */
  static Lexicon lex = Lexicon.make(BHxPersonnelView.class);

  SmartCommand matchCommand;
  SmartCommand batchCommand;

  SmartCommand showHistoryCommand;
  SmartCommand showPersonHistoryCommand;
  SmartCommand showReadersCommand;
  SmartCommand showExpirationsCommand;
  SmartCommand duplicateCommand;

  /**
   * Array order is the button order.
   */
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[] { add, hyperlinkCommand, summary, showHistoryCommand, showReadersCommand, showExpirationsCommand,
      delete, filterCommand, columnsCommand, refresh, batchCommand, matchCommand, duplicateCommand, reportCommand, exportCommand };
  }



  public class PersonBatchEditCommand extends OrionBatchEditCommand {
    public PersonBatchEditCommand(BHxView view) {
      super(view);
    }

    /**
     * The LDAP check runs only on the request that opens the dialog, not on submit; one linked
     * person aborts the whole batch edit before any dialog is shown.
     */
    public void handle(HxOp op) throws Exception {
      BDynamicTable dt = (BDynamicTable)op.get();
      OrionSession session = null;
      Object[] subjects = null;
      if (!dlg.isSubmit(op))
      {
        try {
          session = dt.getOrionDatabase().createSession(op);
          subjects = getSubjects(op);
          // A null subject array skips the check and falls through to the normal batch handling.
          if (subjects != null) {
            for (int i = 0; i < subjects.length; ++i) {
              BPerson person = (BPerson)subjects[i];
              BPersonLdapServerJoin personLdapServerJoin = person.getPersonLdapServerJoin(session);
              if (personLdapServerJoin != null) {
                throw new BajaRuntimeException(lex.getText("ldap.person.edit.Exception"));
              }
            }
          }
        }
        finally {
          if (session != null) {
            session.close();
            session = null;
          }
        }
      }
      // Reached on submit, and on open when no selected person is LDAP-linked.
      super.handle(op);
    }

    /**
     * The template gets two dynamic access-right reference lists that may be left empty. saveRow
     * reads them, and getProperties lists them because they are dynamic BRefList properties.
     */
    public BOrionObject getBatchTemplate(HxOp op) {
      BPerson person = (BPerson)super.getBatchTemplate(op);

      person.add("addAccessRights", BRefList.make(BAccessRight.ORION_TYPE.getOrionTypeId()), 0, BFacets.make("allowNull", true), null);
      person.add("removeAccessRights", BRefList.make(BAccessRight.ORION_TYPE.getOrionTypeId()), 0, BFacets.make("allowNull", true), null);

      return person;
    }
    public void saveRow(BComponent saved, BOrionObject subject, BOrionObject template, OrionSession session, HxOp op) throws Exception {
      // The base save runs first, so saved holds the persisted person used to build the join
      // reference.
      super.saveRow(saved, subject, template, session, op);

      BRef personRef = BRef.make((BIOrionObject) saved);
      BRefList refList;
      BValue values[];
      refList = (BRefList)template.get("addAccessRights");
      values = refList.getIds();
      // Joins are inserted only when absent, so re-adding an access right a person already holds
      // creates no duplicate; a null id array adds nothing.
      if ( values != null) {
        for(int i = 0; i < values.length; i++ ) {
          BRef ref = BRef.make(BAccessRight.ORION_TYPE.getTypeSpec(), (BSimple)values[i]);
          BPersonAccJoin personAccJoin = new BPersonAccJoin();
          personAccJoin.setPerson(personRef);
          personAccJoin.setAccessRight(ref);

          if ( !session.exists(personAccJoin) ){
            session.insert(personAccJoin);
          }
        }
      }

      // Removals run after additions, so an access right placed in both lists ends up removed;
      // deletes happen only for joins that exist.
      refList = (BRefList)template.get("removeAccessRights");
      values = refList.getIds();
      if ( values != null) {
        for(int i = 0; i < values.length; i++ ) {
          BRef ref = BRef.make(BAccessRight.ORION_TYPE.getTypeSpec(), (BSimple)values[i]);
          BPersonAccJoin personAccJoin = new BPersonAccJoin();
          personAccJoin.setPerson(personRef);
          personAccJoin.setAccessRight(ref);

          if ( session.exists(personAccJoin) ){
            session.delete(personAccJoin);
          }
        }
      }
      // Extra person data is saved after the joins, within the same row save.
      BHxPersonView.saveAdditionalPersonInfo((BPerson) saved, op);
    }

    /**
     * Editable fields are the five fixed names plus every dynamic string or reference-list
     * property of the component. For a template from getBatchTemplate that includes
     * addAccessRights and removeAccessRights.
     */
    public String[] getProperties(BComponent component, HxOp op) {
      Array<String> names = new Array<String>(String.class);
      names.addAll(new String[] { "department", "personType", "tenant", "supervisor", "traceCard" } );
      Property[] props = ((BOrionObject)component).getDynamicPropertiesArray();
      for(int i=0; i<props.length; ++i )
      {
        Type t = props[i].getType();
        if( t == BString.TYPE || t == BRefList.TYPE) {
          names.add(props[i].getName());
        }
      }

      return names.trim();
    }

  }

  /**
   * Opens the consolidated access history, filtered by the selected person through a string
   * filter; the options manager edits that history's query.
   */
  public static class ShowHistoryCommand extends FilteredRedirectCommand.RefStringFilter {
    public ShowHistoryCommand(BHxView view) {
      super(view);
    }

    public String getName(HxOp op) { return "showHistory"; }

    public Type getFilterType(HxOp op) { return BPersonStringFilter.TYPE; }

    public BDynamicTable getReport(HxOp op) {
      BAccessControlService accessControlService = (BAccessControlService) Sys.getService(BAccessControlService.TYPE);
      return accessControlService.getAccessHistory();
    }

    public BComponent getOptionsManagerSubject(HxOp op) {
      BAccessControlService accessControlService = (BAccessControlService) Sys.getService(BAccessControlService.TYPE);
      BSecurityHistoryConsolidator securityAccessHistory = accessControlService.getAccessHistory();
      return securityAccessHistory.getQuery();
    }
  }

  /**
   * Same report and filter as showHistory, but alterFilterEntry also narrows the time range.
   */
  public static class ShowPersonHistoryCommand extends FilteredRedirectCommand.RefStringFilter {
    public ShowPersonHistoryCommand(BHxView view) {
      super(view);
    }

    public Type getFilterType(HxOp op) { return BPersonStringFilter.TYPE; }

    public BDynamicTable getReport(HxOp op) {
      BAccessControlService accessControlService = (BAccessControlService) Sys.getService(BAccessControlService.TYPE);
      return accessControlService.getAccessHistory();
    }

    public BComponent getOptionsManagerSubject(HxOp op) {
      BAccessControlService accessControlService = (BAccessControlService) Sys.getService(BAccessControlService.TYPE);
      BSecurityHistoryConsolidator securityAccessHistory = accessControlService.getAccessHistory();
      return securityAccessHistory.getQuery();
    }

    public String getName(HxOp op) {
      return "showPersonHistory";
    }

    @Override
    public boolean alterFilterEntry(BFilterEntry filterEntry, HxOp op){
      // The first BSecAbsTimeFilter of any entry whose name ends in "timestamp" is set to the last
      // seven days and switched on. Returning true marks the entry as changed; other entries go to
      // the parent's rule.
      if(filterEntry.getName().endsWith("timestamp") ){
        SlotCursor<Property> pcursor = filterEntry.getProperties();
        pcursor.next(BSecAbsTimeFilter.class);
        BSecAbsTimeFilter absTimeFilter = (BSecAbsTimeFilter)pcursor.get();
        absTimeFilter.setTimeRangeType(BDynamicTimeRangeType.last7Days);
        filterEntry.setActive(true);
        return true;
      }
      return super.alterFilterEntry(filterEntry,op);
    }
  }

  /**
   * Opens the person/reader report filtered by a reference to the selected BPerson.
   */
  public static class ShowReadersCommand extends FilteredRedirectCommand.RefFilter
  {
    public ShowReadersCommand(BHxView view) {
      super(view);
    }

    public String getName(HxOp op) { return "showReaders"; }

    public BDynamicTable getReport(HxOp op) {
      BAccessControlService accessControlService = (BAccessControlService) Sys.getService(BAccessControlService.TYPE);
      return accessControlService.getPersonReaderReport();
    }

    public Type getRefType(HxOp op) {
      return BPerson.TYPE;
    }
  }
  /**
   * Opens the person/access-right report filtered by a reference to the selected BPerson.
   */
  public static class ShowExpirationsCommand extends FilteredRedirectCommand.RefFilter {
    public ShowExpirationsCommand(BHxView view) {
      super(view);
    }

    public String getName(HxOp op) { return "showExpirations"; }

    public BDynamicTable getReport(HxOp op) {
      BAccessControlService accessControlService = (BAccessControlService) Sys.getService(BAccessControlService.TYPE);
      return accessControlService.getPersonAccessRightReport();
    }

    public Type getRefType(HxOp op) { return BPerson.TYPE; }
  }
}
