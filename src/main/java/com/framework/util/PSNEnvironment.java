/*
 * Holds process-wide app settings in a lazily created singleton: the current Activity and Context,
 * a debug flag, and a demo-mode flag that lives in PSNSharedPref rather than in memory.
 * setActivity must run before isHighResolutionScreen, which reads display metrics from the stored
 * activity.
 */
package com.framework.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.framework.storage.PSNSharedPref;

public class PSNEnvironment {
	
	
	private Activity activity;
	private Context context;
	private static PSNEnvironment  instance;
	private String demo = "demoMode";
	public boolean debugMode = true;
	
	public static PSNEnvironment sharedInstance(){
		if(instance == null){
			instance = new PSNEnvironment();
		}
		return instance; 
	}
	
	public boolean isDemoMode(){
		// An unset key gives null, which is reported as demo mode being off.
		Boolean val = (Boolean)PSNSharedPref.sharedInstance().get(demo);
		if(val != null){
			return (Boolean)val;
		}
		return false;
	}

	public boolean isHighResolutionScreen(){
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int density = metrics.densityDpi;
		// Only densities strictly above DENSITY_XHIGH count, so an xhdpi screen itself returns
		// false.
		if (density > DisplayMetrics.DENSITY_XHIGH)
			return true;
		return false;
	}
	
	public void setActivity(Activity activity){
		this.activity = activity;
		// Also sets context, so a later setContext call replaces only the context and leaves the
		// activity in place.
		this.context = activity;
	}
	
	public Activity getActivity(){
		return activity;
	}
	
	public Context getContext(){
		// Falls back to the activity when no separate context was set, and gives null if neither
		// was set.
		return context != null ? context : activity != null ? activity : null;
	}
	
	public int getVerSDK(){
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public boolean isDebugMode(){
		return debugMode;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDemoMode(boolean value) {
		PSNSharedPref.sharedInstance().save(demo, value);
	}
	
}
