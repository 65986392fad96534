package com.norderio.entsecHx.securityUtilHx.alarm.console;

import com.tridium.alarm.BConsoleRecipient;
import com.tridium.alarm.hx.BHxAlarmConsole;
import com.tridium.hx.ErrorDialog;
import com.tridium.hx.fieldeditors.BHxStringFE;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.TableContents;
import com.tridium.smartTableHx.fieldeditors.BHxSmartDefaultFE;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.securityUtil.alarm.BSecurityAlarmConsoleOptions;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsecHx.securityUtilHx.alarm.BLiveSecAlarmConsoleView;
import com.norderio.entsecHx.securityUtilHx.fieldeditors.BAlarmDataFE;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;

import java.io.IOException;
import java.util.LinkedHashMap;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.AlarmException;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.query.BPredicate;
import javax.baja.query.BQuery;
import javax.baja.query.util.Predicates;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BUuid;
import javax.baja.util.Lexicon;

/**
 * BHxSecAlarmConsoleView Lists alarm records in a SmartTableView. The primary
 * difference between this view and the BHxAlarmConsoleView is the alarm record
 * UUIDs are used for some alarm handling instead of the alarm source OrdList.
 */
public class BHxSecAlarmConsoleView extends BHxQueryTableView {

    public static final Lexicon lexicon = Lexicon.make(BHxAlarmConsole.class);

    /**
     * Derived classes can use this lexicon file for extension specific text.
     */
    public static final Lexicon entsecHxLexicon = Lexicon.make(BHxSecAlarmConsoleView.class);

    public static final BHxSecAlarmConsoleView INSTANCE = new BHxSecAlarmConsoleView();

