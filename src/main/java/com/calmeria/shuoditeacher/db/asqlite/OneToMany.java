/*
 * Field annotation kept at runtime for reflection; its only element, manyColumn, has no default,
 * so every use must set it.
 */
package com.calmeria.shuoditeacher.db.asqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface OneToMany {
	
	/** 多方表中的关联列 */
	String manyColumn();
}
