/*
 * Serves as the browser profile for the security web UI. It decides which views a target offers
 * and in what order, and wraps each page in a header: station name, alarm-console icons, a
 * recent-job icon, tenant-filter and new-window icons, and help and logout links, followed by the
 * nav bar and the view. On every update it relinks the user's alarm console options to the current
 * console recipient, and it may emit script that pops up the console. A static disconnected flag,
 * shared by every page, controls both the reconnect script and the header's disconnected style.
 * Guided-tour state lives on the enterprise security service, as a cached GuidedTour and a dynamic
 * guidedTourStepNumber slot.
 */
package com.norderio.entsecHx;

import com.tridium.alarm.BConsoleRecipient;
import com.tridium.hx.BHxWebWidget;
import com.tridium.nd.sysdef.SysDefException;
import com.tridium.orion.BIMappable;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.accessDriver.BAccessInputOutputModule;
import com.norderio.accessDriver.BBase2ReaderModule;
import com.norderio.accessDriver.BRemote2ReaderModule;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.orionTools.BTenantFilterOptions;
import com.norderio.entsec.orionTools.RemoteUtil;
import com.norderio.entsec.photoID.video.BPhotoIDCamera;
import com.norderio.entsec.photoID.video.BPhotoIDViewerComponent;
import com.norderio.entsec.securityUtil.BActivityMonitor;
import com.norderio.entsec.securityUtil.BPlatformSetup;
import com.norderio.entsec.securityUtil.alarm.BPopupOptions;
import com.norderio.entsec.securityUtil.alarm.BSecurityAlarmConsoleOptions;
import com.norderio.entsec.threat.BThreatLevelGroupRec;
import com.norderio.entsec.user.BIEntsecProfile;
import com.norderio.entsecHx.help.HelpCommand;
import com.norderio.entsecHx.orionHx.BHxDynamicTableConfig;
import com.norderio.entsecHx.orionToolsHx.BHxTenantFilterFE;
import com.norderio.entsecHx.orionToolsHx.TenantFilterCommand;
import com.norderio.entsecHx.securityUtilHx.HxLocalizableExceptionTranslator;
import com.norderio.entsecHx.securityUtilHx.job.BHxAbstractJobView;
import com.norderio.guidedTour.GuidedTour;
import com.norderio.guidedTour.IGuidedTourProfile;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.agent.BAbstractPxView;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDriverContainer;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.hx.BHxProfile;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.ViewQuery;
import javax.baja.nav.BINavNode;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.registry.DependencyInfo;
import javax.baja.registry.ModuleInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BServiceContainer;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconModule;
import javax.baja.web.UserAgent;

/**
 * This is the profile for UX enterpriseSecurity.
 */

