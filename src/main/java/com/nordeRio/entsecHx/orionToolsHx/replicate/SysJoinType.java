/*
 * Builds and holds the join state for one Orion record type between a subordinate station and the
 * local supervisor. makeFor picks the concrete subclass from the type spec. load then runs three
 * steps in order: it collects the type's summary properties, creates one JoinAction per record
 * scanned from the subordinate session, and opens a session on the local access control service so
 * the subclass's match can classify each action. getImportDescription, hasErrors, get and
 * adjustRef read the actions array and the actionByJaceId map, so they rely on load (and the
 * subclass's match/setActionByJaceId) having run first. The static tables tie each type to its
 * spec, its display list and its lexicon key.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.orionTools.replicate.BReplicableObject;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.baja.nre.util.Array;
import javax.baja.sys.BSimple;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * 
 * SysJoinType holds summary properties, JoinAction records
 * and an import status for an Entsec OrionType.
 *
 */

public abstract class SysJoinType
{
  
  /**
   * Protected constructor since this is an abstract base class.
   */
  protected SysJoinType(OrionType orionType)
  {
    // The type is fixed for the object's life; load, getSubordinateRecordsCursor and getOrionType
    // all work from it.
    this.orionType = orionType;
  }

  /**
   * Rebuilds summaryProps and actions from scratch on every call, so a second call discards any
   * earlier matching results held in the actions array.
   */
  public void load(SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
    ////////////////////////////////////////////////////////////////////
    // Summary information
    ////////////////////////////////////////////////////////////////////

    summaryProps = null;    
    // The 5 is only an initial capacity hint; the list grows as needed.
    Array summaryList = new Array(Property.class, 5);
    Property[] props = orionType.getProperties();

    for(int i=0; i<props.length; ++i)
    {
      // Keeps only properties whose default flags include the SUMMARY bit; a property with default
      // flags lacking that bit is skipped even if it is otherwise displayable.
      if ((props[i].getDefaultFlags() & Flags.SUMMARY) == 0) 
        continue;       

      // Reference properties are dropped even when flagged SUMMARY, so references are never shown
      // as summary columns.
      if (props[i].getType().is(BRef.TYPE)) 
        continue;       

      summaryList.add(props[i]);
    }

    // trim returns an array sized to the element count, and the cast holds because the Array was
    // created with Property.class as its component type.
    summaryProps = (Property[]) summaryList.trim();
    
    ////////////////////////////////////////////////////////////////////
    // Construct JoinAction for each object in the subordinate station   
    ////////////////////////////////////////////////////////////////////

    Array actionList = new Array(JoinAction.class);
    
    // Scans every record of this Orion type through the subordinate station's session.
    Cursor c = getSubordinateRecordsCursor(jaceConn);

    // Rows are created in cursor order, and get(index) later returns them in that same order.
    for(long count = 0;  c.next(); ++count)
    {
      BIOrionObject jaceObj = (BIOrionObject)c.get();

      actionList.add(new JoinAction(jaceObj));
    }    

    // An empty scan yields a zero-length array, which getImportDescription reports with the
    // join.noObjects text.
    actions = (JoinAction[]) actionList.trim();
     
    ///////////////////////////////////////////////////////
    // Make a session on the local station's AC service
    ///////////////////////////////////////////////////////

    BAccessControlService service =
      (BAccessControlService)Sys.getService(BAccessControlService.TYPE);
    // Starts as null so the finally block can tell whether createSession got far enough to need
    // closing.
    OrionSession supSession = null;

    // The try/finally closes the local session even if match throws, so a failed match never
    // leaves a session open.
    try
    {    
      supSession = service.createSession(null);
  
      ///////////////////////////////////////////////////////////////
      // Match JoinActions to supervisor objects
      ///////////////////////////////////////////////////////////////

      match(supSession, jaceConn, manifest); 
    }
    finally
    {    
      if (supSession != null)
      {
        supSession.close();
        supSession = null;
      }
    }
  }

  /**
   * Each call starts a new scan; load consumes it once, to build the actions.
   */
  public Cursor getSubordinateRecordsCursor(SubordinateConnection jaceConn)
  {
    return jaceConn.getSession().scan(orionType);
  }

  public BTypeImportStatus getImportStatus()
  {
    return importStatus;
  }

