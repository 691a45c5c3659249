/*
 * Wraps one private SharedPreferences file, named after the app package, behind a lazily created
 * shared instance. Values are written with commit, so each save or delete finishes its disk write
 * before it returns.
 */
package com.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.framework.util.PSNEnvironment;
import com.framework.util.PSNLog;

import java.util.Map;

public class PSNSharedPref {
	
	private static PSNSharedPref instance;
	public String PREFS_NAME;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	String TAG = getClass().getName();
	
	Context context;
	
	public PSNSharedPref() {
		
		this.context = PSNEnvironment.sharedInstance().getContext();
		this.PREFS_NAME = this.context.getPackageName();
		this.sp = this.context != null ? this.context.getSharedPreferences(this.PREFS_NAME, Context.MODE_PRIVATE) : null;
		this.editor = this.sp != null ? this.sp.edit() : null;
	}
	
	public static PSNSharedPref sharedInstance() {
		
		if(instance == null)
			instance = new PSNSharedPref();
		
		return instance;
	}

	public void delete(String key) {
		
		if(this.sp.contains(key)) {
			this.editor.remove(key).commit();
		}
	}
	
	public Object get(String key) {
		
		// getAll returns every stored entry; a missing key yields null, and a present value comes
		// back as the boxed type it was saved with.
		Map<String, ?> spData = this.sp.getAll();
		
		if(spData.containsKey(key))
			return spData.get(key);
		
		return null;
	}
	
	public void save(String key, Object value) {
		
		// Only Boolean, Float, String and Integer are stored; anything else, such as a Long or a
		// null value, is logged and nothing is written.
		if(value instanceof Boolean)
			this.editor.putBoolean(key, (Boolean) value).commit();
		else if(value instanceof Float)
			this.editor.putFloat(key, (Float) value).commit();
		else if(value instanceof String)
			this.editor.putString(key, (String) value).commit();
		else if(value instanceof Integer)
			this.editor.putInt(key, (Integer) value).commit();
		else
			PSNLog.print(TAG, "nothing saved. what data type are you persisting? ");
	}
}
