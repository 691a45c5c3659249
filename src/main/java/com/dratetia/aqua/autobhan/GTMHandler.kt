/*
 * Acts as a Google Tag Manager custom tag. Each execute call creates the shared tracker on first
 * use from the absdk_config parameter, reads absdk_event to pick a branch, builds a payload with
 * AutobahnSdkHelper.getPayload, and sends it through the tracker's track, trackEvent or
 * trackTelemetry. Keys starting with absdk_ steer setup and routing, and the other keys form the
 * payload. Because getPayload removes absdk_ keys from the map, every read of those keys happens
 * before it. Any exception in execute is logged and dropped, so a bad tag call sends nothing
 * further.
 */
package com.dratetia.aqua.autobhan

import android.util.Log
import tracker.TelemetryKeys
import com.google.android.gms.tagmanager.CustomTagProvider
import java.util.Calendar
import java.util.TimeZone
import org.json.JSONObject

/**
 * Google Tag Manager calls execute with the tag's parameter map.
 */
class GTMHandler : CustomTagProvider {

    override fun execute(gtmParams: Map<String, Any>) {
        Log.i("ABSDK", "<-- Google Tag Manager Handler -->")
        try {
            val config = AutobahnProducerSDK
            // Setup runs only while no tracker exists, so later changes to absdk_config are
            // ignored. A missing absdk_config becomes the text "null", which is not a JSON object,
            // so initTracker throws and the catch below ends the call.
            if (config.trackerInstance == null) {
                //init tracker with configs
                val originatingVal = gtmParams["originatingSystemCode"].toString()
                config.initTracker(gtmParams["absdk_config"].toString(),originatingVal)
            }

            if (config.trackerInstance != null) {
                // Without absdk_event, the empty string falls through to the else branch.
                var eventType = ""
                if (gtmParams.containsKey("absdk_event")) {
                    eventType = gtmParams["absdk_event"].toString()
                }

                //current time stamp
                val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val timeInMillis = cal.timeInMillis

                when (eventType) {
                    "usersessionenvironmentcontext" -> {
                        //create json object consisting of routingTags:{ }
                        val jConfig = routingConfig(gtmParams)
                        val config1 = AutobahnProducerSDK
                        val geoData = config1.GetMyGeo()
                        val payloadObj = AutobahnSdkHelper.getPayload(gtmParams)
                        // With no geo data the chain yields null, and putting null leaves each
                        // field out. If the geo data lacks a named key, getJSONObject or getString
                        // throws and nothing is sent.
                        val response = geoData?.getJSONObject("response")
                        val getGeoData = response?.getJSONObject("geo")
                        payloadObj.put("internetProtocolVer4Addr", response?.getString("ipv4"))
                        payloadObj.put("internetProtocolVer6Addr", response?.getString("ipv6"))
                        payloadObj.put("geoNetworkContinentCode", getGeoData?.getString("continent"))
                        payloadObj.put("geoNetworkCountryCode", getGeoData?.getString("country"))
                        payloadObj.put("geoNetworkRegionCode", getGeoData?.getString("subdivision"))
                        payloadObj.put("geoNetworkCityName", getGeoData?.getString("city"))
                        payloadObj.put("geoNetworkLatitude", getGeoData?.getString("latitude"))
                        payloadObj.put("geoNetworkLongitude", getGeoData?.getString("longitude"))
                        payloadObj.put(
                            "isoCountryCode", getGeoData?.getString("country_code")
                        )
                        if (!payloadObj.has("sessionCreatedAtUnixTimestamp")) {
                            payloadObj.put(
                                "sessionCreatedAtUnixTimestamp",
                                timeInMillis
                            )
                        }
                        // A timestamp is also replaced when it has fewer than 13 characters, such
                        // as a 10-digit seconds value, so only millisecond-length values pass
                        // through unchanged.
                        if (payloadObj.has("sessionCreatedAtUnixTimestamp") && payloadObj.getString(
                                "sessionCreatedAtUnixTimestamp"
                            ).length < 13
                        ) {
                            payloadObj.put(
                                "sessionCreatedAtUnixTimestamp",
                                timeInMillis
                            )
                        }
                        config1.trackerInstance?.track(
                            payloadObj,
                            jConfig
                        )
                    }
                    "inittelemetry" -> {
                        // This branch only logs the built payload and sends nothing to the
                        // tracker.
                        val payloadObj = AutobahnSdkHelper.getPayload(gtmParams)
                        Log.d("PageActivity", payloadObj.toString())

                    }
                    "tincan" -> {
                        //add routingTags
                        val payloadObj = AutobahnSdkHelper.getPayload(gtmParams)
                        // The payload parameter must hold JSON object text, and getString throws
                        // if it is missing.
                        val eventPayload = JSONObject(payloadObj.getString("payload"))
                        val routingTagsObj = JSONObject()
                        // Routing data here comes from the plain eventNamespace,
                        // eventMessageVersion and routingTags keys, not from the absdk_ ones.
                        routingTagsObj.put("namespace", gtmParams.get("eventNamespace"))
                        routingTagsObj.put("messageVersion", gtmParams.get("eventMessageVersion"))
                        if (gtmParams.containsKey("routingTags")) {
                            routingTagsObj.put("routingTags", gtmParams.get("routingTags"))
                        }
                        // The value is upper-cased so "event" in any case selects trackEvent; a
                        // missing or different value uses track.
                        val interactionType = (gtmParams.get("interactionType") as String?)?.uppercase()

                        if (interactionType == "EVENT")
                            config.trackerInstance?.trackEvent(
                                eventPayload,
                                routingTagsObj
                            )
                        else
                            config.trackerInstance?.track(
                                eventPayload,
                                routingTagsObj
                            )
                    }
                    "telemetrypageaction" -> {
                        val payloadObj = AutobahnSdkHelper.getPayload(gtmParams)
                        Log.d("PageActivity", payloadObj.toString())
                        if (!payloadObj.has("eventUnixTimestamp")) {
                            payloadObj.put(
                                "eventUnixTimestamp",
                                timeInMillis
                            )
                        }
                        if (payloadObj.has("eventUnixTimestamp") && payloadObj.getString(
                                "eventUnixTimestamp"
                            ).length < 13
                        ) {
                            payloadObj.put(
                                "eventUnixTimestamp",
                                timeInMillis
                            )
                        }
                        // This is sent as telemetry of kind "event"; the page-error branch below
                        // uses "error".
                        config.trackerInstance?.trackTelemetry(
                            "event",
                            payloadObj,
                        )
                    }
                    "telemetrypageerror" -> {
                        val payloadObj = AutobahnSdkHelper.getPayload(gtmParams)
                        val ts = payloadObj.optString("errorUnixTimestamp")
                        // optString yields "" for a missing key, so an absent or short
                        // errorUnixTimestamp is replaced with the current time.
                        if (ts.isEmpty() || ts.length < 13) {
                            payloadObj.put("errorUnixTimestamp", timeInMillis)
                        }
                        config.trackerInstance?.trackTelemetry(
                            "error",
                            payloadObj
                        )
                    }
                    else -> {
                        val jConfig = routingConfig(gtmParams)
                        val payloadObj = AutobahnSdkHelper.getPayload(gtmParams)
                        // getString throws when messageTypeCode is missing, so events without it
                        // go to the catch and are not tracked.
                        if (payloadObj.getString("messageTypeCode") == "UserTelemetry") {
                            // For UserTelemetry, each identity field that is present is copied
                            // into uidObject and also set as a user property. They are then sent
                            // together through identify before the event itself is tracked.
                            val uidObject = JSONObject()
                            if (payloadObj.has(TelemetryKeys.communication_person_id)) {
                                uidObject.put(
                                    TelemetryKeys.communication_person_id,
                                    payloadObj.getString(TelemetryKeys.communication_person_id)
                                )
                                config.trackerInstance?.setUserProperty(
                                    TelemetryKeys.communication_person_id,
                                    payloadObj.getString(TelemetryKeys.communication_person_id)
                                )
                            }
                            if (payloadObj.has(TelemetryKeys.loggedin)) {
                                uidObject.put(
                                    TelemetryKeys.loggedin,
                                    payloadObj.getString(TelemetryKeys.loggedin)
                                )
                                config.trackerInstance?.setUserProperty(
                                    TelemetryKeys.loggedin,
                                    payloadObj.getString(TelemetryKeys.loggedin)
                                )
                            }
                            if (payloadObj.has(TelemetryKeys.person_id_type)) {
                                uidObject.put(
                                    TelemetryKeys.person_id_type,
                                    payloadObj.getString(TelemetryKeys.person_id_type)
                                )
                                config.trackerInstance?.setUserProperty(
                                    TelemetryKeys.person_id_type,
                                    payloadObj.getString(TelemetryKeys.person_id_type)
                                )
                            }
                            if (payloadObj.has(TelemetryKeys.personrole)) {
                                uidObject.put(
                                    TelemetryKeys.personrole,
                                    payloadObj.getString(TelemetryKeys.personrole)
                                )
                                config.trackerInstance?.setUserProperty(
                                    TelemetryKeys.personrole,
                                    payloadObj.getString(TelemetryKeys.personrole)
                                )
                            }
                            if (payloadObj.has(TelemetryKeys.secondary_person_id)) {
                                uidObject.put(
                                    TelemetryKeys.secondary_person_id,
                                    payloadObj.getString(TelemetryKeys.secondary_person_id)
                                )
                                config.trackerInstance?.setUserProperty(
                                    TelemetryKeys.secondary_person_id,
                                    payloadObj.getString(TelemetryKeys.secondary_person_id)
                                )
                            }
                            if (!payloadObj.has("eventUnixTimestamp")) {
                                payloadObj.put(
                                    "eventUnixTimestamp",
                                    timeInMillis
                                )
                            }
                            if (payloadObj.has("eventUnixTimestamp") && payloadObj.getString(
                                    "eventUnixTimestamp"
                                ).length < 13
                            ) {
                                payloadObj.put(
                                    "eventUnixTimestamp",
                                    timeInMillis
                                )
                            }
                            // identify runs even when none of the fields were present, in which
                            // case it receives an empty object.
                            config.trackerInstance?.identify(uidObject)
                        }
                        // Every message that reaches this branch is tracked, whether or not it is
                        // UserTelemetry.
                        config.trackerInstance?.track(
                            payloadObj,
                            jConfig
                        )

                    }
                }
            }
        } catch (e: Exception) {
            // The message is logged only when present, while the stack trace is always printed.
            if (e.message != null) {
                e.message?.let { Log.i("AB Handler Error:", it) }
            }
            e.printStackTrace()
        }
    }

