package com.norderio.entsecHx.user;

import com.tridium.authn.BDigestAuthenticationScheme;
import com.tridium.hx.ErrorDialog;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.ConfirmDialog;
import com.tridium.smartTableHx.SaveCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsecHx.BHxAccessProfile;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordCache;
import javax.baja.sys.BIcon;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;

/**
 * BHxChangePasskey is the HxView that lets a user generate a new passkey.
 * The user first enters their password, which is validated; a new passkey is then
 * generated and a station restart is requested to apply it.
 */
public class BHxChangePasskey extends BHxView
{
  
  ////////////////////////////////////////////////////////////////
  // Nested Save Class
  ////////////////////////////////////////////////////////////////
  
  /**
   * The save button that just invokes the Validate command.
   */
  private class Save extends SaveCommand
  {
    
    /**
     * Save runs no check itself. It only writes client script that invokes Validate.
     */
    public Save(BHxView view)
    {
      super(view);
    }
     
    @Override
    public String getDisplayName(HxOp op)
    {
      return "Generate New Passkey";
    }
    
    @Override
    public BImage getIcon(HxOp op)
    {
      return BImage.make(ICON);
    }
      
    /**
     * Save is bound to the page inputs, and Validate is not.
     */
    public boolean registerOnInputs()
    {
      return true;
    }
    
    public void onHandle(HxOp op)
      throws Exception
    {

      HtmlWriter out = op.getHtmlWriter();

      // invoke the Validate command on the server
      out.w(getInvokeCode(validate, "'", op));

    }
    
  }
  
  ////////////////////////////////////////////////////////////////
  // Nested Validate Class
  ////////////////////////////////////////////////////////////////
  
  /**
   * The 'Validate' command that checks the current user's password before a new passkey is generated.
   */
  private class Validate extends SaveCommand
  {

    public Validate(BHxView view)
    {
      super(view);
    }

    public boolean registerOnInputs()
    {
      return false;
    }

    public void onHandle(HxOp op)
      throws Exception
    {
      
      // A missing field is validated as an empty password, so validate() never receives null.
      String userPassword = op.getFormValue("userPassword");

      String errorMsg = null;
      
      
      // Assumes the user's authenticator is a BPasswordCache, otherwise the cast throws.
      if (!((BPasswordCache)op.getUser().getAuthenticator())
          .validate(userPassword == null ? "" : userPassword))
      {
        errorMsg = "The user password was incorrect.";
      }


      // If there was a valid error to report, then do so.
      if (errorMsg != null)
      {
        new ErrorDialog("Error", this, new Exception(errorMsg)).open(op);
        return;
      }
      
      // A passkey is generated only when the local daemon is reachable. Otherwise an error is
      // shown and newPasskey keeps its previous value.
      if(restartStation.isAvailable(op))
      {
        HtmlWriter out = op.getHtmlWriter();
        
        // 60 random bits printed in base 32 give at most 12 digits. For example, 2^60-1 gives
        // "vvvvvvvvvvvv". Leading zeros are dropped, so the result can be shorter.
        newPasskey = BPassword.make(new BigInteger(60, new SecureRandom()).toString(32));
        
        // The passkey is held on this view object until RestartStation runs on a later request.
        out.w(getInvokeCode(restartStation, "'", op));
      }
      else
      {
        new ErrorDialog("Error", this, new Exception("Local Daemon is not available, re-encryption cannot be performed.")).open(op);
      }
      
    }

  }

  
////////////////////////////////////////////////////////////////
// Nested RestartStation Class
////////////////////////////////////////////////////////////////  

  /**
   * Asks for confirmation and restarts the station so that the new passkey is applied.
   */
  private class RestartStation extends SmartCommand
  {
    
    @Override
    public String getName(HxOp op)
    {
      return lex.getText("jaceMaintenance.restartStation");
    }
    
    @Override
    public BCommandEnablePolicy getEnablePolicy()
    {
      // Always enabled, because the daemon check is done in Validate through isAvailable.
      return BCommandEnablePolicy.always;
    }
    
    public RestartStation(BHxView view)
    {
      super(view);
    }

    private ConfirmDialog dialog =
      new ConfirmDialog(
        lex.getText("jaceMaintenance.restartStation"),
        this,
        "A station restart is required to change the passkey, do you want to continue?");

