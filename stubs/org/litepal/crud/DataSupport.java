// Stand-in for LitePal's DataSupport: a small store over Android's SQLite, one table per saving class, made from its fields.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.litepal.LitePalApplication;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * As in LitePal: the table is the class's simple name in lower case, with an auto-increment "id"
 * column and one column per non-static, non-transient field of a simple type (int, long, float,
 * double, boolean, their boxes, String), named in lower case; fields marked @Column(ignore = true)
 * are left out. A field named id (or _id) is not a column of its own: it gets the row id after
 * save() and when rows are read. Tables are made on first use and gain columns for new fields.
 */
public class DataSupport {

	private static final String DB_NAME = "artisan.db";

	private static SQLiteDatabase sDatabase;
	private static Context sDatabaseContext;
	private static final Set<String> sTables = new HashSet<>();
	private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();

	/** Row id once saved or read; 0 while the object is not in the table. */
	private transient long baseObjId;

	/**
	 * Inserts the object as a new row (or, once saved, writes it to its row again). Null fields are
	 * not written, so a column default applies. False when the row could not be written.
	 */
	public boolean save() {
		synchronized (DataSupport.class) {
			try {
				SQLiteDatabase db = prepare(getClass());
				String table = tableName(getClass());
				ContentValues values = new ContentValues();
				for (Field field : fields(getClass())) {
					Object value = field.get(this);
					if (value != null) {
						putValue(values, columnName(field), value);
					}
				}
				if (baseObjId > 0) {
					if (values.size() > 0) {
						db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
					}
					return true;
				}
				long id = db.insert(table, "id", values);
				if (id == -1) {
					return false;
				}
				baseObjId = id;
				setIdField(this, id);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Writes to the row with this id the fields whose values differ from those of a new instance
	 * (a field left at its default is not written). Returns the number of rows changed.
	 */
	public int update(long id) {
		synchronized (DataSupport.class) {
			SQLiteDatabase db = prepare(getClass());
			Object empty = newInstance(getClass());
			ContentValues values = new ContentValues();
			try {
				for (Field field : fields(getClass())) {
					Object value = field.get(this);
					Object defaultValue = empty != null ? field.get(empty) : javaDefault(field.getType());
					if (value != null && !value.equals(defaultValue)) {
						putValue(values, columnName(field), value);
					}
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if (values.size() == 0) {
				return 0;
			}
			return db.update(tableName(getClass()), values, "id = ?", new String[]{String.valueOf(id)});
		}
	}

	/** conditions[0] is the where clause with ? marks, the rest are its values. */
	public static ClusterQuery where(String... conditions) {
		ClusterQuery query = new ClusterQuery();
		query.mConditions = conditions;
		return query;
	}

	/** Deletes the rows matching the conditions (where clause, then values), or all rows when none are given. */
	public static int deleteAll(Class<?> modelClass, String... conditions) {
		synchronized (DataSupport.class) {
			SQLiteDatabase db = prepare(modelClass);
			String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
			return db.delete(tableName(modelClass), where, selectionArgs(conditions));
		}
	}

	/**
	 * Runs sql[0] with sql[1..] as its values. Tables are made on first use, so a table no class
	 * has used yet reads as empty.
	 */
	public static Cursor findBySQL(String... sql) {
		synchronized (DataSupport.class) {
			SQLiteDatabase db = database();
			try {
				return db.rawQuery(sql[0], selectionArgs(sql));
			} catch (SQLiteException e) {
				if (e.getMessage() != null && e.getMessage().contains("no such table")) {
					return new MatrixCursor(new String[0]);
				}
				throw e;
			}
		}
	}

	static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy) {
		synchronized (DataSupport.class) {
			SQLiteDatabase db = prepare(modelClass);
			String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
			List<T> result = new ArrayList<>();
			Cursor cursor = db.query(tableName(modelClass), null, where, selectionArgs(conditions),
					null, null, orderBy);
			try {
				while (cursor.moveToNext()) {
					result.add(fromCursor(modelClass, cursor));
				}
			} finally {
				cursor.close();
			}
			return result;
		}
	}

	private static String[] selectionArgs(String[] conditions) {
		if (conditions == null || conditions.length < 2) {
			return null;
		}
		return Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	private static SQLiteDatabase database() {
		Context context = LitePalApplication.getContext();
		if (sDatabase == null || !sDatabase.isOpen() || sDatabaseContext != context) {
			if (sDatabase != null && sDatabase.isOpen()) {
				sDatabase.close();
			}
			sDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			sDatabaseContext = context;
			sTables.clear();
		}
		return sDatabase;
	}

	/** Opens the database and makes (or widens) the class's table the first time it is used. */
	private static SQLiteDatabase prepare(Class<?> modelClass) {
		SQLiteDatabase db = database();
		String table = tableName(modelClass);
		if (sTables.contains(table)) {
			return db;
		}
		List<Field> fields = fields(modelClass);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
				.append(" (id integer primary key autoincrement");
		for (Field field : fields) {
			sql.append(", ").append(columnName(field)).append(' ').append(columnType(field.getType()));
			Column column = field.getAnnotation(Column.class);
			if (column != null) {
				if (!column.nullable()) {
					sql.append(" not null");
				}
				if (column.unique()) {
					sql.append(" unique");
				}
			}
			sql.append(defaultClause(field));
		}
		db.execSQL(sql.append(')').toString());

		Set<String> existing = new HashSet<>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
			}
		} finally {
			cursor.close();
		}
		for (Field field : fields) {
			if (!existing.contains(columnName(field))) {
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName(field) + " "
						+ columnType(field.getType()) + defaultClause(field));
			}
		}
		sTables.add(table);
		return db;
	}

	private static String defaultClause(Field field) {
		Column column = field.getAnnotation(Column.class);
		if (column == null || column.defaultValue().length() == 0) {
			return "";
		}
		String value = column.defaultValue();
		if ("text".equals(columnType(field.getType()))) {
			value = "'" + value.replace("'", "''") + "'";
		}
		return " default " + value;
	}

	private static String tableName(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase(Locale.US);
	}

	private static String columnName(Field field) {
		return field.getName().toLowerCase(Locale.US);
	}

	private static boolean isIdName(String name) {
		return "id".equalsIgnoreCase(name) || "_id".equalsIgnoreCase(name);
	}

	private static String columnType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "integer";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "real";
		}
		if (type == String.class) {
			return "text";
		}
		return null;
	}

