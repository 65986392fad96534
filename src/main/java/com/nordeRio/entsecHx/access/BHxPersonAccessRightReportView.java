/*
 * Shows access-right report tables whose rows tie an access right to an optional person and an
 * optional reader, with hyperlink buttons that open the linked object. getButtonCommands picks
 * which hyperlink commands to show from the report type of the subject. getRowKey encodes each row
 * as accessRightId/personId/readerId. Each hyperlink command splits the first selected key, takes
 * its own position, reads that object in a short-lived Orion session and returns its URI. The four
 * commands are created and registered once in the constructor and kept in fields so
 * getButtonCommands can hand out the same instances.
 */
package com.norderio.entsecHx.access;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.access.dyntable.BAccessRightReaderReport;
import com.norderio.entsec.access.dyntable.BPersonAccessRightReport;
import com.norderio.entsec.access.dyntable.BPersonReaderReport;
import com.norderio.entsec.access.orion.BAccReaderRec;
import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.orionTools.BDisplayRef;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;
import com.norderio.entsecHx.orionToolsHx.BHxAppTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.util.BUuid;
import javax.baja.util.Lexicon;

public class BHxPersonAccessRightReportView extends BHxAppTableView
{
  ////////////////////////////////////////////////
// constructor
////////////////////////////////////////////////

  public BHxPersonAccessRightReportView()
  {
    // Registration lets the view route incoming events to these command instances, and the
    // assignments fill the fields that getButtonCommands returns.
    registerEvent(personHyperlinkCommand         = new PersonHyperlinkCommand(this));
    registerEvent(accessRightHyperlinkCommand    = new AccessRightHyperlinkCommand(this));
    registerEvent(readerHyperlinkCommand         = new ReaderHyperlinkCommand(this));
    registerEvent(accessRightDefaultHyperlinkCommand = new AccessRightDefaultHyperlinkCommand(this));
  }

