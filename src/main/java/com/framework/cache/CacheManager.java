/*
 * A two-level cache of tagged strings: an in-memory HashMap in front of the cachedata table of an
 * SQLite file reached through DBUtil. getCacheForTag checks memory first, then the database. A
 * valid database hit gets its throwaway time pushed 30 days ahead and is kept in memory. Expired
 * entries are deleted from both levels. The public and delete methods are synchronized on the
 * single shared instance.
 */
package com.framework.cache;

import com.framework.storage.db.DBUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CacheManager {

	private static CacheManager instance;
	private String TAG = getClass().getName();
	private static final String cachedb = "cachedb.sql";
	private static final String cacheTable = "cachedata";

	/**
	 * While this is true, addToCache stores nothing and returns false, so the only entries read
	 * back are those already in the database file.
	 */
	boolean disabled = true;

	private HashMap<String, CacheData> runtimeCache = new HashMap<String, CacheData>();

	private static final String[] schema = {
	        "CREATE TABLE IF NOT EXISTS cachedata (tag TEXT, data TEXT,timestamp INTEGER, throwaway INTEGER,PRIMARY KEY(tag));" };
	private static final String cacheSchema = schema[schema.length - 1];

	/**
	 * Created lazily on first use. Creating it makes DBUtil load or create the cache database from
	 * schema.
	 */
	public static CacheManager sharedInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	private CacheManager() {
		super();
		DBUtil.sharedInstance().loadDB(cachedb, schema);

	}

	/**
	 * Returns true only when enabled, the entry and its tag are non-null, and the DBUtil write
	 * succeeds. The entry goes into memory before the database write.
	 */
	public synchronized boolean addToCache(CacheData cacheData) {
		boolean success = false;
		if (!disabled) {
			if (cacheData != null && cacheData.getTag() != null) {
				runtimeCache.put(cacheData.getTag(), cacheData);
				success = DBUtil.sharedInstance().write(cacheData, cacheTable, cachedb);
			}
		}
		return success;
	}

	public synchronized CacheData getCacheForTag(String tag) {
		// look into runtime cache. if present
		CacheData data = runtimeCache.get(tag);
		if (data != null) {
			if (data.isExpired()) {
				runtimeCache.remove(data);
				// deleteCacheData removes the entry's tag from the map and deletes its row.
				deleteCacheData(data);
				return null;
			}
			return data;
		}
		data = getDBCachedData(tag);
		if (data != null) {
			if (!data.isExpired()) {
				// add it to runtime cache
				updateThrowaway(data);
				runtimeCache.put(tag, data);
				return data;
			} else {
				deleteCacheData(data);
				return null;
			}
		}
		return data;
	}

	// doubles single quotes so a tag can be placed inside an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private CacheData getDBCachedData(String tag) {

		CacheData cacheData = null;
		// escapeSql doubles quotes, so the tag O'Brien becomes 'O''Brien' inside the literal.
		String query = "SELECT * from cachedata WHERE tag='" + escapeSql(tag) + "'";
        List<CacheData> cacheDatas = (List<CacheData>) DBUtil.sharedInstance().read(query, cacheTable, cachedb, CacheData.class);

		if (cacheDatas != null) {
			cacheData = cacheDatas.get(0);
		}

		return cacheData;
	}

	private void deleteCacheData(CacheData cacheData) {
		if (cacheData != null) {
            deleteCacheDataCollection(Arrays.asList(cacheData));
		}

	}

	private synchronized void deleteCacheDataCollection(List<CacheData> cacheDatas) {
		if (cacheDatas != null) {
			String tagString = "";
			for (CacheData cachedata : cacheDatas) {
				if (tagString.length() > 0) {
					tagString = tagString + ",";
				}
				// Builds a quoted, comma-separated list. Tags a and b give 'a','b', which becomes
				// IN ('a','b').
				tagString = tagString + "'" + escapeSql(cachedata.getTag()) + "'";
				runtimeCache.remove(cachedata.getTag());
			}
			String query = "DELETE FROM cachedata WHERE tag in (" + tagString + ")";
			DBUtil.sharedInstance().execute(query, cachedb);
		}
	}

	private synchronized void updateThrowaway(CacheData cachedata) {
		Date date = new Date();
		long now = date.getTime() / 1000;
		now = now + CacheData.THROW_AWAY;
		String queryString = "UPDATE cachedata set throwaway = " + now + " WHERE tag = '" + escapeSql(cachedata.getTag()) + "'";
		//update throwaway time as high
		DBUtil.sharedInstance().execute(queryString, cachedb);

	}

}
