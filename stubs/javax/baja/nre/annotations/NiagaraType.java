/* Stand-in for the framework host. */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

/** Marks a generated type (source only). */
@Retention(RetentionPolicy.SOURCE) @Target(ElementType.TYPE)
public @interface NiagaraType {}
