/*
 * Field annotation kept at runtime for reflection, with two optional string elements, column and
 * defaultValue, each empty by default.
 */
package com.calmeria.shuoditeacher.db.asqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Property {
	
	String column() default "";

	String defaultValue() default "";

}
