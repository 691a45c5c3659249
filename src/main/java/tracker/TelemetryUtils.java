/*
 * Helpers for building telemetry JSON: a UTC timestamp string, a page-activity envelope filled
 * from config, and a shallow key merge. buildEnvelope first writes fixed placeholder values, then
 * overwrites most of them from config.pageActivityConfig or config, so the result depends on which
 * keys the caller supplied.
 */
package tracker;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelemetryUtils {

    /**
     * Creates a fresh formatter on each call; the pattern gives millisecond precision with a
     * literal Z, which matches the UTC zone set below.
     */
    public static String getTimestamp()
    {
        String format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    /**
     * Throws JSONException when config lacks environment or originatingSystemCode, or when neither
     * pageActivityConfig nor config holds loginSessionId, personId, applicationPlatformCode or
     * gaClientId.
     */
    public static JSONObject buildEnvelope(JSONObject config) throws JSONException
    {

        Defaults defaults = new Defaults();
        JSONArray errorsArray = new JSONArray();
        JSONArray actionsArray = new JSONArray();
        JSONObject pageActivityDTO;
        JSONObject envelope = new JSONObject();

        envelope.put(TelemetryKeys.MESSAGE_TYPE_CODE, TelemetryKeys.PAGE_ACTIVITY_TYPE);//messageTypeCode=UserTelemetryPageActivity
        envelope.put(TelemetryKeys.NAMESPACE_CODE, TelemetryKeys.TELEMETRY_NAMESPACE);//namespaceCode=Telemetry
        envelope.put(TelemetryKeys.ENVIRONMENT_CODE, config.getString(TelemetryKeys.ENVIRONMENT));
        envelope.put(TelemetryKeys.ORIGINATING_SYSTEM_CODE, config.getString(TelemetryKeys.ORIGINATING_SYSTEM_CODE));
        envelope.put(TelemetryKeys.TRANSACTION_DT, getTimestamp());
        envelope.put(TelemetryKeys.MESSAGE_TRANSFER_TYPE, "OfflineCacheUpload");//messageTransferType=OfflineCacheUpload
        envelope.put(TelemetryKeys.MESSAGE_ID,String.valueOf(UUID.randomUUID()));
        // These placeholders are always replaced below, since each of the four later checks writes
        // its key in both branches; only pageUrl keeps "NA".
        envelope.put(TelemetryKeys.PERSON_ID, "anonymous");
        envelope.put(TelemetryKeys.LOGIN_SESSION_ID,  "NA");
        envelope.put(TelemetryKeys.GA_CLIENT_ID,  "NA");
        envelope.put(TelemetryKeys.PAGE_URL,  "NA");

        // A null value adds no key in org.json, so pageVisitId appears only when
        // pageActivityConfig supplies one.
        envelope.put(TelemetryKeys.PAGE_VISIT_ID,  null);//pageVisitId
        envelope.put(TelemetryKeys.MESSAGE_VERSION, "1.2.0");//messageVersion=1.2.0
        envelope.put(TelemetryKeys.APPLICATION_PLATFORM_CODE, "Android");//applicationPlatformCode=Android
        // For example, config userTelemetryPageActivityMessageVersion "1.3.0" replaces "1.2.0".
        if(config.has(TelemetryKeys.PAGE_ACTIVITY_VERSION)) {
            envelope.put(TelemetryKeys.MESSAGE_VERSION, config.getString(TelemetryKeys.PAGE_ACTIVITY_VERSION));
        }

        JSONObject element = new JSONObject();

        // With no pageActivityConfig an empty object is used, so each lookup below falls through
        // to config.
        if(config.has("pageActivityConfig")) {
            pageActivityDTO = config.getJSONObject("pageActivityConfig");
        }
        else {
                pageActivityDTO = element;
            }



        if (pageActivityDTO.has(TelemetryKeys.LOGIN_SESSION_ID)) {
            envelope.put(TelemetryKeys.LOGIN_SESSION_ID, pageActivityDTO.getString(TelemetryKeys.LOGIN_SESSION_ID));
        } else {

            envelope.put(TelemetryKeys.LOGIN_SESSION_ID, config.getString(TelemetryKeys.LOGIN_SESSION_ID));

        }

        if (pageActivityDTO.has(TelemetryKeys.PERSON_ID)) {
            envelope.put(TelemetryKeys.PERSON_ID, pageActivityDTO.getString(TelemetryKeys.PERSON_ID));
        } else {
            envelope.put(TelemetryKeys.PERSON_ID, config.getString(TelemetryKeys.PERSON_ID));
        }

        if (pageActivityDTO.has(TelemetryKeys.APPLICATION_PLATFORM_CODE)) {
            envelope.put(TelemetryKeys.APPLICATION_PLATFORM_CODE, pageActivityDTO.getString(TelemetryKeys.APPLICATION_PLATFORM_CODE));
        } else {
            envelope.put(TelemetryKeys.APPLICATION_PLATFORM_CODE, config.getString(TelemetryKeys.APPLICATION_PLATFORM_CODE));
        }

        if (pageActivityDTO.has(TelemetryKeys.GA_CLIENT_ID)) {
            envelope.put(TelemetryKeys.GA_CLIENT_ID, pageActivityDTO.getString(TelemetryKeys.GA_CLIENT_ID));
        } else {
            envelope.put(TelemetryKeys.GA_CLIENT_ID, config.getString(TelemetryKeys.GA_CLIENT_ID));
        }
        if (pageActivityDTO.has(TelemetryKeys.PAGE_VISIT_ID)) {
            envelope.put(TelemetryKeys.PAGE_VISIT_ID, pageActivityDTO.getString(TelemetryKeys.PAGE_VISIT_ID));
        }

        envelope.put(TelemetryKeys.PAGE_ERRORS, errorsArray); //userTelemetryPageErrors=[]
        envelope.put(TelemetryKeys.PAGE_ACTIONS, actionsArray);//userTelemetryPageActions

        return envelope;
    }

    /**
     * Copies every key of other into current, overwriting duplicates, and returns current itself
     * rather than a new object; for example, {a:1,b:2} merged with {b:3} gives {a:1,b:3}.
     */
    public static JSONObject merge(JSONObject current,JSONObject other) throws JSONException, IOException {

        Iterator<String> keys = other.keys();
        while(keys.hasNext()) {
            String key = (String) keys.next();
            current.put(key, other.get(key));
        }
        return current;
    }
}
