package app.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention lets the name and its alternates be read reflectively.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NameAlias {
    /**
     * The name.
     */
    String value();

    /**
     * The old or alternate names.
     */
    String[] alternate() default {};
}