  /**
   * Summarises the actions as comma-separated count segments in a fixed order: errors, new,
   * matched, deleted, warnings. For example, 3 new, 5 matched and 1 action with a warning give "3
   * <new text>, 5 <matched text>, 1 <warnings text>", where each text comes from the lexicon.
   */
  public String getImportDescription()
  {
    // When the status is notConfigured, the status text is returned without touching actions, so
    // this branch does not need load to have run.
    if (getImportStatus().equals(BTypeImportStatus.notConfigured))
      return getImportStatus().toString();

    else if (actions.length == 0)
      return lex.getText("join.noObjects");
    
    int errors         = 0;
    int newObjects     = 0;
    int matchedObjects = 0;
    int deletedObjects = 0;
    int warnings       = 0;
    
    for (int i = 0; i < actions.length; ++i)
    {
      // ordinals: 0 error, 1 new, 2 matched, 3 deleted
      switch (actions[i].getStatus().getOrdinal())
      {
        case 0:          errors++;         break;
        case 1:          newObjects++;     break;
        case 2:          matchedObjects++; break;
        case 3:          deletedObjects++; break;
        // Any ordinal other than 0–3 throws, so a new object import status value needs its own
        // case here.
        default: throw new IllegalStateException();
      }
      
      // Warnings are counted separately from status, so one action can add to both the matched
      // count and the warnings count.
      if (actions[i].getWarningDescription() != null)
        warnings++;
    }

    // n counts the segments already written, so ", " goes only between segments and never leads
    // the string.
    int n = 0;
    
    StringBuffer sb = new StringBuffer();

    if (errors > 0)
    {
      sb.append(errors).append(' ').append(lex.getText("join.errors"));
      n++;
    }

    if (newObjects > 0)
    {
      if (n > 0)
        sb.append(", ");

      sb.append(newObjects).append(' ').append(lex.getText("join.newObjects"));
      n++;
    }

    if (matchedObjects > 0)
    {
      if (n > 0)
        sb.append(", ");

      sb.append(matchedObjects).append(' ').append(lex.getText("join.matchedObjects"));
      n++;
    }

    if (deletedObjects > 0)
    {
      if (n > 0)
        sb.append(", ");

      sb.append(deletedObjects).append(' ').append(lex.getText("join.deletedObjects"));
      n++;
    }
 
    if (warnings > 0)
    {
      if (n > 0)
        sb.append(", ");

      sb.append(warnings).append(' ').append(lex.getText("join.warnings"));
      n++;
    }

    return sb.toString();
  }

  public void setImportStatus(BTypeImportStatus s)
  {
    this.importStatus = s;
  }

  public Property[] getSummaryProperties()
  {
    return summaryProps;
  }

  /**
   * Null-safe, so it gives 0 before load has filled actions.
   */
  public int getRowCount()
  {
    return actions == null ? 0 : actions.length;
  }

  /**
   * The index must be in 0..getRowCount()-1, and load must have run.
   */
  public JoinAction get(int index)
  {
    return actions[index];
  }
  
  /**
   * Returns at the first action whose status is error; otherwise it scans all actions and returns
   * false.
   */
  public boolean hasErrors()
  {
    for (int i = 0; i < actions.length; ++i)
    {
      if (actions[i].getStatus().equals(BObjectImportStatus.error))
        return true;
    }
    
    return false;
  }
  
  ////////////////////////////////////////////////////////////////
  // Abstract methods
  ////////////////////////////////////////////////////////////////

  protected abstract void match(OrionSession session, SubordinateConnection jaceConn, SysJoinManifest manifest);

  /**
   * Implemented by each subclass to apply its actions to the supervisor through the given session,
   * reporting through the job.
   */
  public abstract void join(OrionSession session, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest);

  /**
   * Gives the value a subclass uses to identify a subordinate record.
   */
  public abstract BSimple getKey(BIOrionObject jaceObj);
  
  ////////////////////////////////////////////////////////////////
  // Public access
  ////////////////////////////////////////////////////////////////

  protected final BIOrionObject copyObject(BIOrionObject oldObj)
  {
    // Makes a fresh instance of the same Orion type and copies the old object into it; the cast
    // requires that type's instances to be BReplicableObject, or a ClassCastException follows.
    BReplicableObject newObj = (BReplicableObject)oldObj.getOrionType().getInstance();

    newObj.copyFrom(oldObj);
    
    return newObj;
  }

