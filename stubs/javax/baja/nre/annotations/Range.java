/* Stand-in for the framework host. */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE) @Target(ElementType.TYPE)
public @interface Range
{
  String value();
  int ordinal() default -1;
}
