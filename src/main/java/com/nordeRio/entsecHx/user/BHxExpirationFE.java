package com.norderio.entsecHx.user;

import com.tridium.hx.fieldeditors.BHxAbsTimeFE;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BHxExpirationFE is used to display the expiration
 * property on a BUser.
 *
 */
public class BHxExpirationFE
       extends BHxFieldEditor
{
    ////////////////////////////////////////////////////////////////////////////
    // Constructor(s)
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Do not use this constructor.  Although it is public it is not meant to be
     * instantiated directly.  All BHxFieldEditors must be singleton for correct
     * functionality. Instead use the constant INSTANCE.
     */
    public BHxExpirationFE()
    {
        super();
    }

    ////////////////////////////////////////////////////////////////////////////
    // BHxFieldEditor
    ////////////////////////////////////////////////////////////////////////////
    
  /**
   * Write the HTML representation for a GUI widget
   * capable of modifying a property of the specified type.
   * @param op A non-null HxOp, allows access to the web environment
   * during page rendering and request/value processing.  When <code>op.canWrite()
   * </code> is true attributes must have valid values.
   */
  @Override
  public void write( HxOp op )
         throws Exception 
  {
      BAbsTime expiration = (BAbsTime)op.get();
      Lexicon lex = op.getLexicon( "entsecHx" );
      HtmlWriter out = op.getHtmlWriter();
      
      out.w( "<table>" );
      
      // Create a never expire line
      out.w( "<tr>" );
      out.w( "<td>" );
      // Both radios share the scoped name "expires", so only one can be selected. The value posted
      // here drives save: "false" means never expires.
      out.w( "<input type='radio' name='" ).w( op.scope( "expires" ) ).w( "' value='false'" );
      if ( !op.canWrite() )
      {
          out.w( " disabled='disabled'" );
      }
      if ( expiration.isNull() )
      {
          out.w( " checked='checked'" );
      }
      out.w( "/>" );
      out.w( "</td>" );
      out.w( "<td>" );
      out.safe( lex.getText( "userManager.neverExpires" ) );
      out.w( "</td>" );
      out.w( "<td>&nbsp;</td>" );
      out.w( "</tr>" );
      
      // Create expiration date line
      out.w( "<tr>" );
      out.w( "<td>" );
      out.w( "<input type='radio' name='" ).w( op.scope( "expires" ) ).w( "' value='true'" );
      
      // Exactly one radio is checked. A null expiration selects "never", and any other value
      // selects this one.
      if ( !expiration.isNull() )
      {
          out.w( " checked='checked'" );
      }
      if ( !op.canWrite() )
      {
          out.w( " disabled='disabled'" );
      }
      out.w( "/>" );
      out.w( "</td>" );
      out.w( "<td>" );
      out.safe( lex.getText( "userManager.expiresOn" ) );
      
      // Construct a field editor for the abs time
      BAbsTime defaultExpiration = expiration;
      // The date field needs a value even when the user never expires. For example, 15 Mar 2024
      // 10:30 gives 15 Mar 2025 00:00, and 29 Feb 2024 gives 28 Feb 2025.
      if ( defaultExpiration.isNull() )
      {
          /*- Use a date one year from now as default. -*/
          BAbsTime now = BAbsTime.now();
          defaultExpiration = BAbsTime.make( now.getYear() + 1, 
                                             now.getMonth(), 
                                             Math.min( now.getDay(), BAbsTime.getDaysInMonth( now.getYear() + 1, now.getMonth() ) ),
                                             0, 0, 0, 0 );
      }
      out.w( "</td>" );
      
      // Create a hxop to represent the absTime
      out.w( "<td>" );
      // The name "abstime" must match the one used in save, or the nested editor cannot read back
      // its own form fields.
      HxOp fieldOp = op.make( "abstime", defaultExpiration, op.getFacets() );
      // The nested time editor becomes read-only whenever this editor is.
      SmartCommand.matchReadonly( fieldOp, op );

      BHxAbsTimeFE.INSTANCE.write( fieldOp );
      out.w( "</td>" );
      out.w( "</tr>" );
      out.w( "</table>" );
  }

  /**
   * Return the new value for the property based on the form parameters
   * provided from the specified HxOp. If no data found for the property
   * in the POST, then return the current value of the property.
   */
  @Override
  public BObject save( HxOp op )
         throws Exception 
  {
      String expires = op.getFormValue( "expires" );
      // Nothing was posted for the radio, so the stored value is kept unchanged.
      if ( expires == null )
      {
          return op.get();
      }
      
      if ( expires.equals( "false" ) )
      {
          return BAbsTime.NULL;
      }
      // Any value other than "false" reads the date from the nested "abstime" fields. The default
      // passed here is only a placeholder for the nested editor's op.
      return (BAbsTime)( BHxAbsTimeFE.INSTANCE.save( 
                  op.make( "abstime", BAbsTime.DEFAULT, op.getFacets() ) ) );
  }

  ////////////////////////////////////////////////////////////////////////////
  // Singleton
  ////////////////////////////////////////////////////////////////////////////
  
  /** singleton instance */
  public static final BHxExpirationFE INSTANCE = new BHxExpirationFE();

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType( BHxExpirationFE.class );
  @Override
  public Type getType() { return TYPE; }
  
}