  /**
   * Repoints a child record's reference from the parent's subordinate id to the parent's
   * supervisor key. For example, if the child's ref holds jace id 7 and the parent's action for 7
   * is matchedObject with match key 42, the ref is replaced by one to key 42 under the parent's
   * type spec.
   */
  public static void adjustRef(BOrionObject childJaceObj, String refName, SysJoinType parentJoin)
  {
    BRef ref = (BRef)childJaceObj.get(refName);
     
    // Unbound references are left as they are.
    if (!ref.isBound())
      return;

    JoinAction action = parentJoin.getActionByJaceId(ref.getId());

    // If the parent join has no action for this id (never registered through setActionByJaceId),
    // the reference is left unchanged.
    if (action == null)
      return;

    // Only matched parents are rewritten; under any other status the ref keeps its subordinate id.
    if (action.getStatus().equals(BObjectImportStatus.matchedObject))
    {
      BSimple supKey = action.getMatchKey();

      ref = BRef.make(parentJoin.getOrionType().getTypeSpec(), supKey);
      
      childJaceObj.set(refName, ref);
    }
  }
  
  /**
   * Returns null for ids never registered; lookup goes by the BSimple's equals/hashCode.
   */
  public JoinAction getActionByJaceId(BSimple jaceId)
  {
    return (JoinAction)actionByJaceId.get(jaceId);
  }

  public void setActionByJaceId(BSimple jaceId, JoinAction action)
  {
    actionByJaceId.put(jaceId, action);
  }

  public OrionType getOrionType()
  {
    return orionType;
  }

  /**
   * Chooses the subclass by comparing type specs; Tenant and InfoTemplate get their subclasses
   * built with their id and match property names, and any spec not listed throws
   * IllegalStateException. Every entry of ALL_TYPES has a branch here.
   */
  public static SysJoinType makeFor(OrionType type)
  {
    if (type.getTypeSpec().equals(ACCREADER_SPEC))
      return new SysJoinTypeAccReaderRec();
       
    else if (type.getTypeSpec().equals(ACCFLOOR_SPEC))
      return new SysJoinTypeAccFloorRec();

    else if (type.getTypeSpec().equals(TENANT_SPEC))
      return new SysJoinTypeSimple(type, TENANT_ID, TENANT_MATCH);
  
    else if (type.getTypeSpec().equals(PERSONINFO_SPEC))
      return new SysJoinTypePersonInfo();

    else if (type.getTypeSpec().equals(INFOTEMPLATE_SPEC))
      return new SysJoinTypeInfoTemplate(type, INFOTEMPLATE_ID, INFOTEMPLATE_MATCH);
  
    else if (type.getTypeSpec().equals(KEYPAD_SPEC))
      return new SysJoinTypeKeypadFormat();

    else if (type.getTypeSpec().equals(WIEGAND_SPEC))
      return new SysJoinTypeWiegandFormat();

    else if (type.getTypeSpec().equals(PERSON_SPEC))
      return new SysJoinTypePerson();
    
    else if (type.getTypeSpec().equals(BADGE_SPEC))
      return new SysJoinTypeBadge();
    
    else if (type.getTypeSpec().equals(NIAGARA_INT_SPEC))
      return new SysJoinTypeNiagaraIntegrationID();

    else if (type.getTypeSpec().equals(ACCESSRIGHT_SPEC))
      return new SysJoinTypeAccessRight();
    
    else if (type.getTypeSpec().equals(PERSONACCJOIN_SPEC))
      return new SysJoinTypePersonAccJoin();
  
    else if (type.getTypeSpec().equals(ACCREADERJOIN_SPEC))
      return new SysJoinTypeAccReaderJoin();

    else if (type.getTypeSpec().equals(ACCFLOORJOIN_SPEC))
      return new SysJoinTypeAccFloorJoin();

    else if (type.getTypeSpec().equals(INTRUSIONPIN_SPEC))
      return new SysJoinTypeIntrusionPin();
    
    else if (type.getTypeSpec().equals(INTRUSIONPINJOIN_SPEC))
      return new SysJoinTypeIntrusionPinJoin();
    
    else if (type.getTypeSpec().equals(INTRUSIONZONEGROUP_SPEC))
      return new SysJoinTypeIntrusionZoneGroup();
       
    else if (type.getTypeSpec().equals(INTRUSIONZONE_SPEC))
      return new SysJoinTypeIntrusionZoneRec();

    else if (type.getTypeSpec().equals(THREATLEVELGROUP_SPEC))
      return new SysJoinTypeThreatLevelGroupRec();
       
    else if (type.getTypeSpec().equals(THREATLEVELBADGEJOIN_SPEC))
      return new SysJoinTypeThreatLevelBadgeJoin();

    else if (type.getTypeSpec().equals(THREATLEVELSTATIONJOIN_SPEC))
      return new SysJoinTypeThreatLevelStationJoin();
       
    else if (type.getTypeSpec().equals(THREATLEVEL_SPEC))
      return new SysJoinTypeThreatLevel();
      
    else throw new IllegalStateException();
  }