  public static final BHxPersonAccessRightReportView INSTANCE = new BHxPersonAccessRightReportView();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPersonAccessRightReportView.class);

  private SmartCommand personHyperlinkCommand;
  private SmartCommand accessRightHyperlinkCommand;
  private SmartCommand readerHyperlinkCommand;
  private SmartCommand accessRightDefaultHyperlinkCommand;

  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Each add(0, ...) inserts at the front, so commands added later show first: a
    // BPersonReaderReport gives person, accessRight, reader; a BPersonAccessRightReport gives
    // person, accessRight; a BAccessRightReaderReport gives accessRightDefault, reader; any other
    // subject gets only accessRightDefault. The shared filter, columns, refresh, report and export
    // buttons follow.
    Array<SmartCommand> commands = new Array<SmartCommand>(SmartCommand.class);

    if ( op.get() instanceof BPersonReaderReport || op.get() instanceof BAccessRightReaderReport ) {
      commands.add(0, readerHyperlinkCommand);
    }

    // The else adds the default-action access-right link, so exactly one access-right command is
    // always present.
    if ( op.get() instanceof BPersonReaderReport || op.get() instanceof BPersonAccessRightReport ) {
      commands.add(0, accessRightHyperlinkCommand);
    } else
    commands.add(0, accessRightDefaultHyperlinkCommand);

    if ( op.get() instanceof BPersonReaderReport || op.get() instanceof BPersonAccessRightReport ) {
      commands.add(0, personHyperlinkCommand);
    }

    commands.add(filterCommand);
    commands.add(columnsCommand);
    commands.add(refresh);
    commands.add(reportCommand);

    commands.add(exportCommand);

    return commands.trim();
  }

  // row key format: accessRightId/personId/readerId, "null" where the row has no such reference
  public String getRowKey(BTable table, int row, String col, Property[] cols,HxOp op) {
    // Concatenating with "" turns a missing accessRightId into the text "null", which the
    // hyperlink commands treat as no reference.
    BIOrionObject subject = (BIOrionObject) table.getModel().getSubject(row);
    String aRightId = ""+subject.get("accessRightId");

    String person = "null";
    String reader= "null";

    // Presence of the column in the row's Orion type decides the position, e.g. an
    // access-right/reader row yields "a1/null/r7" because it has no person property.
    if ( subject.getOrionType().getProperty("person") != null ) {
      person = "" + ((BDisplayRef) subject.get("person")).getRef().getId();
    }

    if ( subject.getOrionType().getProperty("reader") != null ) {
      reader = "" + ((BDisplayRef) subject.get("reader")).getRef().getId();
    }

    return aRightId+"/"+person+"/"+reader;
  }


  /**
   * Base hyperlink command. Subclasses change only the name, the Orion type and which
   * slash-separated position getId takes; here position 1, the person id.
   */
  public class PersonHyperlinkCommand extends BHxDynamicTableView.HyperlinkCommand {

    public PersonHyperlinkCommand(BHxView view) {
      super(view, Lexicon.make(Sys.getModuleForClass(BHxPersonAccessRightReportView.class).getModuleName()));
    }

    public String getName(HxOp op) { return "personHyperlink"; }

    public OrionType getOrionType(HxOp op) { return BPerson.ORION_TYPE; }

    public String getId(String uri, HxOp op) { return TextUtil.split(uri, '/')[1]; }

    public String getPath(HxOp op) {
      // Only the first selected row is used; with no selection the sel[0] access fails inside the
      // try and surfaces as the same "not available" BajaRuntimeException.
      String[] sel = getSelectionList(op);

      BAccessControlService svc = (BAccessControlService)Sys.getService(BAccessControlService.TYPE);
      OrionSession session = null;
      try
      {
        session = svc.createSession(op);
        String objectId = getId(sel[0], op);
        // "null" marks a row without this reference
        if(objectId.equals("null")) {
          // This is caught by the catch below and rethrown wrapped, so callers always see a
          // BajaRuntimeException.
          throw new IllegalStateException("No "+getOrionType(op).getDisplayName(op)+" Available");
        }

        // The id text is decoded back to a BUuid and read with the subclass's Orion type; read or
        // decode failures are wrapped the same way.
        BIOrionObject refContainer = session.read(getOrionType(op),(BUuid) BUuid.DEFAULT.decodeFromString(objectId));
        return op.toUri((BOrd) refContainer.getHandle());

      }
      catch (Exception ex)
      {
        throw new BajaRuntimeException("No "+getOrionType(op).getDisplayName(op)+" Available",ex);
      }
      finally
      {
        // The finally closes the session on both paths, after the URI has been built from the
        // handle.
        if (session != null)
        {
          session.close();
          session = null;
        }
      }

    }
    @Override
    public String getStationName(HxOp op) {
      return null;
    }
    @Override
    public String getHostName(HxOp op) {
      return null;
    }

  }

  /**
   * Reuses getPath from the person command but takes position 0, the access-right id, which every
   * row key has.
   */
  public class AccessRightHyperlinkCommand extends PersonHyperlinkCommand
  {
    public AccessRightHyperlinkCommand(BHxView view) {
      super(view);
    }

    public String getName(HxOp op) { return "accessRightHyperlink"; }

    public OrionType getOrionType(HxOp op) { return BAccessRight.ORION_TYPE; }

    public String getId(String uri, HxOp op) { return TextUtil.split(uri, '/')[0]; }

    public boolean isDefaultAction() { return false;}
  }

  /**
   * Differs from its parent only in reporting itself as the default action; getButtonCommands uses
   * it for reports without a person column.
   */
  public class AccessRightDefaultHyperlinkCommand extends AccessRightHyperlinkCommand
  {
    public AccessRightDefaultHyperlinkCommand(BHxView view) {
      super(view);
    }

    public boolean isDefaultAction() { return true ;}

  }


  /**
   * Takes position 2, the reader id, and reads it as a reader record.
   */
  public class ReaderHyperlinkCommand extends PersonHyperlinkCommand
  {
    public ReaderHyperlinkCommand(BHxView view) {
      super(view);
    }

    public String getName(HxOp op) { return "readerHyperlink"; }

    public OrionType getOrionType(HxOp op) { return BAccReaderRec.ORION_TYPE; }

    public String getId(String uri, HxOp op) { return TextUtil.split(uri, '/')[2]; }

    public boolean isDefaultAction() { return false;}

  }



}