    //"Use this method for handling tin-can event data that are outside internal GTM scope."
    /**
     * The routing config: only absdk_ keys are used, and each loses its first 6 characters. For
     * example, "absdk_routingTags" becomes "routingTags".
     */
    private fun routingConfig(gtmParams: Map<String, Any>): JSONObject {
        val jConfig = JSONObject()
        for (key in gtmParams.keys) {
            // Every absdk_ key is copied, so absdk_config and absdk_event also appear as "config"
            // and "event".
            if (!key.startsWith("absdk_")) continue
            if (key == "absdk_routingTags") {
                // The routingTags value must be JSON object text; otherwise JSONObject throws and
                // execute's catch ends the call.
                val routingVal = JSONObject(gtmParams.get(key).toString())
                val obj = key.substring(6)
                jConfig.put(obj, routingVal)
            } else {
                val obj = key.substring(6)
                jConfig.put(obj, gtmParams[key])
            }
        }
        return jConfig
    }

    /**
     * This is the JSON counterpart of the tincan branch: it creates the tracker from appConfig
     * when needed, then sends the payload object with namespace and version routing. Unlike
     * execute, nothing is caught here, so a missing key or a non-string interactionType throws to
     * the caller.
     */
    fun trackTincanEvent(gtmParams: JSONObject) {
        val config = AutobahnProducerSDK
        if (config.trackerInstance == null) {
            config.initTracker(gtmParams.get("appConfig").toString(),gtmParams.get("originatingSystemCode").toString())
        }
        // Here payload must already be a JSON object, not JSON text as in execute's tincan branch.
        val eventPayload = gtmParams.getJSONObject("payload")
        val routingTagsObj = JSONObject()
        routingTagsObj.put("namespace", gtmParams.get("eventNamespace"))
        routingTagsObj.put("messageVersion", gtmParams.get("eventMessageVersion"))
        if (gtmParams.has("routingTags")) {
            routingTagsObj.put("routingTags", gtmParams.get("routingTags"))
        }
        val interactionType = (gtmParams.get("interactionType") as String).uppercase()
        if (interactionType == "EVENT")
            config.trackerInstance?.trackEvent(
                eventPayload,
                routingTagsObj
            )
        else
            config.trackerInstance?.track(
                eventPayload,
                routingTagsObj
            )

    }
}
