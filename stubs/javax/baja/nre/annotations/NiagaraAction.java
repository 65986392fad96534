/* Stand-in for the framework host. */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE) @Target(ElementType.TYPE) @Repeatable(NiagaraActions.class)
public @interface NiagaraAction
{
  String name();
}