  ////////////////////////////////////////////////////////////////
  // Type specs and types
  ////////////////////////////////////////////////////////////////

  public static final BTypeSpec ACCREADER_SPEC = BTypeSpec.make("entsec:AccReaderRec");
  /**
   * Each spec names a type in the entsec module; the type constants below are resolved from these.
   */
  public static final BTypeSpec ACCFLOOR_SPEC  = BTypeSpec.make("entsec:AccFloorRec");  
  public static final BTypeSpec TENANT_SPEC    = BTypeSpec.make("entsec:Tenant");
  public static final BTypeSpec PERSONINFO_SPEC = BTypeSpec.make("entsec:PersonInfo");
  public static final BTypeSpec INFOTEMPLATE_SPEC = BTypeSpec.make("entsec:InfoTemplate");
  public static final BTypeSpec KEYPAD_SPEC    = BTypeSpec.make("entsec:KeypadFormat");
  public static final BTypeSpec WIEGAND_SPEC   = BTypeSpec.make("entsec:WiegandFormat");
  public static final BTypeSpec PERSON_SPEC = BTypeSpec.make("entsec:Person");
  public static final BTypeSpec BADGE_SPEC = BTypeSpec.make("entsec:Badge");
  public static final BTypeSpec NIAGARA_INT_SPEC = BTypeSpec.make("entsec:NiagaraIntegrationID");
  public static final BTypeSpec ACCESSRIGHT_SPEC = BTypeSpec.make("entsec:AccessRight");
  public static final BTypeSpec PERSONACCJOIN_SPEC = BTypeSpec.make("entsec:PersonAccJoin");
  public static final BTypeSpec ACCREADERJOIN_SPEC = BTypeSpec.make("entsec:AccReaderJoin");
  public static final BTypeSpec ACCFLOORJOIN_SPEC = BTypeSpec.make("entsec:AccFloorJoin");
  public static final BTypeSpec INTRUSIONPIN_SPEC = BTypeSpec.make("entsec:IntrusionPin");
  public static final BTypeSpec INTRUSIONPINJOIN_SPEC = BTypeSpec.make("entsec:IntrusionPinJoin");
  public static final BTypeSpec INTRUSIONZONE_SPEC = BTypeSpec.make("entsec:IntrusionZoneRec"); 
  public static final BTypeSpec INTRUSIONZONEGROUP_SPEC = BTypeSpec.make("entsec:IntrusionZoneGroup");
  public static final BTypeSpec THREATLEVELGROUP_SPEC = BTypeSpec.make("entsec:ThreatLevelGroupRec");
  public static final BTypeSpec THREATLEVELBADGEJOIN_SPEC = BTypeSpec.make("entsec:ThreatLevelBadgeJoin");
  public static final BTypeSpec THREATLEVELSTATIONJOIN_SPEC = BTypeSpec.make("entsec:ThreatLevelStationJoin");
  public static final BTypeSpec THREATLEVEL_SPEC = BTypeSpec.make("entsec:ThreatLevel");

