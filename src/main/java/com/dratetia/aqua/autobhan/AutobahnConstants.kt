/*
 * Holds the string keys that AutobahnProducerSDK reads from the tag's JSON config when it builds
 * the tracker setup, plus the AB_DATE marker that AutobahnSdkHelper.getValue swaps for the current
 * UTC time.
 */
package com.dratetia.aqua.autobhan

object AutobahnConstants {

    const val LOGIN_SESSION_ID = "login_session_id"
    const val APP_ORIGIN = "appOrigin"
    const val PERSON_ID_TYPE = "person_id_type"
    const val OFFLINE_SUPPORT = "offlineSupport"
    const val STREAM_TYPES = "streamTypes"
    const val CLIENT_ID = "client_id"
    /**
     * The key text is "synchMode", so the config JSON must spell it that way.
     */
    const val SYNC_MODE = "synchMode"
    const val PERSON_ID = "person_id"
    const val ORIGINATING_SYSTEM_CODE = "originatingSystemCode"
    const val SECONDARY_PERSON_ID = "secondary_person_id"
    const val TRACKING_ID = "trackingId"
    const val ENVIRONMENT = "environment"
    const val SECONDARY_PERSON_ID_TYPE = "secondary_person_id_type"
    const val SECONDARY_PERSON_ROLE_CODE = "secondary_person_role_code"
    const val USER_TELEMETRY_PAGE_ACTIVITY_MSG_VER = "userTelemetryPageActivityMessageVersion"

    const val USER_LOGGED_IN = "user_logged_in"
    const val AB_DATE = "AB_DATE"

}
