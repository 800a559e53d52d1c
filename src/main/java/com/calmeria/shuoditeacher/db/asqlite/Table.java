/*
 * Annotation for classes and other types, kept at runtime for reflection, whose name element is
 * required.
 */
package com.calmeria.shuoditeacher.db.asqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table{

	String name();

}
