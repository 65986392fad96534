/*
 * Renders a role's permissions map as an HTML form of checkboxes and reads it back on save. The
 * form has an optional super-user box and a table with one row per station category and columns
 * for admin read, write and invoke. Both write and save take the category list from the category
 * service. Checkbox names follow the pattern cat_<index>_<letter>, which isSet rebuilds in save to
 * look up the posted values. The editing user's own permissions bound what may be granted: write
 * disables or omits controls, and save masks each posted bit with the editor's rights.
 */
package com.norderio.entsecHx.user;

import com.tridium.smartTableHx.tab.HxTabUtil;

import javax.baja.category.BCategory;
import javax.baja.category.BCategoryService;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BHxPermissionsMapFE provides a UI for managing the BPermissionsMap on
 * an IRole.
 *
 */
public class BHxPermissionsMapFE 
       extends BHxFieldEditor 
{
    ////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////
    
        /**
         * Disallow instantiation of this class.
         */
        protected BHxPermissionsMapFE()
        {
        }
        
        ////////////////////////////////////////////////////////////////
        // BHxFieldEditor
        ////////////////////////////////////////////////////////////////
        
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
      // Connect js, css
      op.addJavaScript( "module://smartTableHx/rc/smartTable.js" );
      op.addStyleSheet( "module://entsecHx/rc/roleManager.css" );
      
      // Retrieve BPermissionsMap
      Lexicon lex = op.getLexicon( "entsecHx" );
      // The editor works on a permissions map value, and write and save both cast op.get() to one.
      BPermissionsMap map = (BPermissionsMap)op.get();
      
      // Retrieve BCategoryService, obtain categories array
      BCategoryService catService = (BCategoryService)Sys.getService( BCategoryService.TYPE );
      BCategory[] cats = catService.getCategories();
      HtmlWriter out = op.getHtmlWriter();
      
      // Write check box to represent superUser
      if ( op.getUser().getPermissions().isSuperUser()
              || map.isSuperUser() )
      {
          // The box appears only when the editing user is a super user or the role already is one.
          out.w( "<input type='checkbox' name='" ).w( op.scope( "superUser" ) ).w( "' value='true'" );
          if ( map.isSuperUser() )
          {
              out.w( " checked='checked'" );
          }      
          // Disabled unless the page is writable and the editor is a super user, so a non-super
          // user sees an existing super-user role as a locked, checked box.
          if ( !op.canWrite() || !op.getUser().getPermissions().isSuperUser() )
          {
              out.w( " disabled='disabled'" );
          }
          out.w( "/>" );
          out.w( "<b>" );
          out.safe( lex.getText( "roleManager.superUser" ) );
          out.w( "</b>" );
      }

      // Add event to superUser check box to hide/show
      // the permissions table on checkbox value change.
      HxTabUtil.addEvent( HxTabUtil.CLICK, HxTabUtil.HIDE_CHECKED,
                          !HxTabUtil.CALL_NOW, op.scope( "superUser" ), 
                          op.scope( "map" ), "true", op );
      
      // Create a table of permissions per category
      out.w( "<table cellspacing='0' cellpadding='0' class='role-manager-permissions-map'" );
      // Scopes the table under map, the target named by the click event above, so ticking the
      // super-user box hides it.
      HxTabUtil.scope( "map", out, op );
      if ( map.isSuperUser() )
      {
          // A super-user role starts with the table hidden, since the per-category boxes do not
          // apply to it.
          out.attr( "style", "display:none;" );
      }
      out.w( ">" );
      out.w( "<tr>" );
      out.w( "<td class='role-manager-header2'>&nbsp;</td>" );
      out.w( "<td class='role-manager-header2'>").safe( lex.getText( "roleManager.read" ) ).w( "</td>" );
      out.w( "<td class='role-manager-header2'>").safe( lex.getText( "roleManager.write" ) ).w( "</td>" );
      out.w( "<td class='role-manager-header2' style='border-right: none;'>").safe( lex.getText( "roleManager.invoke" ) ).w( "</td>" );
      out.w( "</tr>" );
      
      // Write one line for each category
      for ( int i = 0; i < cats.length; i++ )
      {
          // Defaults to all, so a super-user role renders every box enabled, though unchecked and
          // hidden.
          BPermissions assignablePermissions = BPermissions.all;
          BPermissions catPermissions = null;
          if ( map.isSuperUser() )
          {
              // A super-user map's per-category bits are not consulted here, and its rows show
              // unchecked.
              catPermissions = BPermissions.none;
          }
          else 
          {
              catPermissions = map.getPermissions( cats[ i ].getIndex() );
              BPermissionsMap userMap = op.getUser().getPermissions();
              // The editor's own rights on this category cap what can be granted; for example, an
              // editor with only operator read sees the row with every admin box disabled.
              assignablePermissions = userMap.getPermissions( cats[ i ].getIndex() );
              // Categories the editor cannot read are omitted entirely, so the role's bits for
              // them are not shown.
              if ( !assignablePermissions.hasOperatorRead() )
              {
                  continue;
              }
          }
          
          out.w( "<tr>" );
              out.w( "<td class='role-manager-catcell'" );
                  // Compares against the last category of the service, dropping the bottom border
                  // on that row.
                  if ( i == cats.length - 1 )
                  {
                      out.w( " style='border-bottom: none;'" );
                  }
              out.w( ">" ).safe( cats[ i ].getDisplayName( op ) ).w( "</td>" );
              out.w( "<td class='role-manager-pcell'" );
                  if ( i == cats.length - 1 )
                  {
                      out.w( " style='border-bottom: none;'" );
                  }
              out.w( ">" );
                  out.w( "<input type='checkbox' name='" ).w( op.scope( "cat_" + cats[ i ].getIndex() + "_R" )  ).w( "' value='true'" );
                  if ( catPermissions.hasAdminRead() )
                  {
                      out.w( " checked='checked'" );
                  }      
                  // Read is locked while admin write is set, matching the events below that tick
                  // read whenever write is ticked.
                  if ( !assignablePermissions.hasAdminRead()
                       || !op.canWrite()
                       || catPermissions.hasAdminWrite() )
                  {
                      out.w( " disabled='disabled'" );
                  }    
                  out.w( "/>" );
              out.w( "</td>" );
              out.w( "<td class='role-manager-pcell'" );
                  if ( i == cats.length - 1 )
                  {
                      out.w( " style='border-bottom: none;'" );
                  }
              out.w( ">" );
                  out.w( "<input type='checkbox' name='" ).w( op.scope( "cat_" + cats[ i ].getIndex() + "_W" )  ).w( "' value='true'" );
                  if ( catPermissions.hasAdminWrite() )
                  {
                      out.w( " checked='checked'" );
                  }      
                  if ( !assignablePermissions.hasAdminWrite()
                       || !op.canWrite() )
                  {
                      out.w( " disabled='disabled'" );
                  }  
                  out.w( "/>" );
              out.w( "</td>" );
              out.w( "<td class='role-manager-pcell'" );
                  out.w( " style='border-right: none;" );
                  if ( i == cats.length - 1 )
                  {
                      out.w( " border-bottom: none;" );
                  }
                  out.w( "'>" );
                  out.w( "<input type='checkbox' name='" ).w( op.scope( "cat_" + cats[ i ].getIndex() + "_I" )  ).w( "' value='true'" );
                  if ( catPermissions.hasAdminInvoke() )
                  {
                      out.w( " checked='checked'" );
                  }      
                  if ( !assignablePermissions.hasAdminInvoke()
                       || !op.canWrite() )
                  {
                      out.w( " disabled='disabled'" );
                  }               
              out.w( "/>" );
              out.w( "</td>" );
          out.w( "</tr>" );
          
          // Handle checking of permissions
          String prefix = "cat_" + cats[ i ].getIndex() + "_";
          
          // On check a write checkbox, check read also
          HxTabUtil.addEvent( HxTabUtil.CLICK, HxTabUtil.MATCH_CHECKED,
                              !HxTabUtil.CALL_NOW, op.scope( prefix + "W" ), 
                              op.scope( prefix + "R" ), "", op );
          
          // On check a write checkbox, disable the read checkbox
          HxTabUtil.addEvent( HxTabUtil.CLICK, HxTabUtil.DISABLE_CHECKED,
                              !HxTabUtil.CALL_NOW, op.scope( prefix + "W" ), 
                              op.scope( prefix + "R" ), "false", op );
      }
      out.w( "</table>" );
  }

  /**
   * Return the new value for the property based on the form parameters
   * provided from the specified HxOp. If the value may not be changed,
   * return the current value of the property.
   */
  @Override
  public BObject save( HxOp op )
  {
      // If the op cannot write, no-op
      BPermissionsMap opMap = (BPermissionsMap)op.get();
      // A read-only page, or a non-super user editing a super-user role, leaves the stored map
      // unchanged.
      if ( !op.canWrite()
           || ( !op.getUser().getPermissions().isSuperUser()
                && opMap.isSuperUser() ) )
      {
          return op.get();
      }
      
      BPermissionsMap userMap = op.getUser().getPermissions();
      // Any posted value counts as ticked, but it only takes effect when the editor is a super
      // user; otherwise the per-category boxes decide the result.
      boolean isSuperUser = op.getFormValue( "superUser" ) != null;
      if ( isSuperUser && userMap.isSuperUser() )
      {
          return BPermissionsMap.SUPER_USER;
      }
      
      BCategoryService catService = (BCategoryService)Sys.getService( BCategoryService.TYPE );
      BCategory[] cats = catService.getCategories();
      
      // Sizes the array by the highest category index rather than the count; for indices 1, 3 and
      // 4 it gets length 5, and slots 0 and 2 stay null.
      int maxIndex = 0;
      for ( int c = 0; c < cats.length; c++ )
      {
          maxIndex = Math.max( maxIndex, cats[ c ].getIndex() );
      }
      BPermissions[] permissions = new BPermissions[ maxIndex + 1 ];
      
      for ( int c = 0; c < cats.length; c++ )
      {
          int catIndex = cats[ c ].getIndex();
          // A super-user editor may grant anything; other editors are limited to their own bits
          // for this category.
          BPermissions assignable = userMap.isSuperUser()
                  ? BPermissions.all
                  : userMap.getPermissions( catIndex );
          // Each bit needs both its posted box and the matching right of the editor, so posted
          // values cannot grant more than the editor holds.
          boolean r = isSet( catIndex, "rr", op ) && assignable.hasOperatorRead();
          boolean w = isSet( catIndex, "ww", op ) && assignable.hasOperatorWrite();
          boolean i = isSet( catIndex, "ii", op ) && assignable.hasOperatorInvoke();
          boolean R = isSet( catIndex, "R", op ) && assignable.hasAdminRead();
          boolean W = isSet( catIndex, "W", op ) && assignable.hasAdminWrite();
          boolean I = isSet( catIndex, "I", op ) && assignable.hasAdminInvoke();

          // Operator bits in the low nibble, admin bits in the next one
          int mask = 0;
          if ( r ) { mask |= BPermissions.OPERATOR_READ; }
          if ( w ) { mask |= BPermissions.OPERATOR_WRITE; }
          if ( i ) { mask |= BPermissions.OPERATOR_INVOKE; }
          if ( R ) { mask |= BPermissions.ADMIN_READ; }
          if ( W ) { mask |= BPermissions.ADMIN_WRITE; }
          if ( I ) { mask |= BPermissions.ADMIN_INVOKE; }
          // For example, with boxes R and W posted and assignable all, the mask is ADMIN_READ |
          // ADMIN_WRITE and the other four bits stay clear.
          permissions[ catIndex ] = BPermissions.make( mask );
      }
      return BPermissionsMap.make( permissions );
  }
  
  /**
   * @return whether the HxOp has the specified field value set to "true"
   */
  private boolean isSet( int index, String permission, HxOp op )
  {
      // For index 3 and permission W the key is cat_3_W, the same name write gives the admin write
      // box.
      String key = "cat_" + index + "_" + permission;
      String value = op.getFormValue( key );
      // Only the exact value true counts; an absent field, as for an unchecked box, gives false.
      return ( ( value != null ) && ( value.equals( "true" ) ) );
  }
        
  ////////////////////////////////////////////////////////////////
  // Singleton management
  ////////////////////////////////////////////////////////////////
  
  public static final BHxPermissionsMapFE INSTANCE = new BHxPermissionsMapFE();
  
  public static final Type TYPE = Sys.loadType( BHxPermissionsMapFE.class );
   
  @Override
  public Type getType()
  {
      return TYPE;
  }
  
}
