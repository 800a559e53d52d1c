/*
 * Wraps one reflected field as a table column whose name is the field name. putValue copies the
 * field into ContentValues for inserts. The two setValue methods write back into the field, one
 * from a raw long such as a row id and one from a cursor column chosen by the same type rule as
 * the table definition.
 */
package com.calmeria.shuoditeacher.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * 属性：实体类的一个字段，对应表中的一列（列名即字段名）
 *
 */
public class Property {

	private Field field;

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
		// Made accessible here, so private entity fields can be read and written later.
		field.setAccessible(true);
	}

	public String getColumn() {
		return field.getName();
	}

	/** 列的 SQLite 类型 */
	public String getDataType() {
		Class<?> type = field.getType();
		// Only primitive int and long count as INTEGER; boxed Integer and Long, booleans and
		// everything else are declared TEXT.
		return type == int.class || type == long.class ? "INTEGER" : "TEXT";
	}

	public Object getValue(Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** 把实体中该字段的值放入 values */
	public void putValue(ContentValues values, Object entity) {
		Object value = getValue(entity);
		if (value == null) {
			values.putNull(getColumn());
		} else if (value instanceof Number) {
			// Numbers go in as long, and any other non-null value is stored as its toString text.
			values.put(getColumn(), ((Number) value).longValue());
		} else {
			values.put(getColumn(), value.toString());
		}
	}

	/** 把数值写入实体的该字段 */
	public void setValue(Object entity, long value) {
		try {
			if (field.getType() == int.class) {
				// The cast keeps the low 32 bits, so a value above Integer.MAX_VALUE wraps.
				field.setInt(entity, (int) value);
			} else {
				field.setLong(entity, value);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** 把游标当前行第 index 列的值写入实体的该字段 */
	public void setValue(Object entity, Cursor cursor, int index) {
		// Follows the same type rule as the table, so INTEGER columns are read with getLong and
		// all others as a String.
		if ("INTEGER".equals(getDataType())) {
			setValue(entity, cursor.getLong(index));
			return;
		}
		try {
			field.set(entity, cursor.getString(index));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
