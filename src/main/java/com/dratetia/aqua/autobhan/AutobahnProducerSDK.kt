/*
 * Builds the single shared tracker. initTracker parses the tag's JSON config, copies the chosen
 * settings into a new JSON object, and passes that object, the tracking id and appContext to
 * TrackerFactory.create. The result is kept in trackerInstance, which GTMHandler checks for null
 * before each event and then calls to send it. appContext must be set before the first initTracker
 * call.
 */
package com.dratetia.aqua.autobhan

import android.content.Context
import com.dratetia.aqua.autobhan.AutobahnConstants.APP_ORIGIN
import com.dratetia.aqua.autobhan.AutobahnConstants.ENVIRONMENT
import com.dratetia.aqua.autobhan.AutobahnConstants.OFFLINE_SUPPORT
import com.dratetia.aqua.autobhan.AutobahnConstants.ORIGINATING_SYSTEM_CODE
import com.dratetia.aqua.autobhan.AutobahnConstants.STREAM_TYPES
import com.dratetia.aqua.autobhan.AutobahnConstants.SYNC_MODE
import com.dratetia.aqua.autobhan.AutobahnConstants.TRACKING_ID
import com.dratetia.aqua.autobhan.AutobahnConstants.USER_TELEMETRY_PAGE_ACTIVITY_MSG_VER
import tracker.TrackerFactory
import tracker.TrackerHandle
import org.json.JSONObject

object AutobahnProducerSDK {

        var trackerInstance: TrackerHandle? = null
        /**
         * Because this is lateinit, reading it before it is assigned throws, so initTracker fails
         * until the host app sets it.
         */
        lateinit var appContext: Context

        fun initTracker(
            gtmParams: String,
            originatingSystemCode: String,
        ) {
        // Config text that is not a JSON object, or that lacks any key read with getString below,
        // makes this method throw before a tracker is created.
        val config = JSONObject(gtmParams)
        //create json object consisting of tracker config and event data
        val jConfig = JSONObject()
        jConfig.put(ENVIRONMENT, config.getString(ENVIRONMENT))
        jConfig.put(APP_ORIGIN, config.getString(APP_ORIGIN))
        jConfig.put(USER_TELEMETRY_PAGE_ACTIVITY_MSG_VER, config.getString(USER_TELEMETRY_PAGE_ACTIVITY_MSG_VER))
        // toBoolean gives true only for "true" in any case, and any other text gives false.
        jConfig.put(OFFLINE_SUPPORT, config.getString(OFFLINE_SUPPORT).toBoolean())
        jConfig.put(SYNC_MODE, config.getString(SYNC_MODE).toBoolean())
        // The origin code comes from the config's own value first, then from the caller's
        // argument, then from a fixed default.
        if (config.has(ORIGINATING_SYSTEM_CODE)) {//from handler config solution specific parameter.
            jConfig.put(ORIGINATING_SYSTEM_CODE, config.getString(ORIGINATING_SYSTEM_CODE))
        }else if (originatingSystemCode != "null"){// from calling App config
            jConfig.put(ORIGINATING_SYSTEM_CODE, originatingSystemCode)
        }
        else{//original default
            jConfig.put(ORIGINATING_SYSTEM_CODE, "AB_SDK_ANDROID")
        }
        if (config.has(STREAM_TYPES)) {
            jConfig.put(STREAM_TYPES, config.getJSONObject(STREAM_TYPES))
        }

        trackerInstance = TrackerFactory.create(config.getString(TRACKING_ID),jConfig,appContext)
    }

    /**
     * Returns null while no tracker has been created.
     */
    fun GetMyGeo() :JSONObject? {
        return trackerInstance?.fetchGeo()
    }

}
