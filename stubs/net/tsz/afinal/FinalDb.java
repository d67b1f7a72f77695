// Stand-in for afinal's FinalDb: keeps plain objects in the app's SQLite database, a table per class.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

public class FinalDb {
	private final SQLiteDatabase db;
	private final Set<Class<?>> made = new HashSet<Class<?>>();

	private FinalDb(Context context) {
		db = context.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
	}

	public static FinalDb create(Context context) {
		// Each call opens a new FinalDb with its own record of made tables, whereas afinal's
		// create hands back one cached instance per database name.
		return new FinalDb(context);
	}

	/** An int key is left to the database and written back into the object. */
	public void save(Object o) {
		Field key = key(o.getClass());
		long row = db.insert(table(o.getClass()), null, values(o, !isInt(key)));
		// The generated row id is written into an int key here on every save, while afinal's save
		// leaves the object unchanged and only saveBindId sets the key.
		if (isInt(key) && row != -1) {
			set(key, o, (int) row);
		}
	}

	public void update(Object o) {
		Field key = key(o.getClass());
		db.update(table(o.getClass()), values(o, false), column(key) + " = ?", new String[] { "" + get(key, o) });
	}

	public void delete(Object o) {
		Field key = key(o.getClass());
		db.delete(table(o.getClass()), column(key) + " = ?", new String[] { "" + get(key, o) });
	}

	public void deleteByWhere(Class<?> c, String where) {
		db.delete(table(c), where, null);
	}

	public <T> List<T> findAll(Class<T> c) {
		return find(c, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> c, String where) {
		return find(c, where, null);
	}

	public <T> T findById(Object id, Class<T> c) {
		List<T> list = find(c, column(key(c)) + " = ?", new String[] { "" + id });
		return list.isEmpty() ? null : list.get(0);
	}

	private <T> List<T> find(Class<T> c, String where, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table(c), null, where, args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				T o = c.getDeclaredConstructor().newInstance();
				for (Field f : fields(c)) {
					int i = cursor.getColumnIndex(column(f));
					Class<?> t = f.getType();
					Object v;
					if (cursor.isNull(i)) {
						v = null;
					} else if (t == String.class) {
						v = cursor.getString(i);
					} else if (t == boolean.class || t == Boolean.class) {
						v = cursor.getInt(i) != 0;
					} else if (t == long.class || t == Long.class) {
						v = cursor.getLong(i);
					} else if (t == double.class || t == Double.class) {
						v = cursor.getDouble(i);
					} else {
						v = cursor.getInt(i);
					}
					if (v != null || !t.isPrimitive()) {
						set(f, o, v);
					}
				}
				list.add(o);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Makes the class's table on first use and gives its name. */
	private String table(Class<?> c) {
		// Tables are named by the simple class name here, whereas afinal, without a @Table
		// annotation, names them by the full class name with dots turned into underscores.
		if (!made.add(c)) {
			return c.getSimpleName();
		}
		Field key = key(c);
		StringBuilder sql = new StringBuilder();
		for (Field f : fields(c)) {
			Class<?> t = f.getType();
			sql.append(sql.length() > 0 ? ", " : "").append(column(f))
					.append(t == String.class ? " TEXT" : t == double.class || t == Double.class ? " REAL" : " INTEGER")
					.append(f.equals(key) ? (isInt(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY") : "");
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS " + c.getSimpleName() + " (" + sql + ")");
		return c.getSimpleName();
	}

	private ContentValues values(Object o, boolean withKey) {
		ContentValues cv = new ContentValues();
		Field key = key(o.getClass());
		for (Field f : fields(o.getClass())) {
			Object v = get(f, o);
			String col = column(f);
			if (f.equals(key) && !withKey) {
				continue;
			} else if (v == null) {
				cv.putNull(col);
			} else if (v instanceof String) {
				cv.put(col, (String) v);
			} else if (v instanceof Boolean) {
				cv.put(col, (Boolean) v ? 1 : 0);
			} else if (v instanceof Double) {
				cv.put(col, (Double) v);
			} else {
				cv.put(col, ((Number) v).longValue());
			}
		}
		return cv;
	}

	/** Stored fields: neither static nor @Transient. */
	private static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : c.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !f.isAnnotationPresent(Transient.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	/** The field marked @Id, else the field named id. */
	private static Field key(Class<?> c) {
		Field id = null;
		for (Field f : fields(c)) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			}
			if (f.getName().equals("id")) {
				id = f;
			}
		}
		return id;
	}

	private static String column(Field f) {
		Id id = f.getAnnotation(Id.class);
		return id != null && id.column().length() > 0 ? id.column() : f.getName();
	}

	private static boolean isInt(Field f) {
		return f.getType() == int.class || f.getType() == Integer.class;
	}

	private static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void set(Field f, Object o, Object v) {
		try {
			f.set(o, v);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
