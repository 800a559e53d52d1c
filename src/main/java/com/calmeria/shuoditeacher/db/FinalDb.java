/*
 * Maps plain Java objects onto SQLite tables by reflection. create hands out one instance per
 * database file, cached in a static map. table() inspects an entity class on first use, builds its
 * Property list, issues CREATE TABLE IF NOT EXISTS and caches the list per class. save, delete and
 * findAll all go through table(), so the table exists before any query, and they take column
 * names, values and field writes from that list.
 */
package com.calmeria.shuoditeacher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calmeria.shuoditeacher.db.table.Id;
import com.calmeria.shuoditeacher.db.table.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SQLite 上的实体存储：每个实体类一张表（表名为类名），每个非静态字段一列，
 * 标有 {@link com.calmeria.shuoditeacher.db.asqlite.Id} 的字段为自增主键，值为 0 表示尚未保存。
 */
public class FinalDb {

	/**
	 * Keyed by the full database path, so the same name opened from different Contexts shares one
	 * handle.
	 */
	private static final HashMap<String, FinalDb> dbs = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	/**
	 * Per-instance cache of each class's columns. A table that already exists is left as it is,
	 * because the create statement uses IF NOT EXISTS.
	 */
	private final HashMap<Class<?>, List<Property>> tables = new HashMap<Class<?>, List<Property>>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Synchronized on the class, so concurrent first calls for one path open the database only
	 * once.
	 */
	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb finalDb = dbs.get(path);
		if (finalDb == null) {
			finalDb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			dbs.put(path, finalDb);
		}
		return finalDb;
	}

	/** 插入实体；主键为 0 时由数据库分配，并写回实体 */
	public void save(Object entity) {
		ContentValues values = new ContentValues();
		Id id = null;
		for (Property property : table(entity.getClass())) {
			if (property instanceof Id) {
				id = (Id) property;
				// An id of 0 marks a new row, so its column is left out and SQLite assigns the
				// key. A nonzero id is inserted as given, and insertOrThrow throws if that key
				// exists. Example: a fresh entity saved into an empty table gets rowId 1.
				if (((Number) id.getValue(entity)).longValue() == 0) {
					continue;
				}
			}
			property.putValue(values, entity);
		}
		long rowId = db.insertOrThrow(entity.getClass().getSimpleName(), null, values);
		// With an INTEGER PRIMARY KEY, rowId equals the key, so the entity now carries its stored
		// id.
		id.setValue(entity, rowId);
	}

	/** 按主键删除实体 */
	public void delete(Object entity) {
		for (Property property : table(entity.getClass())) {
			if (property instanceof Id) {
				// Deletes the rows whose key column matches the entity's id, compared as text. An
				// id of 0 matches no row, because AUTOINCREMENT keys start at 1.
				db.delete(entity.getClass().getSimpleName(), property.getColumn() + "=?",
						new String[] { String.valueOf(property.getValue(entity)) });
			}
		}
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		List<Property> properties = table(clazz);
		List<T> list = new ArrayList<T>();
		// orderBy is SQL text passed straight through, such as a column name followed by DESC;
		// null leaves the order to SQLite.
		Cursor cursor = db.query(clazz.getSimpleName(), null, null, null, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				// Needs a no-argument constructor the code can call; reflective failures are
				// rethrown unchecked.
				T entity = clazz.newInstance();
				for (Property property : properties) {
					// Every mapped field needs a matching column, or getColumnIndexOrThrow throws.
					property.setValue(entity, cursor, cursor.getColumnIndexOrThrow(property.getColumn()));
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			// Closed in finally, so the cursor is released even when reflection fails.
			cursor.close();
		}
		return list;
	}

	/** 实体类的列，首次使用时建表 */
	private synchronized List<Property> table(Class<?> clazz) {
		List<Property> properties = tables.get(clazz);
		if (properties != null) {
			return properties;
		}
		properties = new ArrayList<Property>();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName() + " (");
		for (Field field : clazz.getDeclaredFields()) {
			// Static and synthetic fields are not columns. Every other declared field, private
			// ones included, becomes one.
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			boolean isId = field.isAnnotationPresent(com.calmeria.shuoditeacher.db.asqlite.Id.class);
			Property property = isId ? new Id() : new Property();
			property.setField(field);
			properties.add(property);
			// Example: class Note with an @Id long id and a String text gives "CREATE TABLE IF NOT
			// EXISTS Note (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT)". Column order follows
			// getDeclaredFields, which Java does not guarantee.
			sql.append(properties.size() > 1 ? ", " : "").append(property.getColumn()).append(' ')
					.append(isId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : property.getDataType());
		}
		db.execSQL(sql.append(')').toString());
		// Cached only after execSQL succeeds, so a failed create is tried again on the next use.
		tables.put(clazz, properties);
		return properties;
	}
}
