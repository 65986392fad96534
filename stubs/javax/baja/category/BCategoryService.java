/* Stand-in for the framework host. */
package javax.baja.category;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The station's categories, its children. */
public class BCategoryService extends BComponent implements BIService
{
  public BCategory[] getCategories() { return getChildren(BCategory.class); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategoryService.class);
}