    /**
     * @return the Type for this component
     */
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHxSecAlarmConsoleView.class);

    /**
     * Constructor
     */
    public BHxSecAlarmConsoleView() {
        // Each command is stored in its field and registered as an event of this view.
        registerEvent(acknowledgeCommand = new AcknowledgeCommandWithNotes(this));
        registerEvent(detailsCommand = new DetailsCommand(this));
        registerEvent(forceClearCommand = new ForceClearCommand(this));
        registerEvent(showRecurring = new ShowRecurring(this));
        registerEvent(showAll = new ShowAll(this));
        registerEvent(reviewVideo = new ReviewVideo(this));
        registerEvent(showLive = new ShowLive(this));
        registerEvent(consoleList = new ConsoleList(this));
        registerEvent(addNotes = new AddNotes(this));
    }

    /**
     * @see com.tridium.smartTableHx.BHxSmartTableView#getButtonCommands(HxOp)
     */
    public SmartCommand[] getButtonCommands(HxOp op) {
        // The order of adds sets the order of the buttons.
        Array commands = new Array(SmartCommand.class);
        commands.add(acknowledgeCommand);
        // When the view is unfiltered it offers Show Recurring, and when filtered by source it
        // offers Show All.
        if (getSourceOrdList(op) == null) {
            commands.add(showRecurring);
        }
        else {
            commands.add(showAll);
        }
        commands.add(detailsCommand);
        commands.add(addNotes);
        // Force clear is offered only to users with admin invoke on the target.
        if (op.getPermissionsForTarget().hasAdminInvoke()) {
            commands.add(forceClearCommand);
        }
        // Review video is offered only when a video driver is available.
        if (BEnterpriseSecurityService.isVideoDriverAvailable()) {
            commands.add(reviewVideo);
        }
        commands.add(filterCommand);
        commands.add(refreshCommand);
        commands.add(exportCommand);
        commands.add(showLive);

        BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
        // Console list is offered only to users with operator read on the service's alarm
        // consoles.
        if(service.getAlarmConsoles().getPermissions(op).hasOperatorRead()) {
            commands.add(consoleList);
        }
        return (SmartCommand[])commands.trim();
    }

    /**
     * @see com.tridium.smartTableHx.BHxSmartTableView#getPageTitle(HxOp)
     */
    public String getPageTitle(HxOp op) throws Exception {
        StringBuffer b = new StringBuffer();
        b.append(super.getPageTitle(op));
        b.append(" - ");
        b.append(Lexicon.make(TYPE.getModule().getModuleName(), op).getText("snapshot"));

        // If this view is filtered by source (showing recurring alarms),
        // then this should go into the title
        BOrdList source = getSourceOrdList(op);
        if (source != null) {
            b.append(" - ");
            b.append(Lexicon.make(BHxAlarmConsole.TYPE.getModule().getModuleName(), op).getText("hx.showRecurring"));
        }
        return b.toString();
    }

    /**
     * @see com.tridium.smartTableHx.BHxTableView#getQuery(HxOp)
     */
    public BQuery getQuery(HxOp op) {
        BQuery query = new BQuery();
        // Queries open alarm records, resolved against the "alarm:" base.
        query.from(new BOpenAlarmsExtent(BAlarmRecord.TYPE.getTypeSpec()));
        query.add("base", BOrd.make("alarm:"));
        query.add(null, new BAlarmConsoleProvider());
        BOrdList source = getSourceOrdList(op);
        // When filtered, only alarms whose source ord list equals the stored source are returned.
        if (source != null) {
            BPredicate predicate = new BPredicate(Predicates.eq("source", source));
            query.where(predicate);
        }

        BAlarmConsoleProvider.addInitialAlarmQuery(query, op);

        // Returns the working copy that QueryUtil makes for this base and op, not the query built
        // here.
        return QueryUtil.getWorkingCopy(query, getBase(op), op);
    }

    /**
     * @see com.tridium.smartTableHx.BHxTableView#getRowKey(Type, TableCursor, HxOp)
     */
    public String getRowKey(Type rowType, TableCursor cursor, HxOp op) {

        // Builds the row id as "<uuid>.<escaped source>". writeRows, getRecords and ShowRecurring
        // split this id on '.' and read index 0 as the uuid and index 1 as the source, so the
        // source is escaped before it is joined.
        BITable table = cursor.getTable();

        String key = "";
        
        Column keyColumn = table.getColumns().get("uuid");
        key += cursor.cell(keyColumn).toString();

        keyColumn = table.getColumns().get("source.encodeToString");
        String source = cursor.cell(keyColumn).toString();

        source = SlotPath.escape(source);

        key += "." + source;

        return key;
    }

    /**
     * @see com.tridium.smartTableHx.BHxTableView#getRowIcons(TableCursor, HxOp)
     */
    public BImage[] getRowIcons(TableCursor cursor, HxOp op) {
        // The row icons are ordered notes, video, then alarm state.
        BImage[] images = new BImage[3];
        images[0] = getNotesIcon(cursor, op);
        images[1] = getVideoIcon(cursor, op);
        images[2] = getRowIcon(cursor, op);
        return images;
    }

    /**
     * @param cursor the table cursor positioned on the row
     * @param op the HxOp
     * @return the notes icon if the row's alarm has notes, otherwise a blank icon
     */
    public BImage getNotesIcon(TableCursor cursor, HxOp op) {
        Column keyColumn = cursor.getTable().getColumns().get("alarmData.notes");

        BObject result = (BObject) cursor.cell(keyColumn);
        // The notes icon shows only for a BString cell of nonzero length. Anything else gets a
        // blank icon so the icon columns stay aligned.
        if( result instanceof BString) {
            int notesLength = ((BString)result).toString().length();
            if(notesLength > 0) {
                return (BImage.make(BIcon.std( "note.png" )));
            }
        }
        return BImage.make(BIcon.std( "blank.png" ));
    }
    
    /**
     * @param cursor the table cursor positioned on the row
     * @param op the HxOp
     * @return the video icon if the row's alarm has a camera ord, otherwise a blank icon
     */
    public BImage getVideoIcon(TableCursor cursor, HxOp op) {
        Column keyColumn = cursor.getTable().getColumns().get("alarmData.cameraOrd");

        BObject result = (BObject) cursor.cell(keyColumn);
        // Same rule as for notes: a nonempty camera ord string gets the video icon.
        if( result instanceof BString) {
            int cameraOrdLength = ((BString)result).toString().length();
            if(cameraOrdLength > 0) {
                return (BImage.make(BIcon.make(lexicon.getText("commands.showVideo.icon"))));
            }
        }
        return BImage.make(BIcon.std( "blank.png" ));
    }

    /**
     * @see com.tridium.smartTableHx.BHxTableView#getRowIcon(TableCursor, javax.baja.hx.HxOp)
     */
    public BImage getRowIcon(TableCursor cursor, HxOp op) {
        // The cells hold display tags, not enum values. Each tag is mapped back by comparing it
        // with the localized tag of every ordinal. If no tag matches, the defaults of acked and
        // alert are kept.
        try {
            Column keyColumn = cursor.getTable().getColumns().get("ackState");

            BAckState ackState = BAckState.acked;

            BEnumRange range = ackState.getRange();
            int[] ordinals = range.getOrdinals(); 
            String displayTag = cursor.cell(keyColumn).toString();
            for( int i=0; i < ordinals.length; i++) {
                if(range.getDisplayTag(ordinals[i], op).equals(displayTag)) {
                    ackState = BAckState.make(ordinals[i]);
                }
            }

            keyColumn = cursor.getTable().getColumns().get("sourceState");

            BSourceState sourceState = BSourceState.alert;

            range = sourceState.getRange();
            ordinals = range.getOrdinals(); 
            displayTag = cursor.cell(keyColumn).toString();
            for( int i=0; i < ordinals.length; i++) {
                if(range.getDisplayTag(ordinals[i], op).equals(displayTag)) {
                    sourceState = BSourceState.make(ordinals[i]);
                }
            }

            // The order of these checks matters. Alert always shows orange, whatever the ack
            // state. Otherwise, not-normal shows yellow if acked and red if not. Normal and not
            // acked shows green. Only acked and normal falls through to white. Ack pending counts
            // as not acked.
            if(sourceState == BSourceState.alert)
                return orangeAlarmImg;
            if(ackState == BAckState.acked && sourceState != BSourceState.normal)
                return yellowAlarmImg;
            if(ackState != BAckState.acked && sourceState != BSourceState.normal)
                return redAlarmImg;
            if(ackState != BAckState.acked && sourceState == BSourceState.normal)
                return greenAlarmImg;
            return whiteAlarmImg;
        }
        catch(Exception e ) {
            // On any failure the row gets a null state icon instead of failing the whole table.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks to see if an acknowledge requires notes (ie entered through the
     * entsecHx view).
     *
     * @param op
     * @return True if notes are required upon alarm ack on a per user basis.
     */
    public boolean notesRequired(HxOp op ) {
        // Reads the per-user options stored in the user's "entsec_SecurityAlarmConsoleOptions"
        // slot. Each lookup is leased first so its value is loaded before it is read. The user's
        // slot name is its user name escaped.
        try {
            String userName = op.getUser().getUsername();
            BUserService userSvc =(BUserService)(BOrd.make("service:baja:UserService").get((BConsoleRecipient)op.get()));
            userSvc.lease();
            BUser user = (BUser)userSvc.get(SlotPath.escape(userName));
            user.lease();
            BSecurityAlarmConsoleOptions consoleOptions = (BSecurityAlarmConsoleOptions)user.get("entsec_SecurityAlarmConsoleOptions");
            consoleOptions.lease();

            return consoleOptions.getNotesRequiredOnAck();

        } catch (Exception e) {
            // If the user, service or options cannot be read or cast, notes are not required and
            // acks go ahead without the dialog.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @see com.tridium.smartTableHx.BHxSmartTableView#writeRows(BITable,
     *      BQuery, HxOp)
     */
    public TableContents writeRows(BITable table, BQuery query, HxOp op) {
        // Collapses the table to one row per source unless the view is filtered by source. The
        // first row seen for a source is kept, and its ack state cell becomes a tally. For
        // example, 5 acked and 3 unacked alarms for one source show as "5 acked / 3 unacked".
        TableContents contents = super.writeRows(table, query, op);

        if (getSourceOrdList(op) != null) {
            return contents; // Just return the contents if we're filtering
                                // by source
        }

        // LinkedHashMap keeps sources in the order their first row appeared, so the collapsed
        // table follows the order the query returned.
        LinkedHashMap map = new LinkedHashMap();

        // To make the table more efficient, come up with a list of the
        // source's ord along with the acknolegment state of the alarms.
        // We ensure that a single row is listed for each source for which
        // alarms are currently recurring.  On each row, for each unique 
        // acknowledgment status, the number of alarms (recurring for that source)
        // that have that status is listed: 
        // For example, if 5 alarms, all for the same source, have the ack 
        // status of "acked", and 3 have a stauts of "unacked, the row displayed 
        // for that source will contain: (5 acked / 3 unacked)

        // Get the column displaying ack state
        int ackStateColIndex = -1;

        for (int i = 0; i < contents.columns.td.size(); i++) {
            TableContents.Td td = (TableContents.Td) contents.columns.td.get(i);
            // The header text may be localized or not, so it is matched against both the op's
            // display name and the one for a null op.
            if (td.text.equals(BAlarmRecord.ackState.getDefaultDisplayName(op))
                || td.text.equals(BAlarmRecord.ackState.getDefaultDisplayName(null))) {
                ackStateColIndex = i;
            }
        }

        // Loop through all the Trs in the contents 

        TableContents.Tr tr, sourceTr;
        TableContents.Td ackStateTd;

        for (int i = 0; i < contents.tr.size(); i++) {
            tr = (TableContents.Tr) contents.tr.get(i);

            // Get the row key which was set as the id, then split it
            // This id is of the form "<uuid>.<escaped source>"
            String[] splitArray = TextUtil.split(tr.id, '.');
            // Index 1 is the escaped source, which is the grouping key. Rows with the same source
            // share a key even though their uuids differ.
            String key = splitArray[1];

            // See if we already have a Tr in our Map that corresponds to this source
            sourceTr = (TableContents.Tr) map.get(key);

            if (sourceTr == null) {
                // No current record, create a new AlarmTd
                ackStateTd = (TableContents.Td) tr.td.get(ackStateColIndex);

                // Tags are matched in both the op's locale and the null-op form, the same as the
                // header match above.
                if (ackStateTd.text.equals(BAckState.unacked.getDisplayTag(op)) || ackStateTd.text.equals(BAckState.unacked.getDisplayTag(null))) {
                    // Argument order is (acked, unacked, ackPending), so this starts the tally at
                    // one unacked alarm.
                    ackStateTd = new AlarmTd(0, 1, 0, op);
                } else if (ackStateTd.text.equals(BAckState.acked.getDisplayTag(op))
                    || ackStateTd.text.equals(BAckState.acked.getDisplayTag(null))) {
                    ackStateTd = new AlarmTd(1, 0, 0, op);
                } else {
                    // Any tag that is neither acked nor unacked is counted as ack pending.
                    ackStateTd = new AlarmTd(0, 0, 1, op);
                }
                // Set the Table Data (td) in the td list to this new AlarmTd
                tr.td.set(ackStateColIndex, ackStateTd);

                map.put(key, tr);
            } else {
                // Retrieve the td that corresponds to the ack state colum
                ackStateTd = (TableContents.Td) tr.td.get(ackStateColIndex);

                AlarmTd alarmTd = (AlarmTd) sourceTr.td.get(ackStateColIndex);

                if (ackStateTd.text.equals(BAckState.unacked.getDisplayTag(op)) || ackStateTd.text.equals(BAckState.unacked.getDisplayTag(null))) {
                    alarmTd.unacked++;
                } else if (ackStateTd.text.equals(BAckState.acked.getDisplayTag(op)) || ackStateTd.text.equals(BAckState.acked.getDisplayTag(null))) {
                    alarmTd.acked++;
                } else {
                    alarmTd.ackPending++;
                }

                // The counts changed, so the cell text is rebuilt here. The constructor only sets
                // the text once.
                alarmTd.setText(op);
            }
        }

        Object[] values = map.values().toArray();

        // Replaces every row with one representative row per source. After this, a row stands for
        // all open alarms of its source.
        contents.tr.clear();

        for (int j = 0; j < values.length; j++) {
            contents.tr.add((TableContents.Tr) values[j]);
        }

        return contents;
    }


    public static class AlarmTd extends TableContents.Td {
        /**
         *  AlarmTd constructor
         */
        public AlarmTd(){};

        /**
         * Constructor a new AlarmTd with a text String
         * @param text
         */
        public AlarmTd( String text ) {
            super(text);
        }

        /**
         * Creates an alarm row from the provided alarm counts
         *
         *
         * @param acked count of acknowledged alarms
         * @param unacked count of unacknowledged alarms
         * @param ackPending count of ackpending alarms
         * @param op the HxOp (used to get alarm ack state strings)
         */
        public AlarmTd( int acked, int unacked, int ackPending, HxOp op ) {
            super( "" );
            this.acked = acked;
            this.unacked = unacked;
            this.ackPending = ackPending;

            setText(op);
        }

        /**
         * Creates the String for this row
         *
         */
        public void setText(HxOp op ) {
            if(ackPending == 0) {
                // Ack pending is left out of the text when its count is zero.
                text = acked + " " + BAckState.acked.getDisplayTag(op) + " / " + unacked + " " + BAckState.unacked.getDisplayTag(op)+ "";
            }
            else {
                text = acked + " " + BAckState.acked.getDisplayTag(op) + " / " + unacked + " " + BAckState.unacked.getDisplayTag(op) + " / " + ackPending + " " + BAckState.ackPending.getDisplayTag(op) + "";
            }
        }

        public int acked = 0;
        public int unacked = 0;
        public int ackPending = 0;
    }

    /**
     *
     * @param op the HxOp
     * @return the source ord or null if none
     */
    public BOrdList getSourceOrdList(HxOp op) {
        // The "source" session attribute is set by ShowRecurring and cleared by ShowAll. Null
        // means the view is unfiltered and shows collapsed rows.
        String source = (String)op.getRequest().getSession().getAttribute("source");
        if( source == null ) {
            return null;
        }

        try {
            // A value that cannot be unescaped or parsed is treated as no filter, and the stack
            // trace is printed.
            source = SlotPath.unescape(source);
            return BOrdList.make(source);
        } catch ( Exception e ) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return returns the alarm records for the currently selected table rows
     * @throws Exception
     */
    public BAlarmRecord[] getRecords(HxOp op) throws Exception {
        return getRecords(false, op);
    }

    /**
     * Gets the corresponding alarm records for the currently selected table rows
     * @param forceUuidLookup if true looks up the alarm by the Uuid if available
     * @return returns the alarm records for the currently selected table rows
     * @throws Exception
     */
    public BAlarmRecord[] getRecords(boolean forceUuidLookup, HxOp op ) throws Exception {
        // In the unfiltered, collapsed view a selected row stands for a whole source. Each row
        // then expands to every open alarm with that source, so ack, force clear and notes reach
        // all of them. When filtered by source, or when forceUuidLookup is true, only the alarm
        // with the row's uuid is returned.
        String[] selectionList = SmartCommand.getSelectionList(op);
        Array records = new Array(BAlarmRecord.class);

        for (int i = 0; i < selectionList.length; i++) {
            String rowId = BHxSmartTableView.unscopeId(selectionList[i]);
            // rowId is in the format <uuid>.<source encodeToString> 
            String[] split = TextUtil.split(rowId, '.');
            BUuid uuid;
            BOrd ord;
            TableCursor cursor;

            BOrdList source = getSourceOrdList(op);

            if (source == null && !forceUuidLookup) {

                // look up all alarms with the passed in source ord list
                source = BOrdList.make( SlotPath.unescape( split[1] ) );
                ord = BOrd.make("alarm:|bql:" + "select * from openAlarms" + " where source = OrdList '" + SlotPath.escape(source.encodeToString()) + "'");
                BITable result = (BITable)ord.resolve(op.get()).get();
                cursor = result.cursor();
                while (cursor.next()) {
                    BAlarmRecord record = (BAlarmRecord)cursor.get();
                    // Each record is copied with newCopy. Callers then change the copy and write
                    // it back through the alarm database connection.
                    record = (BAlarmRecord)record.newCopy();
                    records.add(record);
                }
                cursor.close();
            } else {
                // look up the alarm with the passed in UUID

                uuid = BUuid.make(split[0]);
                ord = BOrd.make("alarm:|bql:" + "select * from openAlarms" + " where uuid = Uuid '" + uuid + "'");
                BITable result = (BITable)ord.resolve(op.get()).get();
                cursor = result.cursor();
                while (cursor.next()) {
                    BAlarmRecord record = (BAlarmRecord)cursor.get();
                    // A uuid normally matches at most one open alarm, but every match is still
                    // added.
                    record = (BAlarmRecord)record.newCopy();
                    records.add(record);
                }
                cursor.close();
            }
        }

        return (BAlarmRecord[])records.trim();
    }

    /**
     * AcknowledgeCommand
     *
     *
     */
    public class AcknowledgeCommand extends SmartCommand {
        NotesDialog dialog = new NotesDialog("Notes", this);

        /**
         * AcknowledgeCommand constructor
         *
         * @param view the view
         */
        public AcknowledgeCommand(BHxView view) {
            super(view);
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#getName(HxOp)
         */
        public String getName(HxOp op) {
            return "ackAlarm";
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#getEnablePolicy()
         */
        public BCommandEnablePolicy getEnablePolicy() {
            return BCommandEnablePolicy.anySelection;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.tridium.hx.Command#isDefaultAction()
         */
        public boolean isDefaultAction() {
            return true;
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#handle(HxOp)
         */
        public void handle(HxOp op) throws Exception {

            boolean notesRequired = notesRequired(op);

            if (!(dialog.isSubmit(op)) && notesRequired) {
                dialog.open(op);
                return;
            }

            BString notes = BString.DEFAULT;

            if(notesRequired) {
                notes = (BString)this.getNotesTab(op).save();
            }

            BAlarmRecord[] records = getRecords(op);
            for (int i = 0; i < records.length; i++) {
                BHxAlarmConsole.INSTANCE.ackAlarm(records[i], notes.toString() ,op);
            }
            reloadTable(op);
        }

        /**
         * get the notes tab for this dialog
         */
        public Tab getNotesTab(HxOp op) {
            HxOp fieldOp = op.make("notes", BString.DEFAULT,
                                   BFacets.make("multiLine", true));
            return new Tab(com.tridium.hx.fieldeditors.BHxStringFE.INSTANCE, fieldOp, op);
        }

        public class NotesDialog extends Dialog {
            /**
             * Constructor
             *
             * @param title the dialog title
             * @param handler the handler
             */
            public NotesDialog(String title, Command handler) {
                super(title, handler);
            }

            /**
             * @see com.tridium.hx.Dialog#writeContent(HxOp)
             */
            protected void writeContent(HxOp op) throws Exception {
                getNotesTab(op).write();
            }
        }
    }

    /**
     * DetailsCommand
     *
     *
     */
    public class DetailsCommand extends SmartCommand {
        DetailsDialog dialog = new DetailsDialog("Alarm Details", this);

        /**
         * DetailsCommand constructor
         *
         * @param view the view
         */
        public DetailsCommand(BHxView view) {
            super(view);
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#getName(HxOp)
         */
        public String getName(HxOp op) {
            return "showAlarmDetails";
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#getEnablePolicy()
         */
        public BCommandEnablePolicy getEnablePolicy() {
            return BCommandEnablePolicy.singleSelection;
        }

        /**
         * Allow command for read-only users.
         *
         * @see com.tridium.smartTableHx.SmartCommand#readonlyEnablePolicy(HxOp)
         */
        public boolean readonlyEnablePolicy(HxOp op) {
            return true;
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#handle(HxOp)
         */
        public void handle(HxOp op) throws Exception {
            if (!dialog.isSubmit(op)) {
                // The selected row's alarm may have closed since the table was shown.
                if (getRecords(true, op).length == 0) {
                    new ErrorDialog(entsecHxLexicon.getText("alarmHistory.noAlarmFoundErrorDialog.title"), new Exception(entsecHxLexicon.getText("alarmHistory.noAlarmFoundErrorDialog.message"))).open(op);
                    return;
                }
                dialog.open(op);
                return;
            }
        }

        /**
         * @see Command#process(HxOp)
         */
        public boolean process(HxOp op) throws Exception {
            // Only processes the form when the request is scoped to this command.
            if (matchesScope(op)) {
                return getTab(op).process();
            }
            return false;
        }

        /**
         * get the tab for this dialog
         */
        public Tab getTab(HxOp op) throws Exception {
            // forceUuidLookup is true so the details show only the selected row's own alarm and
            // not every alarm of its source. Index 0 takes the first match.
            BAlarmRecord rec = getRecords(true, op)[0];

            String dFE = BHxSmartDefaultFE.TYPE.toString();
            // fieldNames and fieldEditors are parallel arrays and must keep the same length and
            // order. Index 11 pairs alarmData with BAlarmDataFE, and every other field uses the
            // default editor.
            String[] fieldNames = {"timestamp", "uuid", "sourceState", "ackState", "ackRequired", "source", "alarmClass", "priority", "normalTime", "ackTime", "user",
                    "alarmData", "alarmTransition", "lastUpdate"};

            String[] fieldEditors = {dFE, dFE, dFE, dFE, dFE, dFE, dFE, dFE, dFE, dFE, dFE,
                    com.norderio.entsecHx.securityUtilHx.fieldeditors.BAlarmDataFE.TYPE.toString(),
                    dFE, dFE};

            BFacets facets = BFacets.make(BHxFieldSheet.getFieldsProvidedFacets(fieldNames),
                    BHxFieldSheet.getFieldEditorsProvidedFacets(fieldEditors));
            HxOp subOp = op.make("showAlarmDetails", rec, facets);
            return new Tab(BHxFieldSheet.INSTANCE, subOp);
        }

        /**
         * DetailsDialog
         *
         * @see com.tridium.hx.Dialog
         */
        public class DetailsDialog extends Dialog {
            /**
             * Constructor
             *
             * @param title the dialog title
             * @param handler the handler
             */
            public DetailsDialog(String title, Command handler) {
                super(title, handler);
            }

            /**
             * @see com.tridium.hx.Dialog#writeContent(HxOp)
             */
            protected void writeContent(HxOp op) throws Exception {
                getTab(op).write();
            }

            /**
             * @see com.tridium.hx.Dialog#getCommands()
             */
            public Command[] getCommands() {
                return new Command[] { makeSubmitCommand() };
            }
        }
    }

    /**
     *
     * ForceClearCommand command for force clearing alarms. Adds the 
     * facet 'forceCleared' to the alarm record with the username of the 
     * user that force cleared the alarm. 
     *
     */
    public class ForceClearCommand extends SmartCommand {
        /**
         * ForceClearCommand constructor
         *
         * @param view the view
         */
        public ForceClearCommand(BHxView view                       ) {
            super(view);
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#getName(HxOp)
         */
        public String getName(HxOp op) {
            return "forceClear";
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#getEnablePolicy()
         */
        public BCommandEnablePolicy getEnablePolicy() {
            return BCommandEnablePolicy.anySelection;
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#handle(HxOp)
         */
        public void handle(HxOp op) throws Exception {
            // Each record's alarm class is checked for admin write before the record is changed.
            // Showing the button only requires admin invoke on the target.
            BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
            Exception failure = null;

            BAlarmRecord[] records = getRecords(op);

            for(int i = 0; i < records.length; i++) {
                BAlarmRecord alarm = records[i];
                BAlarmClass ac = alarmService.lookupAlarmClass(alarm.getAlarmClass());
                op.getUser().check(ac, BPermissions.adminWrite);
                
                alarm.setUser(op.getUser().getUsername());
                alarm.setAckTime(BAbsTime.now());
                // Force clear marks the alarm acked and its source normal in one step. It also
                // records the user's name in a "forceCleared" facet.
                alarm.setAckState(BAckState.acked);
                alarm.setSourceState(BSourceState.normal);
                alarm.addAlarmFacet("forceCleared", BString.make(op.getUser().getUsername()));
                
                // If the database update or the audit fails, the error is printed and the loop
                // moves on to the next record; the first failure is then reported to the user.
                try (AlarmDbConnection conn = alarmService.getAlarmDb().getDbConnection(null)) {
                    conn.update(alarm);

                    alarmService.invoke(BAlarmService.auditForceClear, alarm, op);
                    
                } catch( Exception e ) {
                    e.printStackTrace();
                    if (failure == null) failure = e;
                }
            } 
            if (failure != null) throw failure;
            // Reloads once after all records are handled so the table shows the new states.
            reloadTable(op);
        }
    }

    /**
    *
    * ShowRecurring when invoked, will find the alarms belonging to the source
    * of the selected rows and display only those alarms in the alarm console.
    * Implemented with the session attribute 'source'.
    *
    */
    public class ShowRecurring extends SmartCommand {
        /**
         * ShowRecurring constructor
         *
         * @param view the view
         */
        public ShowRecurring(BHxView view) {
            super(view);
        }

        /**
         * @see SmartCommand#getName(HxOp)
         */
        public String getName(HxOp op) {
            return "showRecurring";
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#getEnablePolicy()
         */
        public BCommandEnablePolicy getEnablePolicy() {
            return BCommandEnablePolicy.singleSelection;
        }

        /**
         * Allow command for read-only users.
         *
         * @see com.tridium.smartTableHx.SmartCommand#readonlyEnablePolicy(HxOp)
         */
        public boolean readonlyEnablePolicy(HxOp op) {
            return true;
        }

        /**
         * @see SmartCommand#handle(HxOp)
         */
        public void handle(HxOp op) throws Exception {
            String[] selectionList = SmartCommand.getSelectionList(op);
            Array records = new Array(BAlarmRecord.class);

            for (int i = 0; i < selectionList.length; i++) {
                String rowId = BHxSmartTableView.unscopeId(selectionList[i]);
                // rowId is in the format <uuid>.<source encodeToString> 
                String[] split = TextUtil.split(rowId, '.');

                // Spaces in the source key are turned into '|' before the key is stored in the
                // session, where getSourceOrdList later unescapes and parses it.
                rowId = TextUtil.replace(split[1], " ", "|");

                // The enable policy is singleSelection, so this loop normally runs once. If it ran
                // more often, the last selected row's source would be the one kept.
                op.getRequest().getSession().setAttribute("source", rowId);

                // Do a refresh
                refresh(op);
            }
        }
    }

    /**
     *
     * ShowAll clears the 'source' session attribute and refreshes the view.
     *
     */
    public class ShowAll extends SmartCommand {
        /**
         * ShowAll constructor
         *
         * @param view the view
         */
        public ShowAll(BHxView view) {
            super(view);
        }

        /**
         * @see SmartCommand#getName(HxOp)
         */
        public String getName(HxOp op) {
            return "showAll";
        }


        public BCommandEnablePolicy getEnablePolicy() {
            return BCommandEnablePolicy.always;
        }

        /**
         * Allow command for read-only users.
         *
         * @see com.tridium.smartTableHx.SmartCommand#readonlyEnablePolicy(HxOp)
         */
        public boolean readonlyEnablePolicy(HxOp op) {
            return true;
        }

        /**
         * @see SmartCommand#handle(HxOp)
         */
        public void handle(HxOp op) throws Exception {

            op.getRequest().getSession().setAttribute("source", null);

            // Do a refresh
            refresh(op);
        }
    }


    /**
     * AcknowledgeCommandWithNotes
     *
     *
     */
    public class AcknowledgeCommandWithNotes extends SmartCommand {
        NotesDialog dialog = new NotesDialog("Notes", this);

        /**
         * AcknowledgeCommandWithNotes constructor
         *
         * @param view the view
         */
        public AcknowledgeCommandWithNotes(BHxView view) {
            // Uses this view's lexicon, not the alarm console's, for the command's text.
            super(view, Lexicon.make(BHxSecAlarmConsoleView.class));
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#getName(HxOp)
         */
        public String getName(HxOp op) {
            return "ackAlarm";
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#getEnablePolicy()
         */
        public BCommandEnablePolicy getEnablePolicy() {
            return BCommandEnablePolicy.anySelection;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.tridium.hx.Command#isDefaultAction()
         */
        public boolean isDefaultAction() {
            return true;
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#handle(HxOp)
         */
        public void handle(HxOp op) throws Exception {

            // This is a two-pass flow. The first call opens the notes dialog and returns, and the
            // dialog's submit calls handle again. When notes are not required, the ack happens at
            // once with empty notes.
            boolean notesRequired = notesRequired(op);

            if (!(dialog.isSubmit(op)) && notesRequired) {
                dialog.open(op);
                return;
            }

            BString notes = BString.DEFAULT;

            if(notesRequired) {
                // The notes tab reads back the value the user typed into the multi-line "notes"
                // field.
                notes = (BString)this.getNotesTab(op).save();
            }

            // In the collapsed view this acks every open alarm of each selected source, not only
            // the alarm shown in the row.
            BAlarmRecord[] records = getRecords(op);
            for (int i = 0; i < records.length; i++) {
                BHxAlarmConsole.INSTANCE.ackAlarm(records[i], notes.toString() ,op);
            }
            reloadTable(op);
        }

        /**
         * get the notes tab for this dialog
         */
        public Tab getNotesTab(HxOp op) {
            HxOp fieldOp = op.make("notes", BString.DEFAULT,
                                   BFacets.make("multiLine", true));
            return new Tab(com.tridium.hx.fieldeditors.BHxStringFE.INSTANCE, fieldOp, op);
        }

        public class NotesDialog extends Dialog {
            /**
             * Constructor
             *
             * @param title the dialog title
             * @param handler the handler
             */
            public NotesDialog(String title, Command handler) {
                super(title, handler);
            }

            /**
             * @see com.tridium.hx.Dialog#writeContent(HxOp)
             */
            protected void writeContent(HxOp op) throws Exception {
                getNotesTab(op).write();
            }
        }
    }


    /**
    *
    * ShowLive changes the view to the live security alarm console view.
    *
    */
   public class ShowLive extends SmartCommand {
       /**
        * ShowLive constructor
        *
        * @param view the view
        */
       public ShowLive(BHxView view) {
           super(view);
       }

       /**
        * @see SmartCommand#getName(HxOp)
        */
       public String getName(HxOp op) {
           return "showLive";
       }

       public BCommandEnablePolicy getEnablePolicy() {
           return BCommandEnablePolicy.always;
       }

       /**
        * Allow command for read-only users.
        *
        * @see com.tridium.smartTableHx.SmartCommand#readonlyEnablePolicy(HxOp)
        */
       public boolean readonlyEnablePolicy(HxOp op) {
           return true;
       }

       public boolean isTableCommand(HxOp op) {
           return true;
       }

       /**
        * @see SmartCommand#handle(HxOp)
        */
       public void handle(HxOp op) throws Exception {
           BOrd ord = op.getOrdWithoutViewQuery();
           // Reopens the same ord in the live security alarm console view.
           redirect(op, BOrd.make(ord + "|view:" + BLiveSecAlarmConsoleView.TYPE.toString()));
       }
   }

   public static class ConsoleList extends SmartCommand {
       /**
        * ConsoleList constructor
        *
        * @param view the view
        */
       public ConsoleList(BHxView view) {
           super(view);
       }

       /** @see SmartCommand#getName(HxOp) */
       public String getName(HxOp op) {
           return "consoleList";
       }

       public BCommandEnablePolicy getEnablePolicy() {
           return BCommandEnablePolicy.always;
       }

       /**
        * Allow command for read-only users.
        *
        * @see com.tridium.smartTableHx.SmartCommand#readonlyEnablePolicy(HxOp)
        */
       public boolean readonlyEnablePolicy(HxOp op) {
           return true;
       }

       public boolean isTableCommand(HxOp op) {
           return true;
       }

       /**
        * @see SmartCommand#handle(HxOp)
        */
       public void handle(HxOp op) throws Exception {
           BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
           // Redirects to the enterprise security service's alarm consoles container.
           BOrd ord = BOrd.make("station:|" + service.getAlarmConsoles().getSlotPathOrd());
           redirect(op, op.toUri(ord));
       }
   }

    public class ReviewVideo extends SmartCommand {
        private static final String HEIGHT = "600"; 
        private static final String WIDTH = "600";

        /**
         * @param view the view
         */
        public ReviewVideo(BHxView view) {
            super(view);
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#getName(HxOp)
         */
        public String getName(HxOp op) {
            return "reviewVideo";
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#getEnablePolicy()
         */
        public BCommandEnablePolicy getEnablePolicy() {
            return BCommandEnablePolicy.singleSelection;
        }

        /**
         * Allow command for read-only users.
         *
         * @see com.tridium.smartTableHx.SmartCommand#readonlyEnablePolicy(HxOp)
         */
        public boolean readonlyEnablePolicy(HxOp op) {
            return true;
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#handle(javax.baja.hx.HxOp)
         */
        public void handle(HxOp op) throws Exception {
            Lexicon lex = Lexicon.make(getClass());
            // Uses the uuid lookup so the video belongs to the selected alarm and not to another
            // alarm of the same source.
            BAlarmRecord[] records = getRecords(true, op);
            if( records != null && records.length != 0 ) {
                BAlarmRecord alarmRecord = records[0];
                try {
                    // Opens the popup only if the alarm has a cameraOrd or cameraHandleOrd facet.
                    // Otherwise an error dialog is shown.
                    if (alarmRecord.getAlarmFacet("cameraOrd") != null || alarmRecord.getAlarmFacet("cameraHandleOrd") != null) {
                        HtmlWriter out = op.getHtmlWriter();
                        BConsoleRecipient recip = (BConsoleRecipient)op.get();
                        // Writes script that opens a WIDTH x HEIGHT (600 x 600) popup. The popup
                        // is named 'reviewVideo' and gets the alarm uuid in its view query.
                        out.w("window.open('ord?local:|station:|" + recip.getSlotPath() + "|view:entsecHx:HxVideoReviewView?uuid=" + alarmRecord.getUuid() + ";width=" + WIDTH + ";height=" + HEIGHT + "','reviewVideo','width=" + WIDTH + ",height="+ HEIGHT + "');");
                    }
                    else {
                        new ErrorDialog(lex.getText("alarmHistory.nonVideoAlarmDialog.title"), new Exception(lex.getText("alarmHistory.nonVideoAlarmDialog.message"))).open(op);
                    }
                }
                catch( Exception e ) {
                    e.printStackTrace();
                }
            }
            else {
                new ErrorDialog(lex.getText("alarmHistory.noAlarmFoundErrorDialog.title"), new Exception(lex.getText("alarmHistory.noAlarmFoundErrorDialog.message"))).open(op);
            }
        }
    }
    
    public class AddNotes extends SmartCommand {
        Dialog dlg = new AlarmNotesDialog(getDisplayName(null), this);
        /**
         * @param view the view
         */
        public AddNotes(BHxView view) {
            super(view);
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#getName(javax.baja.hx.HxOp)
         */
        public String getName(HxOp op) {
            return "alarmNotes";
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#getEnablePolicy()
         */
        public BCommandEnablePolicy getEnablePolicy() {
            return BCommandEnablePolicy.anySelection;
        }

        /**
         * @see com.tridium.smartTableHx.SmartCommand#handle(javax.baja.hx.HxOp)
         */
        public void handle(HxOp op) throws Exception {
            // The first call opens the dialog. The submit returns here with the scoped "notes"
            // form value written by AlarmNotesDialog.
            if( !dlg.isSubmit(op) ) {
                dlg.open(op);
            }
            else {
                String notes = op.getFormValue("notes");

                // Adds the entered notes to the selected alarm records.
                BAlarmRecord[] records = getRecords(op);
                // In the collapsed view, the notes are added to every open alarm of each selected
                // source.
                addAlarmNotes(records, notes, op);
                reloadTable(op);
            }
        }
    }

    /**
     * Each record gets the new notes and is written back through the alarm database connection.
     * Records for which addNotes returns early are still written back unchanged.
     */
    public void addAlarmNotes( BAlarmRecord[] records, String notes, HxOp op ) throws AlarmException, IOException {
        for( int j=0; j < records.length; j++ ) {
            BAlarmRecord alarm = records[j];
            addNotes(alarm, notes, op);
            try (AlarmDbConnection conn = getAlarmConnection()) {
                conn.update(alarm);
            }
        }
    }

    /**
     * Prepends the new notes, headed by time and user name, to the notes
     * field of the alarm record
     *
     * @param rec the alarm record
     * @param newNotes the notes to add
     */
    protected void addNotes( BAlarmRecord rec, String newNotes, HxOp op ) {
        // Null notes leave the record unchanged. An empty string still adds a header with no text
        // under it.
        if( null == newNotes ) {
            return;
        }
        BFacets alarmData = rec.getAlarmData();
        String oldNotes = "";

        if( alarmData.get("notes") != null ) {
            oldNotes = alarmData.get("notes").toString();
        }

        StringBuffer notes = new StringBuffer();
        // The newest entry comes first. For example, adding "checked" to old notes "x" gives "##
        // <time> - <user> ##\nchecked\n\nx".
        notes.append("## " + BAbsTime.now() + " - " + op.getUser().getUsername() + " ##\n");
        notes.append(newNotes);
        notes.append("\n\n");
        notes.append(oldNotes);

        // Merges the new "notes" value into the existing alarm data so the other facets are kept.
        BFacets f = BFacets.make(alarmData,
                BFacets.make("notes", BString.make(notes.toString())));

        rec.setAlarmData(f);
    }

    public class AlarmNotesDialog extends Dialog {
        /**
         * @param title the dialog title
         * @param handler the handler
         */
        public AlarmNotesDialog(String title, Command handler) {
            super(title, handler);
        }

        /**
         * @see com.tridium.hx.Dialog#getCommands()
         */
        public Command[] getCommands() {
            return new Command[] { new Dialog.Submit(this), new Dialog.Cancel(this) };
        }

        /**
         * @see com.tridium.hx.Dialog#writeContent(javax.baja.hx.HxOp)
         */
        public void writeContent(HxOp op) throws Exception {
            String alarmNotes = getAlarmNotes(op);
            HtmlWriter out = op.getHtmlWriter();
            out.w("<div style='display:block;' >");
            // The existing notes are shown read-only. out.safe writes them through the writer's
            // escaping rather than as raw markup.
            out.w("<textarea rows='4' cols='40' readonly='yes' wrap='hard'>");
            out.safe(alarmNotes);    
            out.w("</textarea><br />");
            out.w("</div>");
            // The input is named with op.scope("notes") so AddNotes can read it back with
            // getFormValue("notes").
            out.w("<textarea rows='4' cols='40' name='" + op.scope("notes") + "' >");
            out.w("</textarea>");
        }

        private String getAlarmNotes( HxOp op ) throws Exception {
            BAlarmRecord[] records = getRecords(op);
            return getAlarmNotes(records, op); 
        }

        private String getAlarmNotes( BAlarmRecord[] records, HxOp op ) {
            StringBuffer buffer = new StringBuffer();
            // With more than one record selected, a lexicon message is shown in place of the
            // notes.
            if(records.length > 1) return lexicon.getText("hx.notes.multiple")+"\n";
            for( int j=0; j < records.length; j++ ) {
                BAlarmRecord alarm = records[j];
                BObject value = ( BObject )alarm.getAlarmData().get( "notes" );
                if( null != value ) {
                    buffer.append(value.toString());
                }
            }
            return buffer.toString();
        }
    }

    /**
     * @return returns the BAlarmService
     */
    public BAlarmService getAlarmService() {
        return (BAlarmService)Sys.getService(BAlarmService.TYPE);
    }

    /**
     * @return returns the AlarmDbConnection
     */
    public AlarmDbConnection getAlarmConnection() {
        BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
        return alarmService.getAlarmDb().getDbConnection(null);
    }

    // Alarm icon images
    private static BImage yellowAlarmImg = BImage.make("module://icons/x16/alarm.png");
    private static BImage redAlarmImg = BImage.make("module://alarm/com/tridium/alarm/icons/alarmRed.png");
    private static BImage greenAlarmImg = BImage.make("module://alarm/com/tridium/alarm/icons/alarmGreen.png");
    private static BImage orangeAlarmImg = BImage.make("module://alarm/com/tridium/alarm/icons/alarmOrange.png");
    private static BImage whiteAlarmImg = BImage.make("module://alarm/com/tridium/alarm/icons/alarmWhite.png");

    protected SmartCommand detailsCommand;
    protected SmartCommand acknowledgeCommand;
    protected SmartCommand forceClearCommand;
    protected SmartCommand showRecurring;
    protected SmartCommand showAll;
    protected SmartCommand showLive;
    protected SmartCommand reviewVideo;
    protected SmartCommand consoleList;
    protected SmartCommand addNotes;
}
