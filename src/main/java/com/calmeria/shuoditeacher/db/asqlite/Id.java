/*
 * Runtime-retained field annotation with one optional string element, column, which defaults to an
 * empty string.
 */
package com.calmeria.shuoditeacher.db.asqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Id {
	
	String column() default "";

}
