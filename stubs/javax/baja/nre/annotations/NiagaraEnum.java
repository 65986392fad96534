/* Stand-in for the framework host. */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE) @Target(ElementType.TYPE)
public @interface NiagaraEnum
{
  Range[] range();
}
