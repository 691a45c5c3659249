/*
 * Validates a tracking ID and originatingSystemCode, stores the ID in config and builds a
 * TrackerHandle.
 */
package tracker;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class TrackerFactory {

	public static TrackerHandle create(String trackingID, JSONObject config, Context ctxt)
			throws Exception, RuntimeException {

		// A null or empty ID throws Error, while a missing or empty originatingSystemCode only
		// logs and returns null.
		if (trackingID == null || trackingID.length() == 0) {
			throw new Error("Tracker SDK requires valid TrackingID");
		}
		// config is changed before the originatingSystemCode check, so a rejected call still
		// leaves trackingID in it.
		config.put("trackingID", trackingID);
		if(!config.has("originatingSystemCode")) {
			Log.e("SDK","Tracker SDK requires valid originatingSystemCode");
			return null;
		}
		String apc = config.getString("originatingSystemCode");
		if (apc == null || apc.length() == 0) {
			Log.e("SDK","Tracker SDK requires valid originatingSystemCode");
			return null;
		}

		return new TrackerHandle(config, ctxt);
	}
}