public class BHxAccessProfile extends BHxProfile
  implements BIEntsecProfile, IGuidedTourProfile
{
  //region Class
  public static final BHxAccessProfile INSTANCE = new BHxAccessProfile();
  public static final Type TYPE = Sys.loadType(BHxAccessProfile.class);

  /**
   * Drawn as the last row of writeNavMenu's table.
   */
  public static final BImage POWERED = BImage.make(BIcon.make("module://entsec/rc/poweredByNiagara.png"));

  public static final BImage HEADER_TRANSITION = BImage.make(BIcon.make("module://entsec/rc/HeaderTransition.png"));
  public static final BOrd HEADER_RIGHT = BOrd.make("module://entsec/rc/HeaderRight.png");

  /**
   * Resolved once, at class load; hasView compares agent types against it to decide whether the Px
   * wrapper view applies to a target.
   */
  public static final TypeInfo wrapper = BTypeSpec.make("entsecHx:HxPxWbWrapper").getTypeInfo();

  /**
   * Handed out by getViewWindow; every caller gets this one shared instance.
   */
  public static final BInsets insets = BInsets.make(160, 11, 11, 11);

  /**
   * Lexicon of the module that holds this class; it supplies the logout text, the logged-in
   * tooltip and the logout confirmation message.
   */
  protected static final LexiconModule lex = LexiconModule.make(Sys.getModuleForClass(BHxAccessProfile.class).getModuleName());

  //endregion

  //region Commands
  public Command logout;
  /**
   * The constructor assigns and registers these commands. Help and logout are drawn in the
   * header's logout row, and tenantFilterCommand and newWindow are drawn as image commands in the
   * alarm-status row.
   */
  public SmartCommand help;
  public SmartCommand newWindow;
  /**
   * Besides being drawn, it gets a chance to handle a request in processDocument when the
   * superclass has not handled it.
   */
  public TenantFilterCommand tenantFilterCommand;

  //endregion

  //region Fields

  public NavBar navBar = new NavBar();  // shared
  /**
   * Instance fields of the single INSTANCE, so every page rendered through this profile uses the
   * same objects; navBar.write runs between the header and the view in doBody.
   */
  public AutoLogoff autoLogoff = new AutoLogoff(); // shared
  /**
   * These lookups go through typeInfo, so each is null when the registry throws for its type spec,
   * instead of failing class loading.
   */
  private static final TypeInfo widgetType = typeInfo("bajaui:Widget");
  private static final TypeInfo hxViewType = typeInfo("hx:HxView");
  private static final TypeInfo hxPxWbViewType = typeInfo("hx:HxPxWbView");
  /**
   * For a Mozilla-product agent to count as IE in compareIEUserAgentHeader, its comments must
   * contain every entry here.
   */
  private static final String[] IEUSERAGENTCOMMENTS = {"Trident/7.0"};
  private static final String BROWSER_PRODUCT_NAME = "Mozilla";

  //endregion

  //region Construction
  protected BHxAccessProfile()
  {
    // Each command is assigned to its field and registered in one expression, so all four fields
    // are set before the profile renders anything. They are built with a null view because they
    // belong to the profile, not to one view.
    registerEvent(logout = new Logout(null));
    registerEvent(help = new HelpCommand(null));
    registerEvent(tenantFilterCommand = new TenantFilterCommand(null));
    registerEvent(newWindow = new NewWindow(null));

  }



  /**
   * Emits script between SmartCommand.tryException and catchException. IE gets the applet's first
   * child set to screen height minus viewTitleHeight minus the profile height; for example, 900 -
   * 40 - 160 gives 700px. Other browsers get zero height on the child, the element, its parent and
   * its grandparent.
   */
  public static void fixAppletHeight(String appletParentId, int viewTitleHeight, HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    SmartCommand.tryException(op);
    //Set height of applet based on screen size and title frame
    out.w("var height = hx.getScreenHeight() - " + viewTitleHeight + " - entsecHx.getProfileHeight();");
    if(isIE(op))
    {
      out.w("$$('"+ appletParentId + "').firstChild.style.height=height + 'px';");
    }
    else
    {
      out.w("$$('"+ appletParentId + "').firstChild.style.height='0px';");
      out.w("$$('"+ appletParentId + "').parentElement.parentElement.style.height='0px';");
      out.w("$$('"+ appletParentId + "').parentElement.style.height='0px';");
      out.w("$$('"+ appletParentId + "').style.height='0px';");
    }

    SmartCommand.catchException(op);
  }

  /**
   * Emits script setting the first child's display to "none" when hidden, or to "" to restore its
   * default display. Both the id and the value are escaped as JS string literals.
   */
  public static void hideApplet(String appletParentId, boolean hidden, HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    String value = "none";
    if (!hidden) value = "";

    SmartCommand.tryException(op);
    String quote = "'";
    final String outerQuote = HxUtil.getOuterQuote(op);
    out.w("$$(" + quote + HxUtil.escapeJsStringLiteral(appletParentId) + quote + ").firstChild.style.display='" + HxUtil.escapeJsStringLiteral(value) + "';");
    SmartCommand.catchException(op);
  }

  /**
   * Delegates to compareIEUserAgentHeader with the request's user-agent comments, IE flag and
   * product name.
   */
  public static boolean isIE(HxOp op)
  {
    final UserAgent userAgent = op.getUserAgent();
    return compareIEUserAgentHeader(userAgent.getComments(), userAgent.isIE(), userAgent.getProduct().name);
  }

  /**
   * True when UserAgent already reports IE, or when the product name starts with "Mozilla" and the
   * comments hold every IE token. For example, product "Mozilla" with comments ["Windows NT 10.0",
   * "Trident/7.0", "rv:11.0"] gives true even if isUserAgentIE is false. An empty comments array
   * fails containsAll, so only the IE flag can make it true.
   */
  public static boolean compareIEUserAgentHeader(String[] userAgentComments, boolean isUserAgentIE, String productName)
  {
    boolean isIE = false;
    List userAgentCommentsFromOP =Arrays.asList(userAgentComments);
    List userAgentsCommentForIE =Arrays.asList(IEUSERAGENTCOMMENTS);

    if(isUserAgentIE || (productName.startsWith(BROWSER_PRODUCT_NAME) && (userAgentCommentsFromOP.containsAll(userAgentsCommentForIE))))
      isIE = true;

    return isIE;
  }

  /**
   * Turns a registry RuntimeException for an unknown or unloadable spec into a null result.
   */
  static TypeInfo typeInfo(String typeSpec) {
    try {
      return Sys.getRegistry().getType(typeSpec);
    } catch (RuntimeException e) {
      return null;
    }
  }

  //endregion
    private static boolean disconnected = false;


  /**
   * Sets the static flag, then emits entsecHx.timeout(). While the flag is set, updateDocument
   * stops writing entsecHx.reconnect() and doBody gives the station name the disconnected class.
   * Because the flag is static, this holds for every session until connect is called.
   */
  public static void disconnect(HxOp op) throws Exception{
    disconnected = true;
    SmartCommand.tryException(op);
    op.getHtmlWriter().w("entsecHx.timeout();");
    SmartCommand.catchException(op);
  }

  /**
   * Clears the shared flag and emits entsecHx.reconnect(), which restores normal header styling on
   * later renders.
   */
  public static void connect(HxOp op) throws Exception{
    disconnected = false;
    SmartCommand.tryException(op);
    op.getHtmlWriter().w("entsecHx.reconnect();");
    SmartCommand.catchException(op);
  }

  //region Profile

  public Type getType() { return TYPE; }

  public String getAppName() { return "entsec"; }

  /**
   * Rules are checked in order: two agent types are always excluded, then the Px wrapper rule,
   * then the widget rule; any other agent is allowed.
   */
  public boolean hasView(BObject target, AgentInfo agentInfo)
  {
    if(agentInfo.getAgentType().toString().equals("obixDriver:ObjectToObix"))
    return false;
    if(agentInfo.getAgentType().toString().equals("schedule:HxCalendarScheduler"))
      return false;
    // The wrapper is offered only for a component. The first property the cursor yields that is a
    // BAbstractPxView decides: true unless its media is hx:HxPxMedia. With no such property, or
    // for a non-component target, the result is false.
    if(agentInfo.getAgentType().equals(wrapper))
    {
      if(target instanceof BComponent)
      {
        SlotCursor c = ((BComponent)target).getProperties();
        while(c.next(AgentInfo.class))
        {
          if(c.get() instanceof BAbstractPxView)
          {
            BAbstractPxView pxView = (BAbstractPxView)c. get();
            BTypeSpec media = pxView.getMedia();
            if(media.getModuleName().equals("hx") && media.getTypeName().equals("HxPxMedia"))
            {
              return false;
            }
            else
            {
              return true;
            }
          }
        }
        return false;
      }
      else
        return false;
    }
    // For a widget agent, the registered Hx views of that widget type are scanned. It is true if
    // any of them is neither an HxPxWbView nor a BHxPxWbWrapper. It is false when every one is
    // such a view, or when none is registered.
    if (agentInfo.getAgentType().is(widgetType)) {
      AgentList hxViews = Sys.getRegistry().getAgents(agentInfo.getAgentType());
      hxViews = hxViews.filter(AgentFilter.is(hxViewType));
      for (int i = 0; i < hxViews.size(); i++) {
        AgentInfo hxView = hxViews.get(i);
        if (!hxView.getAgentType().is(hxPxWbViewType) && !hxView.getAgentType().is(BHxPxWbWrapper.TYPE))
          return true;
      }
      return false;
    }
    
    return true;
  }

  /**
   * Starts from the superclass list and reorders it. Each toTop moves a view to the front, so a
   * later rule that matches beats an earlier one. For example, a BCalendarSchedule target in
   * surveillance mode ends with HxCalendarScheduleView first, not the surveillance viewer.
   */
  public AgentList getViews(HxOp op)
  {
    AgentList list = super.getViews(op);
    
    // When the video review view comes before the entsec alarm console, their places are
    // exchanged. For example, indices 1 and 3 put the console at 1 and video review at 3.
    int videoIndex = list.indexOf("videoHx:VideoReviewView");
    int entsecAlarmIndex = list.indexOf("entsecHx:HxEntsecAlarmConsole");
    if(videoIndex > -1 && entsecAlarmIndex > -1 &&  videoIndex < entsecAlarmIndex)
      list.swap(videoIndex, entsecAlarmIndex);

    // The Px wrapper, when present, is moved to the front before the context-specific rules run,
    // so any later toTop can still displace it.
    if(list.indexOf("entsecHx:HxPxWbWrapper") > -1)
    {
      int indexHxPxWrapper = list.indexOf("entsecHx:HxPxWbWrapper");
      list.toTop(indexHxPxWrapper);
    }

    list.remove("ndriver:NDeviceUxManager");

    BObject contextObject = op.get();
    boolean isNiagaraWebLauncher = op.getUserAgent().isNiagaraWebLauncher();
    // With no viewType parameter, the surveillance branch runs by default. Any value other than
    // "playback" or "surveillance" skips both video branches.
    String viewType = op.getViewParameter("viewType", "surveillance");
    if(viewType.equals("playback"))
    {
      if(isNiagaraWebLauncher)
      {
        list.toTop("videoHx:HxVideoPlaybackChooserView");
      }
      else
        {
          list.toTop("videoDriver:WebVideoPlayback");
        }
    } 
    if(viewType.equals("surveillance"))
    {
      // The live-video choice requires LiveVideo at index 1 exactly, the second entry. At any
      // other index, or absent, the launcher gets the multistream viewer and a browser gets the
      // web surveillance viewer.
      if(isNiagaraWebLauncher && list.indexOf("videoDriver:LiveVideo")==1)
      {
        list.toTop("videoHx:LiveVideoViewer");
      }
      else if(isNiagaraWebLauncher)
      {
        list.toTop("videoHx:HxVideoMultistreamViewer");
      }
      else
        {
          if(list.indexOf("videoDriver:LiveVideo")==1)
          {
            list.toTop("videoDriver:WebLiveVideo");
          }
          else
            {
              list.toTop("videoDriver:WebSurveillanceViewer");
            }
        }
    }
   
    if(op.get().getType().is(BPhotoIDViewerComponent.TYPE))
    { 
         if(isNiagaraWebLauncher)
         {
           list.toTop("entsecHx:HxPhotoIDsView");
         }
         else
             list.toTop("entsecHx:PhotoIDsUxView");
    }
    
    // Console recipients get an alarm console view, except activity monitors: the launcher gets
    // the live view, a browser the Hx console.
    if(contextObject instanceof BConsoleRecipient && !(contextObject  instanceof  BActivityMonitor))
    {
      if(isNiagaraWebLauncher )
      {
        list.toTop("entsecHx:LiveSecAlarmConsoleView");
      }
      else
        {
          list.toTop("entsecHx:HxEntsecAlarmConsole");
        }
    }
  if(contextObject instanceof BCalendarSchedule)
  {
    list.toTop("entsecHx:HxCalendarScheduleView");
  }

    // Both reader-module types and the input/output module share one access device view.
    if(contextObject instanceof BBase2ReaderModule || contextObject instanceof BAccessInputOutputModule || contextObject instanceof BRemote2ReaderModule)
  {
    list.toTop("entsecHx:HxAccessDeviceView");
  }
    // The camera view is promoted only outside the Niagara Web Launcher; launcher clients keep the
    // default order for cameras.
    if(contextObject instanceof BPhotoIDCamera && !isNiagaraWebLauncher)
    {
      list.toTop("entsecHx:PhotoIdUxCamera");
    }
    return list;
  }
  
  /**
   * True only when the agent's module is videoHx, its type is neither WebLiveVideo nor
   * WebVideoPlayback, and the module defining the target's type lists devVideoDriver among its
   * runtime dependencies. When reading dependencies throws, the stack trace is printed and the
   * result is false.
   */
  public boolean isUnsupportDevVideoDriverView (BObject o, AgentInfo agentInfo)
  {
    if(agentInfo.getAgentType().getModuleName().equals("videoHx"))
    {
      if(!agentInfo.getAgentType().getTypeName().equals("WebLiveVideo") && !agentInfo.getAgentType().getTypeName().equals("WebVideoPlayback"))
      {
        try
        {
          DependencyInfo[] info;
          info = o.getType().getModule().getModuleInfo(RuntimeProfile.rt).getDependencies(); 
          for(int i=0 ; i<info.length; i++)
          {
            ModuleInfo m = info[i].getModuleInfo();
            if(m.getModuleName().equals("devVideoDriver"))
              return true;
          }
          return false;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        return false;
      }
    }
    return false;
  }

  //endregion Profile

  //region Html

  public void updateDocument(BHxView view, HxOp op) throws Exception
  {
    // Reconnect script and any alarm popup script are written before super.updateDocument adds its
    // own output. Any exception, including one from the alarm check, is rethrown in localized
    // form.
    try
    {
      if (!disconnected){
        op.getHtmlWriter().w("entsecHx.reconnect();");
      }
      checkForVideoAlarms(op);
      super.updateDocument(view, op);
    }
    catch (Exception e)
    {
      throw HxLocalizableExceptionTranslator.localize(e);
    }
  }
  
  
  /*
    -- checks whether the alarm console recipient is already linked to
    -- the user alarm console options. If not, links it, replacing
    -- the current recipient if any, and launches the console popup
    -- when an alarm was received.
   */
 private synchronized void checkForVideoAlarms(HxOp op) throws Exception {
    // Synchronized on the profile, so concurrent requests can't relink the same options at the
    // same moment. The user must carry an entsec_SecurityAlarmConsoleOptions slot of that type, or
    // the cast fails. When the popup option is off, the method returns before any linking or flag
    // reset.
    BUser user = (BUser) op.getUser();
    
    BSecurityAlarmConsoleOptions options = (BSecurityAlarmConsoleOptions)
     user.get("entsec_SecurityAlarmConsoleOptions");
     
     if ( options.getAlarmConsolePopup().equals(BPopupOptions.off) ) return;
     
    // Only the first link to the alarm-received signal is ever inspected or replaced.
    BLink[] links = options.getLinks(BSecurityAlarmConsoleOptions.signalAlarmReceived);
    
    // Resolves the user's console recipient through the entsecnav scheme; it may be null, and then
    // no link is added or replaced.
    BConsoleRecipient recipient = (BConsoleRecipient)BOrd.make("entsecnav:alarmConsole").get(BLocalHost.INSTANCE, op);
    
    if ( links.length == 0 ) {
      // Link the console recipient to the Alarm Console's Notify Alarm Received
      if (recipient != null) {
        // The link's source ord is set to the recipient's handle ord, because later calls decide
        // whether to relink by comparing handle ords.
        BLink link = options.linkTo(recipient, BConsoleRecipient.routeAlarm, BSecurityAlarmConsoleOptions.signalAlarmReceived);
        link.setSourceOrd(recipient.getHandleOrd());
      }
    }
    else {
      // Determine if we need to relink to a new Console Recipient
      // Remove the current link, and create a new link to this recipient
      BComponent currentRecipient = links[0].getSourceComponent();
      // A link is replaced only when it points at a different recipient; a link already on this
      // recipient is left alone.
      if(recipient != null && !currentRecipient.getHandleOrd().equals(recipient.getHandleOrd())) {
      
        options.remove(links[0]);
        BLink link = options.linkTo(recipient, BConsoleRecipient.routeAlarm, BSecurityAlarmConsoleOptions.signalAlarmReceived);
        link.setSourceOrd(recipient.getHandleOrd());
      }
    }
    
    // The popup is launched once per received alarm. Clearing the flag keeps later updates from
    // reopening it until the options raise it again.
    if ( options.getAlarmReceived() ) {
      launchConsolePopup(recipient, op);
      
      // Reset the slot back to its default value on Alarm Console Options
      options.setAlarmReceived(false);
    }
  }
   
   /**
    * Emits a popup() function and calls it. If the opener reference names a window that is still
    * open, that window is focused. Otherwise the console view opens in a window named
    * fullscreenAlarmConsole at 90% of the screen, centred. For example, a 1920x1080 screen gives
    * 1728x972 at left 96, top 54.
    */
   private void launchConsolePopup(BConsoleRecipient recipient, HxOp op)
           throws Exception {

     if ( recipient == null ){
       // perhaps no console installed
       return;
     }
     final HtmlWriter out = op.getHtmlWriter();

     /*
     Open the alarm console of the recipient in a popup window, or focus
     the already opened one.
      */
     out.w("function popup(){");
     out.w("if(opener && !opener.closed){opener.focus();}");
     out.w("else{");
     out.w("var factor = 0.90;");
     out.w("var popupWidth  = parseInt(screen.width * factor);");
     out.w("var popupHeight = parseInt(screen.height * factor);");
     out.w("var leftDelta   = (screen.width - popupWidth) / 2;");
     out.w("var topDelta    = (screen.height - popupHeight) / 2;");
     out.w("var win = window.open('"
       + HxUtil.encodeURLForHref(
       op.toUri(BOrd.make("station:|" + recipient.getSlotPath() + "|view:entsecHx:EntsecAlarmUxConsole?popup=true")))
       + "','fullscreenAlarmConsole',  'resizable=yes,  location=no,  scrollbars=yes, status=no,  toolbar=no');"
     );
     // A null result from window.open, as when pop-ups are blocked, ends with an alert instead of
     // resizing a missing window.
     out.w("if(win == null) { alert('Pop-ups must be enabled...'); return;}");

     // window properties
     out.w("win.resizeTo(popupWidth, popupHeight);");
     out.w("win.moveTo(leftDelta, topDelta);");
     out.w("win.focus();");
     out.w("opener = win;");

     //close
     out.w("}");
     out.w("}");
     out.w("popup();");
   }

  /**
   * Superclass handling comes first; the tenant filter command is consulted only when the
   * superclass returns false.
   */
  public boolean processDocument(BHxView view, HxOp op) throws Exception
  {
    try
    {
      if (super.processDocument(view, op)) return true;
      return tenantFilterCommand.process(op);
    }
    catch (Exception e)
    {
      throw HxLocalizableExceptionTranslator.localize(e);
    }
  }

  public void writeDocument(BHxView view, HxOp op) throws Exception
  {
    // Dynamic output and jQuery are requested before super.writeDocument writes the page.
    op.setDynamic();
    op.jQuery();

    try
    {
      super.writeDocument(view, op);
    }
    catch (Exception e)
    {
      throw HxLocalizableExceptionTranslator.localize(e);
    }
  }

  /**
   * Runs in order: read-only marking for subordinate stations, redirect to platform setup, header
   * assets, then either the bare view or the full header, nav bar and view.
   */
  public void doBody(BHxView view, HxOp op) throws Exception
  {
    BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
    String brandModuleName = service.getBrandingManager().getBrandModule();

    // On a subordinate station, a dynamic table is judged by its row type unless that is the
    // default. A threat-level group is read-only only as a table outside the table-config view.
    // Other Orion objects that are not mappable are read-only unless shown in the table-config
    // view.
    if (RemoteUtil.isSubordinate())
    {
      BObject o = op.get();
      Type opType = o.getType();
      boolean isTable = o instanceof BDynamicTable;
      if(isTable)
      {
         BOrionTypeId rowType = ((BDynamicTable)o).getRowType();
         if (!rowType.equals(BOrionTypeId.DEFAULT))
           opType = rowType.getTypeSpec().getResolvedType();
      }
      if(opType.is(BThreatLevelGroupRec.TYPE)) // special case
      {
          if(isTable && !(view instanceof BHxDynamicTableConfig))
          {
             op.setReadonly(true);
          }
      }
      else if (opType.is(BIOrionObject.TYPE) && !opType.is(BIMappable.TYPE) && !(view instanceof BHxDynamicTableConfig))
      {
        op.setReadonly(true);
      }
    }

    // Redirect to the platform setup while initialization is required
    if (service.getInitRequired() && service.get("platformSetup") != null)
    {
      BObject target = op.get();
      if (!(target instanceof BPlatformSetup))
      {
        // The redirect has the form "/ord?station:|" followed by the platform setup's slot path
        // ord. The method returns before any header or view markup is written.
        BOrd redirect = ((BComponent)service.get("platformSetup")).getSlotPathOrd();
        op.setRedirect("/ord?" + "station:" + "|" + redirect);
        return;
      }
    }

    String superUrl = null;
    try
    {
      // When the supervisor URL can't be read it stays null, and the header then omits the
      // supervisor link.
      superUrl = service.getSupervisorUrl();
    }
    catch (SysDefException e) {e.printStackTrace();}

    final HtmlWriter out = op.getHtmlWriter();

    op.addOnload("entsecHx.init();");

    // The login text is pushed to the script only when the web lexicon gives something other than
    // "Login".
    final String loginLex = Lexicon.make("web").getHtmlSafeText("login");
    if (!loginLex.equals("Login"))
    {     
      final String quote = HxUtil.getInnerQuote(op);
      op.addOnload("entsecHx.loginLex=" + quote + loginLex + quote + ";");
    }

    op.addStyleSheet("module://entsecHx/rc/entsecHx.css");
    op.addStyleSheet("module://" + brandModuleName + "/rc/entsecBrand.css");
    op.addJavaScript(BOrd.make("module://entsecHx/rc/entsecHx.js"));
    op.addStyleSheet("module://smartTableHx/rc/smartTable.css");
    op.addJavaScript(BOrd.make("module://smartTableHx/rc/smartTable.js"));

    boolean fullScreen = false;
    // Any value of the fullScreen query parameter, even an empty one, selects full-screen mode;
    // NewWindow builds such URLs.
    ViewQuery viewQuery = op.getViewQuery();
    if (viewQuery != null)
    {
      if ( viewQuery.getParameter("fullScreen", null) != null)
      {
        fullScreen = true;
      }
    }
    // Full-screen pages, from the marker interface or the parameter, get only the view and the
    // error display, with no header or nav bar.
    if (view instanceof IFullScreen || fullScreen)
    {
      view.write(op);
      displayError(op);
    }
    else
    {
      out.w("<div class='entsec-header' id='entsec-header'>");

      out.w("<div class='entsec-header-logo'>");
      HxUtil.makeImage(BImage.make("module://"+ brandModuleName + "/rc/header/logo.png"), op);
      out.w("</div>");

      out.w("<table class='entsec-header-sysinfo' cellspacing='0' cellpadding='0'>");
      out.w("<tr>");
        out.w("<td>");
          out.w("<table width='100%' cellspacing='0' cellpadding='0'>");

            // The station-name cell is scoped for tabbing. When disconnected is set it also gets
            // entsec-header-disconnected, alongside the guided tour and station display name.
            out.w("<tr><td ");
            HxTabUtil.scope("profile-stationName", out, op);
            if(disconnected)
              out.attr("class", "entsec-header-stationName entsec-header-disconnected");
            else
              out.attr("class", "entsec-header-stationName");
            out.w(">");

         //guided Tour component
         writeGuidedTour(op);
            out.safe(service.getStationDisplayName(op));

            String sysName = service.getSystemName(op);
            // The system name links to the supervisor only when the URL was read and the name is
            // non-empty; otherwise the station name stands alone.
            if ((superUrl != null) && (sysName.length() != 0))
            {
              out.w(" - ");
              out.w("<a style='cursor:pointer;' href='")
                 .w(HxUtil.encodeURLForHref(superUrl))
                 .w("'>")
                 .safe(sysName)
                 .w("</a>");
            }
            out.w("</td>");
            out.w("</tr>");

            out.w("<tr>");
              out.w("<td class='entsec-header-alarmStatus'>");
              writeAlarmStatus(op);
              out.w("</td>");
            out.w("</tr>");
            
          out.w("</table>");
        out.w("</td>");
      out.w("</tr>");
      out.w("<tr>");
        out.w("<td class='entsec-header-logout'>");
          out.w("<table style='float: right;' cellspacing='0' cellpadding='0'>");
            out.w("<tr>");
              out.w("<td><img src='module://").w(brandModuleName).w("/rc/header/head_logout_bg_cap.png'/></td>");
              out.w("<td class='entsec-header-logout-link' ");
              // Clicking the cell runs the help command's invoke code, and likewise for logout
              // below.
              out.w("onclick='").w(help.getInvokeCode(op)).w("'");
              out.w(">");
              HxUtil.makeImage(help.getIcon(op), op);
              out.w(" ").safe(help.getDisplayName(op));
              out.w("</td>");
              out.w("<td class='entsec-header-logout-link' ");
              out.w("onclick='").w(logout.getInvokeCode(op)).w("'");
              // The tooltip shows the current username through the loggedInAs lexicon pattern.
              out.w(" title='").w(lex.getHtmlSafeText("loggedInAs", op, new Object[]{op.getUser().getUsername()})).w("'");
              out.w(">");
              HxUtil.makeImage(BImage.make(op.getUser().getIcon()), op);
              out.w(" ").safe(lex.getHtmlSafeText("logout", op));
              out.w("</td>");
            out.w("</tr>");
          out.w("</table>");
        out.w("</td>");
      out.w("</tr>");
      out.w("</table>");
      out.w("</div>");
      navBar.write(op);
      out.w("<div id='viewdiv' ");
        // Web widgets and IFullHeight views get the full-height class on the view container.
        if ((view instanceof BHxWebWidget) || (view instanceof IFullHeight))
        {
          out.attr(" class", "entsec-fullHeight");
        }
        out.w(">");
      view.write(op);
      out.w("</div>");
      displayError(op);
    }
    
  }

  /**
   * Builds a table of nav rows. It covers each service with the summary flag, each summary-flagged
   * child of every service, the driver container and the service container when flagged, and
   * summary-flagged services under the driver container. It ends with the POWERED image row.
   */
  public void writeNavMenu(HxOp op) throws Exception
  {
    final HtmlWriter out = op.getHtmlWriter();

    out.w("<table ");
    out.attr("class", "nav-table");
    out.w(">");

    BServiceContainer c = (BServiceContainer)Sys.getService(BServiceContainer.TYPE);

    BIService[] s = c.getChildren(BIService.class);
    for (int h = 0; h < s.length; h++)
    {
      BComponent service = (BComponent)s[h];

      // The summary flag is read from the slot that holds the service in its parent, not from the
      // service itself.
      if (Flags.isSummary(service.getParent(), service.getPropertyInParent()))
      {
        writeNavEntry(service, op);
      }

      // Hack to allow for additional categories in Summary menu
      BComponent[] children = service.getChildren(BComponent.class);
      for (int i = 0; i < children.length; ++i)
      {
        if (Flags.isSummary(service, children[i].getPropertyInParent()))
        {
          writeNavEntry(children[i], op);
        }
      }
    }

    BDriverContainer d = (BDriverContainer)Sys.getService(BDriverContainer.TYPE);

    if (Flags.isSummary(d.getParent(), d.getPropertyInParent()))
    {
      writeNavEntry(d, op);
    }
    BServiceContainer sc = (BServiceContainer)Sys.getService(BServiceContainer.TYPE);

    if (Flags.isSummary(sc.getParent(), sc.getPropertyInParent()))
    {
      writeNavEntry(sc, op);
    }
    s = d.getChildren(BIService.class);
    for (int h = 0; h < s.length; h++)
    {
      BComponent service = (BComponent)s[h];

      if (Flags.isSummary(service.getParent(), service.getPropertyInParent()))
      {
        writeNavEntry(service, op);
      }
    }

    out.w("<tr>");
    out.w("<td>");
    HxUtil.makeImage(POWERED, op);
    out.w("</td>");
    out.w("</tr>");

    out.w("</table>");
  }

  /**
   * Each row navigates to "ord?" plus the URL-encoded nav ord on click, showing the node's icon
   * and display name.
   */
  public void writeNavEntry(BINavNode navNode, HxOp op) throws Exception
  {
    final HtmlWriter out = op.getHtmlWriter();

    out.w("<tr ");
    out.w(">");
    out.w("<td ");
    out.attr("class", "nav-cat");
    out.w(" onclick=\"" + "window.location='ord?" + HxUtil.encodeURLForHref(navNode.getNavOrd().toString())+"'\"");
    out.w(">");
    HxUtil.makeImage(BImage.make(navNode.getNavIcon()), op);
    out.w(" ").safe(navNode.getNavDisplayName(op));
    out.w("</td>");
    out.w("</tr>");
  }

  

  /**
   * The console list is cached in the HTTP session under entsecAlarmStatus. Consoles are chosen
   * only when that attribute is first created: video alarm recipients and consoles the user can't
   * operator-read are skipped. Later calls just run validateConsoles on the cached entry. A null
   * user writes nothing.
   */
  private void writeAlarmStatus(HxOp op) throws Exception 
  {
    BUser user = (BUser)op.getUser();
    if ( user == null ) return;
    
    BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
      
    // check to see if we've created a session alarm status. This session alarm status contains
    // all information about which alarm consoles are to be displayed on the header when loading
    // a given profile.
    SessionAlarmStatus alarmStatus = (SessionAlarmStatus)op.getRequest().getSession().getAttribute("entsecAlarmStatus");
    if(alarmStatus == null)
    {
      // create it
      alarmStatus = new SessionAlarmStatus();
      
      SlotCursor c = alarmService.getProperties();
      while( c.next(BConsoleRecipient.class) ) {
        
        BConsoleRecipient console = (BConsoleRecipient)c.get();
        if ( console.getType().toString().equals("videoDriver:VideoAlarmRecipient") ) continue;
        
        // if the user doesn't have permissions for this, then skip.
        if ( !user.getPermissionsFor(console).hasOperatorRead() ) continue;        
        alarmStatus.addConsole(console, op);
      }   
      
      // save it...
      op.getRequest().getSession().setAttribute("entsecAlarmStatus", alarmStatus);
    }
    else {
      // just update the console object references...
      alarmStatus.validateConsoles();
    }
     
   final HtmlWriter out = op.getHtmlWriter();

   out.w("<table style='float: right;' cellspacing='0' cellpadding='0'>");
   out.w("<tr>");
    // Each cached console gets an icon linking to its ord, with the ord as tooltip; with no
    // consoles, a single blank cell keeps the row from being empty.
    int consoleCount = alarmStatus.getConsoleCount();
    if ( consoleCount > 0 ) {

      // either write out alarm page icons, or empty cells...
      for (int i = 0; i < consoleCount; i++) {
        BIcon statusIcon = alarmStatus.getStatusIcon(i);

        out.w("<td>");
        out.w("<a style='cursor:pointer;' ");
        out.attr("title", alarmStatus.getConsoleOrd(i).toString());
        out.w(" href='")
          .safe(alarmStatus.getConsoleOrd(i).toString())
          .w("'>");
        HxUtil.makeImage(BImage.make(statusIcon), "style='border: 0px;'", op);
        out.w("</a>");
        out.w("</td>");
      }
    } else {

      // either write out alarm page icons, or empty cells...
      out.w("<td>&nbsp;</td>");
    }
   
    // job status indicator

    BJob job = getJobForStatus(op);

    // Shown only when getJobForStatus finds a job started within the past hour; the icon reflects
    // the job state and links to the job service.
    if(job != null)
    {
      BImage jobStatus = BHxAbstractJobView.getJobStateImage(job.getJobState());
      out.w("<td>");
      out.w("<a style='cursor:pointer;' ");
      out.attr("title", job.toString(op));
      out.w(" href='station:|service:baja:JobService'>");
      HxUtil.makeImage(jobStatus, "style='border: 0px;'", op);
      out.w("</a>");
      out.w("</td>");
    }

    //Added indicator to header for showing current view status such as Tenant Filter Selected, maximize
    out.w("<td>");
    HxTabUtil.writeImageCommand(tenantFilterCommand, op);
    HxTabUtil.writeImageCommand(newWindow, op);
    out.w("</td>");

   out.w("</tr>");
   out.w("</table>");


    // Clears the header's alarm-received flag once every subscribed alarm class has zero
    // unacknowledged alarms. For example, with classes A and B where B has 2 unacked, the method
    // returns and the flag stays set. When the flag is already false, it returns right after
    // resolving the console. Any exception here, such as a missing console, is logged as SEVERE.
    BSecurityAlarmConsoleOptions ac = (BSecurityAlarmConsoleOptions)user.get("entsec_SecurityAlarmConsoleOptions");
    
    // try to resolve the default alarm console recipient. If it doesn't exist, log it.
    try {
      
      BConsoleRecipient consoleRecipient = (BConsoleRecipient)BOrd.make("entsecnav:alarmConsole").get(BLocalHost.INSTANCE, op);
      if ( !ac.getAlarmReceived() ) return;
      
      // iterate though subscribed alarm classes to determine if we need to clear out the status
      // header flag saying that an alarm was received.
      String[] subscribed = consoleRecipient.getSubscribedAlarmClasses();
      for(int i = 0; i < subscribed.length ; i++) {
        BAlarmClass alarmClass = alarmService.lookupAlarmClass(subscribed[i]);
        if ( alarmClass.getUnackedAlarmCount() > 0 ) return;
      }
    
      // reset the alarm status flag
      ac.setAlarmReceived(false);
    }
    catch(Exception e) {
      BAccessControlService.LOG.log(Level.SEVERE, "Default Alarm Console for User:" + op.getUser().getUsername() +
        " no longer available:" + ac.getDefaultAlarmConsole(), e);
    }
  }
 
  /**
   * Builds a tab whose editor edits the user's tenant filter options under the name tenantList.
   */
  public Tab getTenantFilterTab(HxOp op)
  {
    BTenantFilterOptions options = BTenantFilterOptions.getOptions(op);
    return new Tab(BHxTenantFilterFE.INSTANCE, op.make("tenantList", options, null), op);
  }

  /**
   * Only the last job in the service's array is considered. It is returned only if it started no
   * more than one hour ago: at 10:30, a start of 9:45 is shown and 9:15 gives null. With no jobs,
   * the result is null.
   */
  public BJob getJobForStatus(HxOp op)
  {
    BJobService jobService = (BJobService)  Sys.getService(BJobService.TYPE);

    BJob[] jobs = jobService.getJobs();

    if(jobs.length == 0)
      return null;
    
    // Display only the Job that had last ran in the past hour.
    BAbsTime startTime = jobs[jobs.length-1].getStartTime();
    if(startTime.isBefore(BAbsTime.now().subtract(BRelTime.makeHours(1))))
    {
      return null;
    }

    return jobs[jobs.length-1];
  }
  //endregion

  /**
   * Call when the guided Tour component should display
   * @param op
   */
  public void writeGuidedTour(HxOp op)throws Exception
  {
  //Render Guided Tour popup component in header section
  BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);

  // When the tour is enabled, it is built once from the branding manager's XML, starting at the
  // saved step or -1, and cached there; each render writes it. The pop-up is shown once, because
  // the service flag is cleared right after.
  if(service.getShowGuidedTour())
  {
    if(service.getBrandingManager().guidedTour == null)
    {
      BOrd xml = service.getBrandingManager().getGuidedTourXml();
        service.getBrandingManager().guidedTour = new GuidedTour(xml, getRestartStepNumber());
      }
      service.getBrandingManager().guidedTour.write(op);

      if (service.getPopUpGuidedTour())
      {
        service.getBrandingManager().guidedTour.popUp(op);
        service.setPopUpGuidedTour(false);
      }

    }

  }

  /**
   * Call the complete method when the guided Tour process is complete
   */
  public void guidedTourComplete()
  {
    // Drops the cached tour, disables it and removes the saved step, so a tour started later
    // begins from -1.
    BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
    service.getBrandingManager().guidedTour = null;
    service.setShowGuidedTour(false);
    if (service.get("guidedTourStepNumber") != null)
    {
      service.remove("guidedTourStepNumber");
    }
  }

  /**
   * Call this method to return the step index to restart guided tour from at
   * the point at which it left off before this page was refreshed
   */
  public int getRestartStepNumber()
  {
    // Returns -1 when the slot is missing or not a BInteger.
    BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
    BValue step=service.get("guidedTourStepNumber");
    if(step != null && step instanceof BInteger){
      return ((BInteger)step).getInt();
    }
    else
      return -1;
  }
  /**
   * Update step index at which guided tour left off
   * @param stepNumber
   */
  public void updateRestartStepNumber(int stepNumber)
  {
    // Adds the dynamic step slot on the first call and sets its value on later calls, so there is
    // at most one guidedTourStepNumber slot.
    BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
    BValue step = service.get("guidedTourStepNumber");
    if (step == null)
    service.add("guidedTourStepNumber", BInteger.make(stepNumber), 5);
    else
    {
      service.set("guidedTourStepNumber", BInteger.make(stepNumber));
    }
  }

  /**
   * Emits a call to entsecHx.logout with the CSRF query string and the localized confirmation
   * message, each inside single quotes.
   */
  class Logout extends Command
  {
    public Logout(BHxView view) {  super(view); }
    public void handle(HxOp op) throws Exception
    {
      final HtmlWriter out = op.getHtmlWriter();
      out.w("entsecHx.logout('");
      out.w(HxUtil.getCsrfTokenQueryString());
      out.w("','");
      out.w(lex.getHtmlSafeText("entsec.logout.confirm.message", op));
      out.w("');");
    }
  }

  //Writes the popupNewWindow function which opens the current view full screen in a new window
  public class NewWindow extends SmartCommand
  {
       public NewWindow(BHxView view) { super(view); }
       public String getName(HxOp op) { return "newWindow"; }

       @Override
       public BCommandEnablePolicy getEnablePolicy() {
         // Always enabled, whatever the current view or selection.
         return BCommandEnablePolicy.always;
       }

       /**
        * Opens the current ord with fullScreen=true, which doBody turns into a header-less page,
        * at 90% of the screen and centred. The window name carries a timestamp, so every click
        * opens a separate window, unlike the alarm console's fixed window name.
        */
       public void handle(HxOp op) throws Exception
        {
          final HtmlWriter out = op.getHtmlWriter();

          out.w("function popupNewWindow(){");
          
           // window position
          out.w("var factor = 0.90;");
          out.w("var popupWidth  = parseInt(screen.width * factor);");
          out.w("var popupHeight = parseInt(screen.height * factor);");
          out.w("var leftDelta   = (screen.width - popupWidth) / 2;");
          out.w("var topDelta    = (screen.height - popupHeight) / 2;");
           
          
          // open the current view in full screen mode
          BOrd ord = BOrd.make(op.getOrd(), "view:?fullScreen=true");

          out.w("var win = window.open('"
              + HxUtil.encodeURLForHref(
              op.toUri(ord))
              + "','fullscreen' + new Date().getTime(), "
              + " 'resizable=yes, "
              + " location=no, "
              + " scrollbars=yes,"
              + " status=no, "
              + " toolbar=no', false);");
          
          out.w("if(win == null) { alert('Pop-ups must be enabled...'); ");
          out.w("return;}");
          
          out.w("win.resizeTo(popupWidth, popupHeight);");
          out.w("win.moveTo(leftDelta, topDelta);");
          out.w("win.focus();");
          out.w("}");

          out.w("popupNewWindow();");
        }
    }

  /**
   * Marker interface: doBody renders views that implement it without the header or nav bar.
   */
  public interface IFullScreen {}

  /**
   * Marker interface: doBody gives the view container the full-height class for views that
   * implement it.
   */
  public interface IFullHeight {}

  protected HxOp makePathBarOp(HxOp op)
  {
    return op.make(op);
  }

  /**
   * Returns the shared insets constant, not a new instance.
   */
  public BInsets getViewWindow()
  {
    return insets;
  }
}