	/** The class's column fields, its superclasses' up to DataSupport included. */
	private static List<Field> fields(Class<?> modelClass) {
		List<Field> result = sFields.get(modelClass);
		if (result != null) {
			return result;
		}
		result = new ArrayList<>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				Column column = field.getAnnotation(Column.class);
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
						|| (column != null && column.ignore()) || isIdName(field.getName())
						|| columnType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				result.add(field);
			}
		}
		sFields.put(modelClass, result);
		return result;
	}

	private static void putValue(ContentValues values, String column, Object value) {
		if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Integer) {
			values.put(column, (Integer) value);
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Float) {
			values.put(column, (Float) value);
		} else if (value instanceof Double) {
			values.put(column, (Double) value);
		} else {
			values.put(column, value.toString());
		}
	}

	/** Gives a field named id (or _id) of type int, Integer, long or Long the row id. */
	private static void setIdField(Object model, long id) {
		for (Class<?> c = model.getClass(); c != null && c != DataSupport.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!isIdName(field.getName()) || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Class<?> type = field.getType();
				try {
					field.setAccessible(true);
					if (type == int.class || type == Integer.class) {
						field.set(model, (int) id);
					} else if (type == long.class || type == Long.class) {
						field.set(model, id);
					}
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				return;
			}
		}
	}

	private static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
		T model = newInstance(modelClass);
		if (model == null) {
			throw new RuntimeException("cannot make an instance of " + modelClass.getName());
		}
		Map<String, Field> byColumn = new HashMap<>();
		for (Field field : fields(modelClass)) {
			byColumn.put(columnName(field), field);
		}
		try {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String column = cursor.getColumnName(i).toLowerCase(Locale.US);
				if ("id".equals(column)) {
					long id = cursor.getLong(i);
					((DataSupport) model).baseObjId = id;
					setIdField(model, id);
					continue;
				}
				Field field = byColumn.get(column);
				if (field == null) {
					continue;
				}
				Class<?> type = field.getType();
				if (cursor.isNull(i)) {
					if (!type.isPrimitive()) {
						field.set(model, null);
					}
				} else if (type == int.class || type == Integer.class) {
					field.set(model, cursor.getInt(i));
				} else if (type == long.class || type == Long.class) {
					field.set(model, cursor.getLong(i));
				} else if (type == float.class || type == Float.class) {
					field.set(model, cursor.getFloat(i));
				} else if (type == double.class || type == Double.class) {
					field.set(model, cursor.getDouble(i));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(model, cursor.getInt(i) == 1);
				} else {
					field.set(model, cursor.getString(i));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return model;
	}

	/** As LitePal does: the constructor with the fewest parameters, given default values. */
	@SuppressWarnings("unchecked")
	private static <T> T newInstance(Class<T> modelClass) {
		Constructor<?> best = null;
		for (Constructor<?> constructor : modelClass.getDeclaredConstructors()) {
			if (best == null || constructor.getParameterTypes().length < best.getParameterTypes().length) {
				best = constructor;
			}
		}
		if (best == null) {
			return null;
		}
		Class<?>[] types = best.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			args[i] = javaDefault(types[i]);
		}
		try {
			best.setAccessible(true);
			return (T) best.newInstance(args);
		} catch (Exception e) {
			return null;
		}
	}

	private static Object javaDefault(Class<?> type) {
		if (type == int.class) {
			return 0;
		} else if (type == long.class) {
			return 0L;
		} else if (type == float.class) {
			return 0f;
		} else if (type == double.class) {
			return 0d;
		} else if (type == boolean.class) {
			return false;
		} else if (type == short.class) {
			return (short) 0;
		} else if (type == byte.class) {
			return (byte) 0;
		} else if (type == char.class) {
			return (char) 0;
		}
		return null;
	}
}
