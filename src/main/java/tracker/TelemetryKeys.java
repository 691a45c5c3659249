/*
 * Holds the JSON property names used by the tracker's messages, config, envelope and options, so
 * reading and writing code share one spelling. The fields are public static but not final, so
 * assigning one changes that key for every later caller.
 */
package tracker;

public class TelemetryKeys {

    public static String MESSAGE_TYPE_CODE = "messageTypeCode";
    /**
     * Alternate spelling accepted on input by sendMessage, which always writes the value back
     * under MESSAGE_TYPE_CODE.
     */
    public static String MESSAGE_TYPE_CODE_ALT = "Message_Type_Code";
    public static String NAMESPACE_CODE = "namespaceCode";
    /**
     * sendMessage writes namespace, while buildEnvelope writes NAMESPACE_CODE.
     */
    public static String NAMESPACE = "namespace";
    public static String MESSAGE_VERSION = "messageVersion";
    public static String ENVIRONMENT_CODE = "environmentCode";
    /**
     * buildEnvelope reads this key from config and writes its value under ENVIRONMENT_CODE.
     */
    public static String ENVIRONMENT = "environment";
    public static String TRANSACTION_DT = "transactionDt";
    public static String MESSAGE_TRANSFER_TYPE = "messageTransferType";
    public static String MESSAGE_ID = "messageId";
    public static String PERSON_ID = "personId";
    public static String ACTIVITIES = "activities";
    public static String LOGIN_SESSION_ID = "loginSessionId";
    public static String GA_CLIENT_ID = "gaClientId";
    public static String ORIGINATING_SYSTEM_CODE = "originatingSystemCode";
    /**
     * Read only from the message, and only when neither options nor the message has
     * ORIGINATING_SYSTEM_CODE.
     */
    public static String ORIGINATING_SYSTEM_CODE_ALT = "Originating_System_Code";
    public static String PAGE_URL = "pageUrl";
    public static String PAGE_ACTIONS = "userTelemetryPageActions";
    public static String PAGE_ERRORS = "userTelemetryPageErrors";
    public static String PAGE_ACTIVITY_TYPE = "UserTelemetryPageActivity";//messageTypeCode for payload
    /**
     * A config key, not a message key; its value replaces the envelope's messageVersion.
     */
    public static String PAGE_ACTIVITY_VERSION = "userTelemetryPageActivityMessageVersion"; //messageVersion for Telemetry payload
    public static String TELEMETRY_NAMESPACE="Telemetry"; //namespace for payload
    public static String EVENTS="events";
    public static String EVENT="event";
    public static String DATA="data";
    public static String PAYLOAD="payload";
    public static String TELEMETRY_DATA="telemetryData";
    public static String ACTION_TYPE="actionType";
    public static String TIME_STAMP="timeStamp";
    /**
     * Options flag read by sendMessage to choose between its online and offline event branches.
     */
    public static String ONLINE="online";
    public static String PAGE_VISIT_ID = "pageVisitId";
    public static String APPLICATION_PLATFORM_CODE = "applicationPlatformCode";
    /** The identity fields of a UserTelemetry message, set as the tracker's user properties. */
    public static String communication_person_id = "communication_person_id";
    public static String loggedin = "loggedin";
    public static String person_id_type = "person_id_type";
    public static String personrole = "personrole";
    public static String secondary_person_id = "secondary_person_id";
}
