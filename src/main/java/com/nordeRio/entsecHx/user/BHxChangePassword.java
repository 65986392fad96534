/*
 * Renders a form where the signed-in user changes their own password, and handles its submission.
 * write shows the user name and three password inputs, with a button bar that holds only the Save
 * command. Save just writes client code that invokes Login. Login reads the three form values and
 * checks, in turn, the current password, that the new and confirm fields match, and the scheme's
 * password rules. If all pass it stores the new password and clears the inputs; at the first
 * failure it opens an error dialog and stops.
 */
package com.norderio.entsecHx.user;

import com.tridium.authn.BDigestAuthenticationScheme;
import com.tridium.hx.ErrorDialog;
import com.tridium.smartTableHx.SaveCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.authn.BPasswordAuthenticationScheme;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordCache;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;

public class BHxChangePassword extends BHxView
{
  /**
   * Save is the only button shown; it registers on the form inputs and hands the real work to
   * Login.
   */
  private class Save extends SaveCommand
  {
    
    public Save(BHxView view)
    {
      super(view);
    }
        
    public boolean registerOnInputs()
    {
      return true;
    }
    
    public void onHandle(HxOp op)
      throws Exception
    {

      HtmlWriter out = op.getHtmlWriter();

      // invoke the Login command on the server
      out.w(getInvokeCode(login, "'", op));

    }
    
  
  } 
  

  /**
   * Login does the validation and the store, and is reached only through the invoke code that Save
   * writes.
   */
  private class Login extends SaveCommand
  {

    public Login(BHxView view)
    {
      super(view);
    }

    /**
     * Unlike Save, Login does not register on the inputs; the form values still arrive through
     * Save's call.
     */
    public boolean registerOnInputs()
    {
      return false;
    }

    public void onHandle(HxOp op)
      throws Exception
    {
      
      String currentPassword = op.getFormValue("currentPassword");
      String newPassword = op.getFormValue("newPassword");
      String confirmNewPassword = op.getFormValue("confirmNewPassword");
      // The value that is checked and saved is the new password field.
      String userPassword = newPassword;
      
      String errorMsg = null;
      
      BUser user = op.getUser();
      
      // The current password is checked first, and the match check runs only if it passes, so each
      // submission reports at most one of these two errors.
      if (!((BPasswordCache)user.getAuthenticator())
          .validate(currentPassword))
      {
        errorMsg = "The current password was incorrect.";
      }
      // Check that the user passwords match.  
      else if (!newPassword.equals(confirmNewPassword))
      {
          errorMsg = "The new passwords do not match.";
      }

      // If there was a valid error to report, then do so.
      if (errorMsg != null)
      {
        new ErrorDialog("Error", this, new Exception(errorMsg)).open(op);
        return;
      }
      
      BUserService ups = (BUserService)Sys.getService(BUserService.TYPE);
      BAuthenticationScheme ascheme = ups.getAuthenticationSchemeForUser(user);
      
      // Only a BPasswordAuthenticationScheme gets its rules applied through checkPassword; any
      // other scheme goes straight to saving.
      if (ascheme instanceof BPasswordAuthenticationScheme)
      {
        try
        {
          ((BPasswordAuthenticationScheme)ascheme).checkPassword(userPassword);
        }
        catch (Exception e)
        {
          // A rule failure shows the thrown exception in the dialog and returns before the
          // password is set.
          new ErrorDialog("Error", this, e).open(op);
          
          return;
        }
      }
      
      ((BPasswordCache)user.getAuthenticator()).setPassword(BPassword.make(userPassword));
      // The success dialog opens only after the new password is set on the user's authenticator.
      new ErrorDialog.SuccessDialog("Success", this, "Password changed.", null).open(op);
      
      //clear out the input fields
      setFormValue(op.scope("currentPassword"), "", op);      
      setFormValue(op.scope("newPassword"), "", op);  
      setFormValue(op.scope("confirmNewPassword"), "", op);
    }

  }

  
  public BHxChangePassword()
  {
    // Both commands are registered as events, so the button and the generated invoke code can
    // reach them on the server.
    registerEvent(save = new Save(this));
    registerEvent(login = new Login(this));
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
    // isDigest is asked for this user's scheme, but the button bar below is built with save in
    // either case.
    SmartCommand activeSaveCmd = isDigest(op) ? save : login;

    // write the button bar
    HxTabUtil.writeHeader(lex.getText("changePassword"), new SmartCommand[] { save }, op);
    HxTabUtil.getSpacerDiv(op);
    HxTabUtil.startTable(out, op);
    
    
    // write the user name
    HxTabUtil.startRow(lex.getText("user"), out, op);
    // The user name is written through safe, while the input tags below are written raw with w.
    out.safe(op.getUser().getUsername());
    HxTabUtil.endRow(out, op);
    
    HxTabUtil.startRow(lex.getText("currentPassword"), out, op);
    // Each input name must match a key that Login reads with getFormValue and clears with
    // setFormValue.
    out.w("<input type='password' size='16' name='currentPassword'");
    out.attr("autocomplete", "off");
    out.w(">");
    HxTabUtil.endRow(out, op);
    
    HxTabUtil.startRow(lex.getText("newPassword"), out, op);
    out.w("<input type='password' size='16' name='newPassword'");
    out.attr("autocomplete", "off");
    out.w(">");
    HxTabUtil.endRow(out, op);
    
    HxTabUtil.startRow(lex.getText("confirmNewPassword"), out, op);
    out.w("<input type='password' size='16' name='confirmNewPassword'");
    out.attr("autocomplete", "off");
    out.w(">");
    HxTabUtil.endRow(out, op);
    
    HxTabUtil.endTable(out, op);
    
  }
  
  /**
   * Returns true only when the user service gives this user a BDigestAuthenticationScheme.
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
  public static final Type TYPE = Sys.loadType(BHxChangePassword.class);

  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
 
  public static final BHxChangePassword INSTANCE = new BHxChangePassword(); 
  
  /**
   * Both fields are set once in the constructor, and Save's handler reads login.
   */
  private SmartCommand save;
  private SmartCommand login;
  
  /**
   * Holds this module's lexicon, which supplies the header and row labels that write shows.
   */
  protected static final Lexicon lex = Lexicon.make(Sys.getModuleForClass(BHxChangePassword.class).getModuleName());

}
