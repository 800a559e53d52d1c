/*
 * Marker annotation for fields, kept at runtime with no elements, so reflection can only test for
 * its presence.
 */
package com.calmeria.shuoditeacher.db.asqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Transient {
}
