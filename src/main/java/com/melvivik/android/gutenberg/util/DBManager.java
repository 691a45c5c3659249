/*
 * Wraps an SQLite database that is opened as soon as the object is built, creates its tables from
 * a list of SQL statements when the file is new, and passes version upgrades to an optional
 * delegate. Reads turn each cursor row into an instance of a given class by matching column names
 * to its public fields. Writes go the other way, turning public fields into ContentValues and
 * replacing rows in a table that must already exist. An annotation and columnOf can rename or skip
 * fields. The data methods are synchronized on the instance, and read and writeMultiple do nothing
 * unless isopen, set by open and cleared by close, is true.
 */
package com.melvivik.android.gutenberg.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import com.framework.storage.db.internal.PSNDBAnnotation;

import static com.framework.storage.db.internal.DBManager.columnOf;

public class DBManager extends SQLiteOpenHelper  {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    String TAG = this.getClass().getName();
    String dbName;
    /**
     * Statements that onCreate runs in array order; null means no tables are created.
     */
    String[] schema;
    /**
     * Tracks only this object's open and close calls; read and writeMultiple check it before
     * touching the database.
     */
    boolean isopen;
    boolean created;
    /**
     * Used only by the delegate constructor; once it is higher than the version stored in the
     * file, SQLiteOpenHelper calls onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 2;

    public interface DatabaseUpgradeDelegate
    {
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private DatabaseUpgradeDelegate upgradeDelegate = null;

    /**
     * No schema is passed, so a new file gets no tables, and there is no upgrade delegate.
     */
    public DBManager(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DBManager(Context context, String name, String[] schema,
                     DatabaseUpgradeDelegate upgradeDelegate) {
        this(context, name, schema, DATABASE_VERSION, upgradeDelegate);
    }

    public DBManager(Context context, String name, String[] sch, int version) {
        this(context, name, sch, version, null);
    }

    /**
     * The fields are set before open() because getWritableDatabase there may call onCreate or
     * onUpgrade during construction, and both read schema and upgradeDelegate.
     */
    public DBManager(Context context, String name, String[] sch, int version,
                     DatabaseUpgradeDelegate upgradeDelegate) {

        // A null factory means the default cursor factory.
        super(context, name, null,  version);
        this.dbName = name;
        this.schema = sch;
        this.upgradeDelegate = upgradeDelegate;
        open();
    }

    public boolean isOpen() {
        return isopen;
    }

    /**
     * Closes only once; after this, read returns null and writeMultiple returns false until open
     * is called again.
     */
    public synchronized void close() {
        if (isopen) {
            this.getWritableDatabase().close();
            isopen = false;
        }
    }

    public synchronized  int delete(String tableName, String whereClause, String[] whereArgs) {
        return this.getWritableDatabase().delete(tableName, whereClause, whereArgs);
    }

    public synchronized boolean doesTableExist(String tableName) {
        Cursor cursor = null;
        try {
            // The name is bound as an argument, not pasted into the SQL; DISTINCT keeps one row
            // per name, so any count above zero means found.
            cursor = this.getReadableDatabase().rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] { tableName });
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                }
                return false;
            }
            return false;
        }
        catch (Exception e)
        {
            // Any failure, including a missing database, is logged and reported as false.
            Log.e(TAG, e.getMessage());
            return false;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Runs one statement that returns no rows; errors from execSQL are not caught and reach the
     * caller.
     */
    public synchronized void execute(String sql) {
        this.getWritableDatabase().execSQL(sql);
    }


    /**
     * Returns ids only for inserts that gave a positive row id, so failed rows (-1) are left out
     * and positions no longer match the input. For example, if the second of three values fails,
     * the result is [id1, id3].
     */
    public synchronized ArrayList<Long> insert(ArrayList<ContentValues> cvs, String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ArrayList<Long> rowIds = new ArrayList<Long>();
        for (ContentValues contentValues : cvs) {
            long rowId = db.insert(tableName, "", contentValues);
            if (rowId > 0) {
                rowIds.add(rowId);
            }
        }
        // Marks the transaction for commit; without it, endTransaction would roll back every
        // insert in the loop.
        db.setTransactionSuccessful();
        db.endTransaction();
        // Closes the database handle; a later getWritableDatabase call opens a new one.
        db.close();

        return rowIds;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created, so editing
        // schema later does not change an existing file.
        if (schema != null && !created) {
            for (int i = 0; i < schema.length; i++) {
                db.execSQL(schema[i]);
            }

        }
    }

    /**
     * With no delegate nothing runs here, but SQLiteOpenHelper still stores the new version, so
     * the tables stay as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        if (upgradeDelegate != null)
        {
            upgradeDelegate.onUpgrade(arg0, arg1, arg2);
        }
    }

    /**
     * getWritableDatabase forces create or upgrade to happen now rather than on first use;
     * repeated calls do nothing while isopen is true.
     */
    public synchronized void open() {
        if (!isopen) {
            this.getWritableDatabase();
            isopen = true;
        }
    }

    /**
     * Runs the raw query with no bound arguments. Returns null when not open, when there are no
     * rows, or when the query throws (logged); otherwise one tClass instance per row that maps
     * without error.
     */
    public synchronized <T> List<? extends Object> read(String query,  String tableName, Class<T> tClass) {

        if (!isopen) return null; // don't report a read when not open

        SQLiteDatabase readDB = this.getWritableDatabase();
        ArrayList<Object> itemList = null;
        Cursor cursor = null;
        Object item;
        try
        {
            cursor = readDB.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                itemList = new ArrayList<Object>();
                do {
                    // Rows that fail to map come back null and are skipped, so the list can be
                    // shorter than the row count.
                    item = makeFromDBCursor(cursor, tClass);
                    if (item != null) {
                        itemList.add(item);
                    }
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemList;
    }


    /**
     * Builds the instance through its no-argument constructor, then fills each public field,
     * including inherited ones, whose column is in the cursor and not NULL. Missing or NULL
     * columns leave the field at its default. Any reflection failure makes the whole row null.
     */
    @SuppressLint("NewApi")
    private <T> Object makeFromDBCursor(Cursor cursor,  Class<T> tClass) {
        Field[] properties = tClass.getFields();
        Hashtable<Class<?>, Object> cursorMethods = new Hashtable<Class<?>, Object>();

        Object item = null;
        try
        {
            item = tClass.getDeclaredConstructor().newInstance();
            for (Field property : properties) {
                String columnName = property.getName();
                if (property.isAnnotationPresent(PSNDBAnnotation.class))
                {
                    // Uses the same columnOf naming as createContentValuesForObject, so a field
                    // written under a custom name is read back from that name.
                    columnName = columnOf(property, property.getAnnotation(PSNDBAnnotation.class));
                }
                int index = cursor.getColumnIndex(columnName);
                // -1 means the result set has no such column.
                if ( index != -1 && !cursor.isNull(index)) {
                    // INTEGER is set as a boxed int (long for long fields) and FLOAT as a boxed
                    // float. A field of another type makes set throw, and the row is dropped.
                    int columnType = cursor.getType(index);
                    switch (columnType)
                    {
                        case Cursor.FIELD_TYPE_INTEGER:
                            // getInt would cut off values wider than 32 bits, and a boxed Integer
                            // cannot be stored into a Long field, so long fields take getLong.
                            if (property.getType() == long.class || property.getType() == Long.class)
                            {
                                property.set(item, cursor.getLong(index));
                            }
                            else
                            {
                                property.set(item,cursor.getInt(index));
                            }
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            property.set(item,cursor.getFloat(index));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            property.set(item, cursor.getString(index));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            // A BLOB can only fill a byte[] field.
                            property.set(item, cursor.getBlob(index));
                            break;
                    };
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Could not map row to " + tClass.getName(), e);
            item = null;
        }

        return item;
    }

    public synchronized boolean write(Object o, String tablename) {

        // A null object or table name returns false without touching the database.
        if (o == null || tablename == null) return false;

        List<Object> list = Arrays.asList(o);

        return writeMultiple(list, tablename);
    }

    /**
     * Returns false when closed or when the table does not exist. Otherwise each object goes to
     * replace and the result is true; replace's return value is not checked.
     */
    public synchronized boolean writeMultiple(List<? extends Object> list, String tablename) {

        if (!isopen) return false; // don't report a write to an unopened database
        if (!doesTableExist(tablename)) return false;

        for (int i = 0; i < list.size(); i++) {
            ContentValues cv = createContentValuesForObject(list.get(i));
            // Each replace runs on its own without a surrounding transaction; a row with the same
            // primary or unique key is deleted and the new row inserted.
            this.getWritableDatabase().replace(tablename, null, cv);
        }

        return true;
    }

    /**
     * Only int, float and String public fields are mapped; other types are skipped. Annotated
     * fields with ignoreField set are left out. Annotated fields use columnName unless it is "" or
     * "[unassigned]". A reflection error stops the loop and
     * returns the values gathered so far.
     */
    private ContentValues createContentValuesForObject(Object o) {

        Class<? extends Object> oClass = o.getClass();
        // long, Long and byte[] fields are filled by makeFromDBCursor but are not written here,
        // since only int, float and String match below.
        Field[] fields = oClass.getFields();

        ContentValues contentValues = new ContentValues();

        try {
            for (Field field : fields) {

                if (field.isAnnotationPresent(PSNDBAnnotation.class))
                {
                    PSNDBAnnotation anno = field.getAnnotation(PSNDBAnnotation.class);
                    if (anno.ignoreField() == false)
                    {
                        if (field.getType().equals(int.class)) {
                            contentValues.put(columnOf(field, anno), (Integer) field.get(o));
                        }
                        else if (field.getType().equals(float.class)) {
                            contentValues.put(columnOf(field, anno), (Float) field.get(o));
                        }
                        else if (field.getType().equals(String.class)) {
                            String value = (String) field.get(o);
                            if (value != null)
                            {
                                value.replace("'","''");
                            }
                            contentValues.put(columnOf(field, anno), value);
                        }
                    }
                }
                else
                {
                    if (field.getType().equals(int.class)) {
                        // Fields without the annotation use their own name as the column, the same
                        // default makeFromDBCursor reads from.
                        contentValues.put(field.getName(), (Integer) field.get(o));
                    }
                    else if (field.getType().equals(float.class)) {
                        contentValues.put(field.getName(), (Float) field.get(o));
                    }
                    else if (field.getType().equals(String.class)) {
                        contentValues.put(field.getName(), (String) field.get(o));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentValues;
    }
}
