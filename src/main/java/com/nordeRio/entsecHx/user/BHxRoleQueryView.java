/*
 * Lists roles in a query table and swaps the inherited add and delete buttons for role-specific
 * ones. The base object is the operation's own query when it has one, otherwise the roles query of
 * the enterprise security service. getQuery always builds a fresh role query and hands it to
 * QueryUtil for the per-operation working copy. Both commands are built and registered in the
 * constructor, so getButtonCommands can substitute those registered instances.
 */
package com.norderio.entsecHx.user;

import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsecHx.securityUtilHx.query.BHxAddQueryTableView;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;
import com.norderio.entsecHx.securityUtilHx.query.ColumnsCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.query.BQuery;
import javax.baja.role.BAbstractRole;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * RoleQueryView shows roles in a table and allows for the creation
 * and deletion of new roles.
 */
public class BHxRoleQueryView
        extends BHxQueryTableView {

  public static final BHxRoleQueryView INSTANCE = new BHxRoleQueryView();

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BHxRoleQueryView.class );

  //endregion Type

  public static final Lexicon lex = Lexicon.make( "entsecHx" );
  protected SmartCommand roleAddCommand;
  protected SmartCommand roleDeleteCommand;

  public BHxRoleQueryView()
  {
    roleAddCommand = new RoleAddCommand( this );
    registerEvent( roleAddCommand );

    roleDeleteCommand = new RoleDeleteCommand( this );
    registerEvent( roleDeleteCommand );
  }

  @Override
  public BObject getBase( HxOp op )
  {
    // Falls back to the service's roles so the view also works when opened on a component other
    // than a query.
    if( op.get() instanceof BQuery )
    {
      return op.get();
    }
    else
    {
      BEnterpriseSecurityService service;
      service = (BEnterpriseSecurityService)Sys.getService( BEnterpriseSecurityService.TYPE );
      return service.getRoles();
    }
  }

  /**
   * @param op The operation.
   * @return The working copy of the role query.
   */
  @Override
  public BQuery getQuery( HxOp op )
  {
    // Built anew on each call, so the result does not depend on the base object chosen above.
    BQuery query = getRoleQuery();
    query = QueryUtil.getWorkingCopy( query, op );
    return query;
  }
  
  /**
   * Get a role query.
   * @return A role query.
   */
  public BQuery getRoleQuery() {
    BQuery query = QueryUtil.makeQuery( 
            BAbstractRole.TYPE.getTypeSpec() );
    // Pairs the abstract role type spec with this base ord, which names the role service as the
    // place to search.
    query.add( "base", BOrd.make( "service:baja:RoleService" ) );

    return query;
  }

  @Override
  public SmartCommand[] getButtonCommands( HxOp op )
  {
    Array arr = new Array( super.getButtonCommands( op ) );
    // Steps back with i-- after a removal so the entry that slid into slot i is examined; for
    // [Columns, Add, Delete], Columns is dropped, Add moves to slot 0 and is replaced on the next
    // pass.
    for( int i = 0; i < arr.size(); i++ )
    {
      if( arr.get( i ) instanceof ColumnsCommand )
      {
        arr.remove( i-- );
        continue;
      }
      if( arr.get( i ) instanceof AddCommand )
      {
        // Replaced in place, keeping the button's position in the inherited order.
        arr.set( i, roleAddCommand );
      }
      if( arr.get( i ) instanceof DeleteCommand )
      {
        arr.set( i, roleDeleteCommand );
      }
    }
    
    return (SmartCommand[])arr.trim();
  }

  //region RoleDeleteCommand

  /**
   * RoleDeleteCommand.
   */
  public static class RoleDeleteCommand
         extends DeleteCommand
  {

    //region Constructors

    public RoleDeleteCommand( BHxView view )
    {
      super( view );
    }

    //endregion Constructors

    //region DeleteCommand

    @Override
    public void checkDelete( BComponent subject, HxOp op )
    {
      // The inherited checks run first, so their exceptions take precedence over the one below.
      super.checkDelete( subject, op );
      if( subject == op.getUser() )
      {
        throw new IllegalStateException( "You cannot delete the User " +
                                         "that you are currently logged in with." );
      }
    }

    //endregion DeleteCommand
  }

  //endregion RoleDeleteCommand

  public static class RoleAddCommand
         extends AddCommand
  {

    public RoleAddCommand( BHxView view )
    {
      super( view );
    }

    //region Command

    @Override
    public void handle( HxOp op )
           throws Exception
    {
      BEnterpriseSecurityService service;
      service = (BEnterpriseSecurityService)Sys
              .getService( BEnterpriseSecurityService.TYPE );
      BQuery query = service.getRoles();
      // Redirects to the add-query-table view of the service's roles query, with the ord built
      // from the query's slot path followed by the view type.
      redirect( op, op.toUri( BOrd.make( "station:|" +
                                         query.getSlotPathOrd()
                                              .toString() +
                                         "|view:" +
                                         BHxAddQueryTableView.TYPE ) ) );
    }


    //endregion Command
  }

}