    /**
     * 
     * Opens the confirmation dialog if it has not been submitted yet.  Once confirmed, the new passkey
     * is handed to the enterprise security service and the station is restarted.
     * 
     */
    @Override
    public void handle(HxOp op)
      throws Exception
    {

      // The first call only opens the confirmation dialog. The passkey is applied only on the
      // submitted second call.
      if (!dialog.isSubmit(op))
      {
        try
        {
          dialog.open(op);
        }
        catch(ServiceNotFoundException e)
        {
          // If opening the dialog throws ServiceNotFoundException, the dialog is reopened with the
          // lexicon's restart question.
          dialog.open(lex.getText("serverMaintenance.restartQuestion"), op);
        }
        return;
      }
      
      // Only a passkey that Validate generated is applied, and only once.
      if (newPasskey.getValue().isEmpty())
      {
        new ErrorDialog("Error", this, new Exception("The user password was not validated.")).open(op);
        return;
      }

      BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
      // The passkey must reach the service before the restart is requested so that the restart
      // applies it.
      service.setModifiedPassKey(newPasskey);
      newPasskey = BPassword.make("");
      
      BSystemPlatformService systemPlatform = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
      
      // Restart the station
      systemPlatform.restartStation();

      // Invalidate the session if in an access profile
      if (op.getProfile().getType().is(BHxAccessProfile.TYPE))
      {
      // Remove the user from the access profile
      BHxAccessProfile.disconnect(op);
      }
      
    }
    
    /**
     * Re-encryption depends on the local daemon, as the error in Validate reports.
     */
    public boolean isAvailable(HxOp op)
    {
      return LocalSessionUtil.localDaemonIsAvailable();
    }
    
  }

  
  /////////////////////////
  //start of HxView block//
  /////////////////////////

  /**
   * Default Constructor.
   */
  public BHxChangePasskey()
  {
    registerEvent(save = new Save(this));
    registerEvent(validate = new Validate(this));
    registerEvent(restartStation = new RestartStation(this));
  }

  /**
   * Write implementation.
   */
  @Override
  public void write(HxOp op)
    throws Exception
  {
    op.addStyleSheet("module://smartTableHx/rc/smartTable.css");
    op.addJavaScript("module://smartTableHx/rc/smartTable.js");
    op.addJavaScript("module://web/com/tridium/web/rc/loginN4.js");   

    HtmlWriter out = op.getHtmlWriter();

    op.addHeadTag("<script type='text/javascript' src='/login/core/auth.min.js'></script>");
    // Only Save is placed in the button bar, and Validate runs from Save's client script.
    SmartCommand activeSaveCmd = isDigest(op) ? save : validate;

    // write the button bar
    HxTabUtil.writeHeader(lex.getText("changePasskey"), new SmartCommand[] { save }, op);
    HxTabUtil.getSpacerDiv(op);
    HxTabUtil.startTable(out, op);
    
    
    // write the user password input
    HxTabUtil.startRow(lex.getText("userPassword"), out, op);
    // Autocomplete is turned off so the browser does not fill in or store the password.
    out.w("<input type='password' size='16' name='userPassword'");
    out.attr("autocomplete", "off");
    out.w(">");
    HxTabUtil.endRow(out, op);

    HxTabUtil.endTable(out, op);
    
  }
  
  /**
   * True only when the user's authentication scheme is a digest scheme.
   */
  public static boolean isDigest(HxOp op)
  {
    BUserService ups = (BUserService)Sys.getService(BUserService.TYPE);
    BAuthenticationScheme ascheme = ups.getAuthenticationSchemeForUser(op.getUser());
    return ascheme instanceof BDigestAuthenticationScheme;
  }


  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxChangePasskey.class);

  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
 
  // must be set before INSTANCE is built, since RestartStation reads it on construction
  protected static final Lexicon lex = Lexicon.make(Sys.getModuleForClass(BHxChangePasskey.class).getModuleName());

  public static final BHxChangePasskey INSTANCE = new BHxChangePasskey(); 
  private BPassword newPasskey = BPassword.make("");
  public static final BIcon ICON = BIcon.std("keys.png");
  
  private RestartStation restartStation;
  private SmartCommand save;
  private SmartCommand validate;

}