  /**
   * Resolved once, when the class initialises, so the entsec types must be loadable by then.
   */
  public static final OrionType ACCREADER_TYPE = (OrionType)ACCREADER_SPEC.getResolvedType();
  public static final OrionType ACCFLOOR_TYPE  = (OrionType)ACCFLOOR_SPEC.getResolvedType();
  public static final OrionType TENANT_TYPE    = (OrionType)TENANT_SPEC.getResolvedType();
  public static final OrionType PERSONINFO_TYPE   = (OrionType)PERSONINFO_SPEC.getResolvedType();
  public static final OrionType INFOTEMPLATE_TYPE = (OrionType)INFOTEMPLATE_SPEC.getResolvedType();
  public static final OrionType KEYPAD_TYPE    = (OrionType)KEYPAD_SPEC.getResolvedType();
  public static final OrionType WIEGAND_TYPE   = (OrionType)WIEGAND_SPEC.getResolvedType();
  public static final OrionType PERSON_TYPE = (OrionType)PERSON_SPEC.getResolvedType();
  public static final OrionType BADGE_TYPE = (OrionType)BADGE_SPEC.getResolvedType();
  public static final OrionType NIAGARA_INT_TYPE = (OrionType)NIAGARA_INT_SPEC.getResolvedType();
  public static final OrionType ACCESSRIGHT_TYPE = (OrionType)ACCESSRIGHT_SPEC.getResolvedType();
  public static final OrionType PERSONACCJOIN_TYPE = (OrionType)PERSONACCJOIN_SPEC.getResolvedType();
  public static final OrionType ACCREADERJOIN_TYPE = (OrionType)ACCREADERJOIN_SPEC.getResolvedType();
  public static final OrionType ACCFLOORJOIN_TYPE = (OrionType)ACCFLOORJOIN_SPEC.getResolvedType();
  public static final OrionType INTRUSIONPIN_TYPE = (OrionType)INTRUSIONPIN_SPEC.getResolvedType();
  public static final OrionType INTRUSIONPINJOIN_TYPE = (OrionType)INTRUSIONPINJOIN_SPEC.getResolvedType();
  public static final OrionType INTRUSIONZONE_TYPE = (OrionType)INTRUSIONZONE_SPEC.getResolvedType();
  public static final OrionType INTRUSIONZONEGROUP_TYPE = (OrionType)INTRUSIONZONEGROUP_SPEC.getResolvedType();
  public static final OrionType THREATLEVELGROUP_TYPE = (OrionType)THREATLEVELGROUP_SPEC.getResolvedType();
  public static final OrionType THREATLEVELBADGEJOIN_TYPE = (OrionType)THREATLEVELBADGEJOIN_SPEC.getResolvedType();
  public static final OrionType THREATLEVELSTATIONJOIN_TYPE = (OrionType)THREATLEVELSTATIONJOIN_SPEC.getResolvedType();
  public static final OrionType THREATLEVEL_TYPE = (OrionType)THREATLEVEL_SPEC.getResolvedType();

  
  /**
   * The threat list is chosen whenever the security service reports threat support as available.
   */
  public static OrionType[] getDisplayedTypes() {
  	if (BEnterpriseSecurityService.isThreatAvailable()) {
  		return DISPLAYED_THREAT_TYPES;
  	}
  	else {
			return DISPLAYED_NON_THREAT_TYPES;
		}
  }
  
  /**
   * Compared with the non-threat list, this one adds InfoTemplate, ThreatLevelGroup and
   * ThreatLevel; neither list contains the join-record types, PersonInfo or IntrusionZoneGroup.
   */
  public static final OrionType[] DISPLAYED_THREAT_TYPES = { 
  	TENANT_TYPE           ,
    KEYPAD_TYPE            ,
    WIEGAND_TYPE            ,
    PERSON_TYPE             ,
    INFOTEMPLATE_TYPE ,
    BADGE_TYPE              ,
    NIAGARA_INT_TYPE         ,
    ACCESSRIGHT_TYPE          ,
    INTRUSIONZONE_TYPE          ,
    INTRUSIONPIN_TYPE            ,
    ACCREADER_TYPE            ,
    ACCFLOOR_TYPE              ,
    THREATLEVELGROUP_TYPE               ,
    THREATLEVEL_TYPE         
  };
  
  public static final OrionType[] DISPLAYED_NON_THREAT_TYPES = { 
    TENANT_TYPE           ,
    KEYPAD_TYPE            ,
    WIEGAND_TYPE            ,
    PERSON_TYPE             ,
    BADGE_TYPE              ,
    NIAGARA_INT_TYPE         ,
    ACCESSRIGHT_TYPE          ,
    INTRUSIONZONE_TYPE          ,
    INTRUSIONPIN_TYPE            ,
    ACCREADER_TYPE            ,
    ACCFLOOR_TYPE               
  };
  
  /**
   * All 22 types handled by makeFor, including those not displayed.
   */
  public static final OrionType[] ALL_TYPES =
    new OrionType[]
    {
      ACCREADER_TYPE            ,
      ACCFLOOR_TYPE            ,
      INTRUSIONZONE_TYPE            ,
      INTRUSIONZONEGROUP_TYPE  ,     
      TENANT_TYPE                ,
      KEYPAD_TYPE                 ,
      WIEGAND_TYPE                ,
      PERSON_TYPE                 , 
      INFOTEMPLATE_TYPE           , 
      PERSONINFO_TYPE             , 
      BADGE_TYPE                  ,
      NIAGARA_INT_TYPE                    , 
      THREATLEVELGROUP_TYPE               ,
      ACCESSRIGHT_TYPE                    ,
      INTRUSIONPIN_TYPE                ,
      PERSONACCJOIN_TYPE              ,
      ACCREADERJOIN_TYPE               ,
      ACCFLOORJOIN_TYPE               ,
      INTRUSIONPINJOIN_TYPE           ,
      THREATLEVELBADGEJOIN_TYPE       ,
      THREATLEVELSTATIONJOIN_TYPE     ,
      THREATLEVEL_TYPE
    };

