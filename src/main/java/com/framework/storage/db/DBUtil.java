/*
 * Routes SQL and object persistence calls to one DBManager per database name, kept in a map on a
 * lazily created shared instance. loadDB must run first for a name: until then execute does
 * nothing, read returns null and both writes return false.
 */
package com.framework.storage.db;

import com.framework.storage.db.internal.DBManager;
import com.framework.util.PSNEnvironment;

import java.util.HashMap;
import java.util.List;

public class DBUtil {

	private static DBUtil instance;
	private HashMap<String, DBManager> dbManagers = new HashMap<String, DBManager>();
	
	public static DBUtil sharedInstance() {
		
		if(instance == null)
			instance = new DBUtil();
		
		return instance;
	}
		
	public void execute(String sql, String dbName) {
		
		DBManager manager = dbManagerForDB(dbName);
		if(manager != null && sql != null) {
			manager.execute(sql);
		}
	}
	
	/**
	 * Only the first call for a name builds a manager, which opens the database at once and runs
	 * the schema if the database is new; later calls with another schema are ignored.
	 */
	public synchronized void loadDB(String dbName, String[] schema) {
		
		DBManager manager = dbManagerForDB(dbName);
		
		if(manager == null) {
			
			manager = new DBManager(PSNEnvironment.sharedInstance().getContext(), dbName, schema);
			this.dbManagers.put(dbName, manager);
		}
	}
	
	public <T> List<? extends Object> read(String sql, String tableName, String dbName, Class<T> classForObjectType) {
		
		DBManager manager = dbManagerForDB(dbName);
		if(manager != null && sql != null) {
			// tableName is passed in the second parameter position of DBManager.read.
			return manager.read(sql, tableName, classForObjectType);
		}
		return null;
	}
	
	public boolean write(Object objectToSave, String tableName, String dbName) {
		
		DBManager manager = dbManagerForDB(dbName);
		if(manager != null && objectToSave != null && tableName != null)
			return manager.write(objectToSave, tableName);
		
		return false;
	}
	
	public boolean writeQueue(List<Object> objectsToSave, String tableName, String dbName) {
		
		DBManager manager = dbManagerForDB(dbName);
		if(manager != null && objectsToSave != null && tableName != null)
			return manager.writeMultiple(objectsToSave, tableName);
		
		return false;
	}
	
	private synchronized DBManager dbManagerForDB(String dbName) {
		return this.dbManagers.get(dbName);
	}
}
