/*
 * Presents badge records in a table view and adds badge-specific commands to the inherited command
 * set. The constructor creates each command and registers it as an event. getButtonCommands then
 * splices those same instances into the parent's button list, and appends print only when photo ID
 * is available. Enroll, Batch and Range redirect to an add-application view opened on the matching
 * tab. Batch edit refuses LDAP-linked badges before the dialog is submitted, and on save it keeps
 * a separate badge-template record in step with the edited template reference, while the
 * expirations and readers commands swap the selected badges for their owners before handing off to
 * the personnel-view commands.
 */
package com.norderio.entsecHx.access;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.orion.sql.PropertyValue;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BBadgeLdapServerJoin;
import com.norderio.entsec.filter.BBadgeStringFilter;
import com.norderio.entsec.photoID.orion.BBadgeTemplate;
import com.norderio.entsecHx.access.orion.BHxBatchBadgeView;
import com.norderio.entsecHx.access.orion.BHxEnrollBadgeView;
import com.norderio.entsecHx.access.orion.BHxRangeBadgeView;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;
import com.norderio.entsecHx.orionToolsHx.BHxAddAppView;
import com.norderio.entsecHx.orionToolsHx.BHxAppTableView;
import com.norderio.entsecHx.orionToolsHx.BadgeDelete;
import com.norderio.entsecHx.orionToolsHx.OrionBatchEditCommand;
import com.norderio.entsecHx.photoID.PrintBadgeWizard;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BHxBadgesView shows badges in the
 * HX table framework.
 *
 */
