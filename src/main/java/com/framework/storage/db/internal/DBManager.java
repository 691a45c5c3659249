/*
 * Opens one SQLite database through SQLiteOpenHelper and maps plain objects to rows by reflection.
 * Writes turn public int, float and String fields into ContentValues and replace rows; reads run
 * raw SQL and build a new instance per row. Columns match field names or PSNDBAnnotation names
 * through columnOf, so the same mapping governs both directions. The isopen flag, set by open() in
 * the constructor and cleared by close(), gates read and writeMultiple.
 */
package com.framework.storage.db.internal;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.framework.util.PSNLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class DBManager extends SQLiteOpenHelper {

	/**
	 * The schema constructors pass this version to SQLiteOpenHelper; passing a higher version for
	 * an existing database is what triggers onUpgrade.
	 */
	private final static int DATABASE_VERSION = 1;
	boolean created, isopen;
	String TAG = getClass().getName();
	String dbName;
	String[] schema;
	private DatabaseUpgradeDelegate upgradeDelegate;
	
	// constructor with version number, without schema or callback.
	public DBManager(Context context, String dbName, int versionNumber) {
		// With a null schema onCreate runs nothing, so a new database starts with no tables.
		this(context, dbName, null, versionNumber);
	}
	
	// constructor with schema, using the default version number.
	public DBManager(Context context, String dbName, String[] schema) {
		
		this(context, dbName, schema, DATABASE_VERSION, null);
	}

	public DBManager(Context context, String dbName, String[] schema, int version) {
		
		this(context, dbName, schema, version, null);
	}
	
	public DBManager(Context context, String dbName, String[] schema, int version, DatabaseUpgradeDelegate callback) {

		super(context, dbName, null, version);
		this.dbName = dbName;
		this.schema = schema;

		this.upgradeDelegate = callback;
		// Opening here makes SQLiteOpenHelper run onCreate or onUpgrade during construction, which
		// is why schema and upgradeDelegate are assigned first: those callbacks read them.
		open();
	}
	
	public boolean isOpen() {
		return this.isopen;
	}

	/**
	 * An annotated field's column: its columnName, unless that is empty or the default
	 * UNASSIGNED, when the field name is used.
	 */
	public static String columnOf(Field field, PSNDBAnnotation annotation) {
		String columnName = annotation.columnName();
		// For example, columnName "user_id" on a field named id gives user_id, while the default
		// value gives id.
		return columnName.isEmpty() || columnName.equals(PSNDBAnnotation.UNASSIGNED) ? field.getName() : columnName;
	}

	/**
	 * Only public int, float and String fields become columns. An annotated field uses columnName
	 * when it isn't empty or "[unassigned]", otherwise the field name. Fields with ignoreField are
	 * skipped. On a reflection error, the values gathered so far are returned.
	 */
	private ContentValues createContentValuesForObject(Object objectToSave) {
		Field[] fields = objectToSave.getClass().getFields();

		ContentValues values = new ContentValues();

		try {
			for (Field field : fields) {

				if (field.isAnnotationPresent(PSNDBAnnotation.class)) {
					
					PSNDBAnnotation annotation = field.getAnnotation(PSNDBAnnotation.class);
					if(annotation.ignoreField())
						continue;
					
					// Types are compared exactly, so boxed Integer, long, double and other field
					// types are not written.
					if (field.getType().equals(int.class)) {

						values.put(columnOf(field, annotation), (Integer)field.get(objectToSave));
					}
					else if (field.getType().equals(float.class)) {

						values.put(columnOf(field, annotation), (Float)field.get(objectToSave));
					}
					else if (field.getType().equals(String.class)) {
						

						String value = (String)field.get(objectToSave);
						if(value != null) {
							value.replace("'", "''");							
						}
						values.put(columnOf(field, annotation), value);
					}
				}
				else { // if annotation is not present, then just get the field and insert it as is.

					if (field.getType().equals(int.class)) {
						values.put(field.getName(), (Integer)field.get(objectToSave));
					}
					else if (field.getType().equals(float.class)) {
						values.put(field.getName(), (Float)field.get(objectToSave));
					}
					else if (field.getType().equals(String.class)) {
						values.put(field.getName(), (String)field.get(objectToSave));
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return values;
	}

	private synchronized boolean doesTableExist(String tableName) {

		SQLiteDatabase db = getReadableDatabase();
		// get a cursor for the table 
		Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] { tableName });

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			else {
				cursor.close();
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Builds a new instance with the no-argument constructor and fills it from the current row.
	 * Fields with no matching column or a NULL value keep their defaults. Any exception is
	 * logged and null is returned.
	 */
	@SuppressLint("NewApi")
	private <T> Object makeFromDBCursor(Cursor cursor, Class<T> type) {

		Object result = null;
		Field[] fields = type.getFields();
		Hashtable<String, Object> newFields = new Hashtable<String, Object>();

		try {
			
			// The type needs an accessible no-argument constructor; without one the exception path
			// returns null and read drops the row.
			result = type.getDeclaredConstructor().newInstance();
			
			for (Field field : fields) {
				String columnName = field.getName(); // get the column name
				
				if(field.isAnnotationPresent(PSNDBAnnotation.class)) {
					columnName = columnOf(field, field.getAnnotation(PSNDBAnnotation.class));
				}
				
				int index = cursor.getColumnIndex(columnName);
				
				if(index == -1 || cursor.isNull(index))
					continue;
				
				// The SQLite storage class of the row's value chooses the getter. A value the
				// field cannot accept, such as text for an int field, makes field.set throw, which
				// discards the whole object.
				switch (cursor.getType(index)) {
				
				case 1: // Field_Integer
					field.set(result, cursor.getInt(index));
					break;
				case 2: // Field_Float
					field.set(result, cursor.getFloat(index));
					break;
				case 4: // Field_Blob
				case 3: // Field_String
					field.set(result, cursor.getString(index));	
					break;
				}
			}
		}
		catch(Exception ex) {
			PSNLog.print(TAG, ex.getMessage());
			result = null;
		}
		
		return result;
	}

	@Override
	public synchronized void close() {
		
		if(this.isopen) {
			// With isopen false, read returns null and writeMultiple returns false until open() is
			// called again.
			this.getWritableDatabase().close();
			this.isopen = false;
		}
	}
	
	public synchronized int delete(String tableName, String sqlWhereClause, String[] valuesArray) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the number of rows removed; a null where clause deletes every row.
		return db.delete(tableName, sqlWhereClause, valuesArray);
	}

	public synchronized void execute(String rawSQLQuery) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(rawSQLQuery);
	}
	
	public synchronized ArrayList<Long> insert(ArrayList<ContentValues> values, String table) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		
		ArrayList<Long> addedRowIds = new ArrayList<Long>();
		
		Iterator<ContentValues> iterator = values.iterator();
		while(iterator.hasNext()) {
			ContentValues val = iterator.next();
			// db.insert returns -1 on failure, so only successful row ids are collected, and the
			// transaction still commits the rows that did insert.
			long id = db.insert(table, "", val);
			if(id > 0)
				addedRowIds.add(id);
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
		
		return addedRowIds;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// SQLiteOpenHelper calls onCreate only when the database file is first created, so each
		// schema statement runs once, in array order; CREATE TABLE statements must come before any
		// statement that depends on them.
		if(schema != null && !created) {
			
			for(int i=0; i< schema.length; i++)
				db.execSQL(schema[i]);
		}	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Without a delegate, a version bump leaves the stored tables unchanged.
		if(this.upgradeDelegate != null) {
			this.upgradeDelegate.onUpgrade(db, oldVersion, newVersion);
		}
	}
	
	public synchronized void open() {
		
		if(!isopen) {
			this.getWritableDatabase();
			isopen = true;
		}
	}
	
	public synchronized <T> List<? extends Object> read(String sqlQuery, String dbName, Class<T> classForObjectType) {

		
		// A null result means the database is closed, the query found no rows, or a failure
		// happened before the first row. A failure partway through returns the rows built so far.
		if(!isopen)
			return null;
		
		SQLiteDatabase db = getWritableDatabase();
		
		Cursor cursor = null;
		ArrayList<Object> resultArray = null;
		
		try {
			cursor = db.rawQuery(sqlQuery, null);
			
			if (cursor.moveToFirst()) {

				Object dict = null;
				resultArray = new ArrayList<Object>();
				do {
					dict = makeFromDBCursor(cursor, classForObjectType);
					if(dict != null)
						resultArray.add(dict);
					
				} while (cursor.moveToNext());
			}
		}
		catch(Exception ex) {
			PSNLog.print(TAG, ex.getMessage());
		}
		finally {
			if(cursor != null)
				cursor.close();
		}
		
		return resultArray;
	}
	
	public synchronized boolean write(Object objectToSave, String tableName) {
	
		if(objectToSave != null && tableName != null)
			return writeMultiple(Arrays.asList(objectToSave), tableName);
		
		return false;
	}
	
	public synchronized boolean writeMultiple(List<? extends Object> objectsToSave, String tableName) {
		
		if(!isopen)
			return false;
		
		// A missing table makes the whole batch return false without writing anything.
		if(!doesTableExist(tableName))
			return false;
		
		for(int i=0; i<objectsToSave.size(); i++) {
			
			ContentValues values = createContentValuesForObject(objectsToSave.get(i));
			// replace inserts a row, or deletes and reinserts a row that conflicts on a unique or
			// primary key. Its return value is not checked, so true means only that the database
			// was open and the table exists.
			getWritableDatabase().replace(tableName, null, values);
		}
		
		return true;
	}
	
	public interface DatabaseUpgradeDelegate {
		
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}
}
