/*
 * Shows a role component in the inherited device-manager view, adapted for roles. It adds a tab
 * that edits the role's users through BHxUserRolesFE. It removes the manage-devices and up-level
 * buttons and adds a button that redirects to the station's roles query. It also hides one
 * hierarchy property from the listed properties. The query command is created and registered once
 * in the constructor, so getButtonCommands hands out that same registered instance on every
 * render.
 */
package com.norderio.entsecHx.user;

import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsecHx.securityUtilHx.UpLevelCommand;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;
import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;
import com.norderio.entsecHx.securityUtilHx.query.TableCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;

/**
 * Rolemanager.
 */
public class BHxEntsecRoleView
        extends BHxManageDevicesView
{

  public static final BHxEntsecRoleView INSTANCE = new BHxEntsecRoleView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BHxEntsecRoleView.class );

  protected Lexicon lex = Lexicon.make( BHxEntsecRoleView.class );
  protected SmartCommand queryTableCommand;
  
  public BHxEntsecRoleView() {
      super();
      queryTableCommand = new RoleTableCommand( this );
      registerEvent( queryTableCommand );
  }
  
  public static class RoleTableCommand
         extends TableCommand
  {
  
      public RoleTableCommand( BHxView view )
	{
		super( view );
	}

        @Override
        public String getDisplayName(HxOp op)
        {
            return lex.getText( "roles" );
        }
        
        @Override
        public void handle( HxOp op )
               throws Exception 
        {
            // Navigate to the query view
            redirect( op, BOrd.make("station:|slot:/Services/EnterpriseSecurityService/roles") );
        } // end handle

    } // end RoleTableCommand
    
  ///////////////////////////////////////////////////////////////////////
  // Rendering Stuff
  ///////////////////////////////////////////////////////////////////////
  
    @Override
    public String getAddTabName( HxOp op )
    {
        return lex.getText( "roleName" );
    }
    
    @Override
    public Tab[] getTabs( HxOp op ) 
           throws Exception 
    {
        // The extra tab is labelled with the plural display name of the user type and scoped under
        // the name users.
        Tab userTab = new Tab( BHxUserRolesFE.INSTANCE, 
               HxTabUtil.getPluralDisplayName( BUser.TYPE, op ), 
               op.make( "users", op ),
               op ); 
        Tab[] defaultTabs = super.getTabs( op );
        Array tabs = new Array( defaultTabs );
        // Added last, so it appears after every inherited tab.
        tabs.add( userTab );
        return (Tab[])tabs.trim();
    }
    
    @Override
    public SmartCommand[] getButtonCommands( HxOp op )
    {
        Array arr = new Array( super.getButtonCommands( op ) );
        // Walks backward so that removing an entry only shifts entries already visited; a forward
        // loop would skip the element that follows each removal.
        for( int i = arr.size() - 1; i >= 0; i-- )
        {
            if ( arr.get( i ) instanceof ManageDevicesCommand 
                    || arr.get( i ) instanceof UpLevelCommand )
            {
                arr.remove( i );
            }
        }
        // Appended after the filtering, so it sits after whatever inherited buttons remain.
        arr.add( queryTableCommand );
        return (SmartCommand[])arr.trim();
    }
    
    @Override
    public String[] getProperties( HxOp op ) {
        BComponent c = (BComponent)op.get();
        Property[] props = c.getPropertiesArray();
        // Built with String.class so that trim yields a String array for the cast below.
        Array returnedProps = new Array( String.class );
        for ( int i = 0; i < props.length; i++ )
        {
            // Only this one slot is dropped; all other properties keep the component's declared
            // order.
            if ( !props[ i ].getName().equals( "hierarchy_RoleHierarchies" ) )
            {
                returnedProps.add( props[ i ].getName() );
            }
        }
        return (String[])returnedProps.trim();
    }
    
}