public class BHxBadgesView extends BHxAppTableView
{

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  /** Standard instance for framework. */
  public static final BHxBadgesView INSTANCE = new BHxBadgesView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxBadgesView.class);

  /**
   * Supplies localized text; the batch edit command reads its LDAP rejection message from it.
   */
  static Lexicon lex = Lexicon.make(BHxBadgesView.class);

  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public BHxBadgesView()
  {
    // Each command is kept in a field so that getButtonCommands can place the same registered
    // instance on the toolbar.
    registerEvent(enroll        = new Enroll(this));
    registerEvent(batch         = new Batch(this));
    registerEvent(range         = new Range(this));
    registerEvent(batchEdit     = new BadgeBatchEditCommand(this));
    registerEvent(showHistoryCommand = new ShowBadgeHistoryCommand(this));
    registerEvent(showExpirationsCommand = new ShowBadgeExpirationsCommand(this));
    registerEvent(showReadersCommand = new ShowBadgeReadersCommand(this));
    registerEvent(printBadge = new PrintBadgeWizard.OrionPrintBadgeWizard(this));
    registerEvent(delete = new BadgeDelete(this));
  }

  ////////////////////////////////////////////////////////////////
  // Operations
  ////////////////////////////////////////////////////////////////

  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Inserting by index shifts later entries, so the order of these calls matters: with a parent
    // list [p0, p1, p2, ...], the first three inserts give [enroll, p0, batch, range, p1, ...].
    // The three inserts at index 6 each land ahead of the one before, leaving readers, history,
    // expirations in that order, and they push batchEdit from index 8 to index 11.
    Array commands = new Array(super.getButtonCommands(op));
    commands.add(1, range);
    commands.add(1, batch);
    commands.add(0, enroll);
    commands.add(8, batchEdit);
    commands.add(6, showExpirationsCommand);
    commands.add(6, showHistoryCommand);
    commands.add(6, showReadersCommand);

    // offer badge printing only when photoID is available
    if (BEnterpriseSecurityService.isPhotoIDAvailable(op))
    {
      commands.add(printBadge);
    }

    return (SmartCommand[]) commands.trim();
  }

  /**
   * Always-enabled command that appends a view selector and a tab query to the current ord, then
   * redirects to the add-application view opened on the enroll badge view's tab.
   */
  public static class Enroll extends SmartCommand
  {
    public Enroll(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "enroll"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

    @Override
    public void handle(HxOp op)  throws Exception
    {
      String enrollTypeSpec = BHxEnrollBadgeView.TYPE.getTypeSpec().toString();
      redirect(op, op.toUri(BOrd.make(op.getOrd().toString() + "|view:" + BHxAddAppView.TYPE + "?tab=" + enrollTypeSpec)));
    }
  }

  /**
   * Same redirect as Enroll, but the tab is the batch badge view's type spec.
   */
  public static class Batch extends SmartCommand
  {
    public Batch(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "batch"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

    @Override
    public void handle(HxOp op)  throws Exception
    {
      String batchTypeSpec = BHxBatchBadgeView.TYPE.getTypeSpec().toString();
      redirect(op, op.toUri(BOrd.make(op.getOrd().toString() + "|view:" + BHxAddAppView.TYPE + "?tab=" + batchTypeSpec)));
    }
  }

  /**
   * Same redirect as Enroll, but the tab is the range badge view's type spec.
   */
  public static class Range extends SmartCommand
  {
    public Range(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "range"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

    @Override
    public void handle(HxOp op)  throws Exception
    {
      String rangeTypeSpec = BHxRangeBadgeView.TYPE.getTypeSpec().toString();
      redirect(op, op.toUri(BOrd.make(op.getOrd().toString() + "|view:" + BHxAddAppView.TYPE + "?tab=" + rangeTypeSpec)));
    }
  }

  /**
   * Batch edit limited to badges: it rejects LDAP-linked badges up front, restricts the editable
   * columns, and mirrors the template column into BBadgeTemplate records.
   */
  public static class BadgeBatchEditCommand extends OrionBatchEditCommand
  {
    /**
     * Constructor.
     *
     * @param view view.
     */
    public BadgeBatchEditCommand(BHxView view){ super(view); }

    @SuppressWarnings("deprecation")
    public void handle(HxOp op) throws Exception
    {
      BDynamicTable dt = (BDynamicTable)op.get();
      OrionSession session = null;
      Object[] subjects = null;
      // The LDAP check runs only on the first request, before the dialog form is submitted; the
      // submit pass goes straight to super.handle. A single LDAP-linked badge in the selection
      // throws and aborts the whole batch edit.
      if (!dlg.isSubmit(op))
      {
        try
        {
          session = dt.getOrionDatabase().createSession(op);
          subjects = getSubjects(op);

          if (subjects != null)
          {
            for (int i = 0; i < subjects.length; i++)
            {
              BBadge badge = (BBadge) subjects[i];
              BBadgeLdapServerJoin badgeLdapServerJoin = badge.getBadgeLdapServerJoin(session);

              // Don't allow batch editing of badges with a relationship to an ldap server
              if (badgeLdapServerJoin != null)
              {
                throw new BajaRuntimeException(lex.getText("ldap.badge.edit.Exception"));
              }
            }
          }
        }
        finally
        {
          // The session is closed even when the LDAP check throws.
          if (session != null)
          {
            session.close();
            session = null;
          }
        }
      }
      super.handle(op);
    }

    public void saveRow(BComponent saved, BOrionObject subject,
                        BOrionObject template, OrionSession session, HxOp op) throws Exception
    {
      super.saveRow(saved, subject, template, session, op);

      // if photoID is not available, skip creating/deleting BBadgeTemplate objects
      if (!BEnterpriseSecurityService.isPhotoIDAvailable(op))
      {
        return;
      }

      BDynamicTable dt = (BDynamicTable)op.get();
      dt.getOrionDatabase();
      BBadge badge = (BBadge)saved;
      // getProperties offers the template property only when photo ID is available, the same
      // condition checked above, so it is expected on the saved badge here.
      BRef ref = (BRef) badge.get("template");
      // Looks up the stored template record by its badge reference; null means none is stored yet.
      BBadgeTemplate dbBadgeTemplate = (BBadgeTemplate) session.read(BBadgeTemplate.ORION_TYPE, new PropertyValue(BBadgeTemplate.badge, BRef.make(badge)));
      // Outcome by case: a bound reference with no stored record inserts one, an unbound reference
      // with a stored record deletes it, and bound with stored updates it. Unbound with nothing
      // stored writes nothing, so the in-memory object is discarded.
      BBadgeTemplate badgeTemplate = null;
      if (dbBadgeTemplate != null)
      {
        // use the BadgeTemplate read from the database
        badgeTemplate = dbBadgeTemplate;
      }
      else
      {
        // create a BBadgeTemplate in memory
        badgeTemplate = new BBadgeTemplate();
        badgeTemplate.setBadge(BRef.make(badge));
      }
      // set the template
      badgeTemplate.setTemplate(ref);
      // insert, delete or update depending on the reference and the stored BadgeTemplate
      if (ref.isBound() && dbBadgeTemplate == null)
      {
        // insert
        session.insert(badgeTemplate);
      }
      else if (!ref.isBound() && dbBadgeTemplate != null)
      {
        // delete
        session.delete(badgeTemplate);
      }
      else if (ref.isBound() && dbBadgeTemplate != null)
      {
        // update
        session.update(badgeTemplate);
      }
    }

    /**
     * Lists the columns in the batch edit form: five fixed badge fields, plus template when photo
     * ID is available.
     */
    public String[] getProperties(BComponent o, HxOp op)
    {
      Array properties = new Array(String.class);
      properties.addAll(new String[]{"bDescription", "status", "issueDate", "expirationDate", "tenant"});
      if (BEnterpriseSecurityService.isPhotoIDAvailable(op))
      {
        properties.add("template");
      }
      return (String[]) properties.trim();
    }

  }

  /**
   * Limit ShowHistoryCommand component type to Badges.
   */
  public static class ShowBadgeHistoryCommand extends BHxPersonnelView.ShowHistoryCommand
  {
    public ShowBadgeHistoryCommand(BHxView view)
    {
      super(view);
    }

    /**
     * Restricts the inherited history command to badges by returning the badge string filter type.
     */
    public Type getFilterType(HxOp op)
    {
      return BBadgeStringFilter.TYPE;
    }
  }

  /**
   * If Show Expirations action is performed on Badges View, we need to pass the badge owners
   * to the superclass (ShowExpirationsCommand) instead of Badges, so we override getSubjects()
   * method here.
   */
  public static class ShowBadgeExpirationsCommand extends BHxPersonnelView.ShowExpirationsCommand
  {
    public ShowBadgeExpirationsCommand(BHxView view)
    {
      super(view);
    }

    /**
     * Maps each selected badge to its owner at the same index, using a session that is closed
     * before returning. A badge without an owner throws IllegalStateException, so the parent
     * command never receives a partial owner list.
     */
    public BIOrionObject[] getSubjects(HxOp op)
    {
      BIOrionObject[] badges = (BIOrionObject[]) ((BHxDynamicTableView)getView()).getSubjects(op);
      BIOrionObject[] owners = new BIOrionObject[badges.length];
      BDynamicTable dt = getReport(op);
      OrionSession session = null;
      try
      {
        session = dt.getOrionDatabase().createSession(op);

        for (int i = 0; i < badges.length; i++)
        {
          owners[i] = ((BBadge) badges[i]).resolveOwner(session);
          if (owners[i] == null)
          {
            throw new IllegalStateException("All Badges must have an owner, "
              + badges[i].toString(op) + " does not have an owner.");
          }
        }
      }
      finally
      {
        if (session != null)
        {
          session.close();
          session = null;
        }
      }

      return owners;
    }
  }

  /**
   * ShowReadersCommand for Badges
   */
  public static class ShowBadgeReadersCommand extends BHxPersonnelView.ShowReadersCommand
  {
    public ShowBadgeReadersCommand(BHxView view)
    {
      super(view);
    }

    /**
     * Same badge-to-owner mapping as the expirations command, so the readers command works on
     * owners; a badge with no owner aborts with IllegalStateException.
     */
    public BIOrionObject[] getSubjects(HxOp op)
    {
      BIOrionObject[] badges = (BIOrionObject[]) ((BHxDynamicTableView)getView()).getSubjects(op);
      BIOrionObject[] owners = new BIOrionObject[badges.length];
      BDynamicTable dt = getReport(op);
      OrionSession session = null;
      try
      {
        session = dt.getOrionDatabase().createSession(op);

        for (int i = 0; i < badges.length; i++)
        {
          owners[i] = ((BBadge) badges[i]).resolveOwner(session);
          if (owners[i] == null)
          {
            throw new IllegalStateException("All Badges must have an owner, "
              + badges[i].toString(op) + " does not have an owner.");
          }
        }
      }
      finally
      {
        if (session != null)
        {
          session.close();
          session = null;
        }
      }

      return owners;
    }
  }

  /**
   * Command instances created in the constructor and reused by getButtonCommands; printBadge is
   * shown only when photo ID is available.
   */
  protected SmartCommand printBadge;
  protected SmartCommand enroll;
  protected SmartCommand batch;
  protected SmartCommand range;
  protected SmartCommand batchEdit;
  protected SmartCommand showHistoryCommand;
  protected SmartCommand showExpirationsCommand;
  protected SmartCommand showReadersCommand;
}