  ////////////////////////////////////////////////////////////////
  // Lexicon methods for UI
  ////////////////////////////////////////////////////////////////

  private static final Map lexText = new HashMap();
  /**
   * Final and assigned only in the static block below.
   */
  private static final Lexicon lex;
  
  /**
   * Static initialisers run in source order, so this block sees the type constants already
   * resolved; moved above them, it would put null keys into lexText.
   */
  static
  {
    // Covers the 14 displayed types only; types without an entry get null from
    // getLexiconText(OrionType).
    lexText.put(TENANT_TYPE,            "join.tenant");
    lexText.put(KEYPAD_TYPE,            "join.keypadFormat");
    lexText.put(WIEGAND_TYPE,           "join.wiegandFormat");
    lexText.put(PERSON_TYPE,            "join.person");
    lexText.put(BADGE_TYPE,             "join.badge");
    lexText.put(NIAGARA_INT_TYPE,       "join.niagaraIntegrationID");
    lexText.put(ACCESSRIGHT_TYPE,       "join.accessRight");
    lexText.put(INTRUSIONPIN_TYPE,      "join.intrusionPin");
    lexText.put(INTRUSIONZONE_TYPE,     "join.intrusionZone");
    lexText.put(ACCREADER_TYPE,         "join.accessReader");
    lexText.put(ACCFLOOR_TYPE,          "join.accessFloor");
    lexText.put(THREATLEVELGROUP_TYPE,  "join.threatLevelGroup");
    lexText.put(THREATLEVEL_TYPE,       "join.threatLevel");
    lexText.put(INFOTEMPLATE_TYPE,      "join.infoTemplate");
     
    lex = Lexicon.make("entsecHx");
  }
   
  /**
   * This method returns the lexicon key for a given OrionType.
   */
  public static String getLexiconText(OrionType type)
  {
    // Returns the lexicon key, not the translated text; it is null for types without an entry.
    return (String)lexText.get(type);
  }

  /**
   * A missing key returns the key itself; otherwise placeholders such as {0} are filled from args
   * by MessageFormat.
   */
  public static String getLexiconText(String lexiconKey, Object[] args)
  {
    String value = lex.get(lexiconKey);
    
    if (value == null)
      return lexiconKey;
    
    return MessageFormat.format(value, args);
  }

  /**
   * Unlike the two-argument form, this one has no fallback and returns whatever lex.get gives for
   * a missing key.
   */
  public static String getLexiconText(String lexiconKey)
  {
    return lex.get(lexiconKey);
  }
  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private Map actionByJaceId = new HashMap(); 
  
  /**
   * Set once, in the constructor.
   */
  private OrionType orionType;
  
  /**
   * Null until load runs, then holds the filtered summary properties.
   */
  private Property[] summaryProps;
  
  /**
   * Begins as notConfigured, which makes getImportDescription return the status text instead of
   * counts.
   */
  private BTypeImportStatus importStatus = BTypeImportStatus.notConfigured;
  
  /**
   * Protected so subclass match and join code can read and update the per-record actions that load
   * created.
   */
  protected JoinAction[] actions; 
  
  ////////////////////////////////////////////////////////////////
  // Id and match property names
  ////////////////////////////////////////////////////////////////

  private static final String TENANT_ID        = "tenantId";
  /**
   * Passed with TENANT_ID by makeFor to the Tenant subclass as its id and match property names.
   */
  private static final String TENANT_MATCH     = "tenantName";

  /**
   * Passed with INFOTEMPLATE_MATCH by makeFor to the InfoTemplate subclass.
   */
  private static final String INFOTEMPLATE_ID        = "infoTemplateId";
  private static final String INFOTEMPLATE_MATCH     = "infoTemplateName";

  private static final String KEYPAD_ID        = "keypadFormatId";
  private static final String KEYPAD_MATCH     = "keypadFormatName";

  ////////////////////////////////////////////////////////////////
  // Constants
  ////////////////////////////////////////////////////////////////
  
  // Batch sizes available to subclasses.
  protected static int CHUNK_SIZE = 500;
  
  protected static int EXECUTE_SIZE = 10000;

}
