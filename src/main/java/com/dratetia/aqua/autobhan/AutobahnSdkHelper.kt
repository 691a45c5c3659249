/*
 * Turns raw tag parameters into a JSON payload. getPayload walks the parameter map, drops absdk_
 * keys, and sends each other non-empty value through getParamValue. getParamValue picks the output
 * name and type from the key prefix, and getValue fills in plain values. Custom dimensions (cd_
 * keys) are gathered into a customFields array, and values that come back empty or null are left
 * out.
 */
package com.dratetia.aqua.autobhan

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max

import org.json.JSONArray
import org.json.JSONObject

object AutobahnSdkHelper {
    fun getParamValue(param: String,value: String?): JSONObject {
        val result = JSONObject()
        val custDimension = JSONObject()

        // For AB_INT_ keys the 7-character prefix is cut and the text is parsed as a number:
        // "AB_INT_count" with "5" gives param "count" and value 5.0. Non-numeric text throws
        // NumberFormatException.
        var indexInt = param.indexOf("AB_INT_", ignoreCase = false)
        if (indexInt == 0) {
            val paramVal = param.substring(7)
            // Names ending in "timestamp" are parsed as a Long, so large whole numbers are not
            // turned into doubles.
            if (paramVal.endsWith("timestamp", ignoreCase = true)) {
                result.put("param", paramVal)
                result.put("value", value?.toLong())
                return result
            } else {
                result.put("param", paramVal)
                // Parsed as a Double, so precision is a double's: "0.1" stays
                // 0.1.
                result.put("value", value?.toDouble())
                return result
            }
        }
        var indexBool = param.indexOf("AB_BOOL_", ignoreCase = false)
        if (indexBool == 0) {
            val paramVal = param.substring(8)
            result.put("param", paramVal)
            result.put("value", value?.toBoolean())
            return result
        }
        // cd_ keys become a {fieldName, fieldValue} object under param "cd", which getPayload
        // collects into customFields.
        var indexCD = param.indexOf("cd_", ignoreCase = false)
        if (indexCD == 0) {
            val paramVal = param.substring(3)
            custDimension.put("fieldName", paramVal)
            result.put("param", "cd")
            if (value != "null") {
                val length = value?.length!!
                // For example, a 1200-character value keeps characters 200 through 1199.
                if (length >1000) {
                    // keep only the last 1000 characters
                    val paramValue = value!!.substring(max(0, value.length - 1000))
                    custDimension.put("fieldValue", paramValue)
                } else {
                    custDimension.put("fieldValue", value)
                }
                result.put("value", custDimension)
            } else {
                result.put("value", null)
            }
            return result
        }
        result.put("param", param)
        // These names match in any case, and a literal "null" value becomes "anonymous".
        if(param.lowercase() == "personid" || param.lowercase() == "personidtype"){
            if (value != null && value != "null"){
                result.put("value", value)
            }
            else{
                result.put("value", "anonymous")
            }
            return result
        }else {
            val paramValue = getValue(value)
            result.put("value", paramValue)
            return result
        }
    }

    fun getPayload(gtmParams: Map<String, Any>): JSONObject {
        val payload = JSONObject()
        var custFieldsArray = JSONArray()
        // Removing absdk_ keys changes the caller's map itself, so anything that reads those keys,
        // such as GTMHandler's routingConfig, must run before this.
        val iterator = gtmParams.keys.iterator() as MutableIterator<String>
        while (iterator.hasNext()) {
            val key = iterator.next()
            val idx = key.indexOf("absdk_", ignoreCase = false)
            if (idx == 0) {
                iterator.remove()
            } else {
                val value = gtmParams[key]
                if (value != null && value.toString().isNotEmpty()) {
                    val result = getParamValue(key, value.toString())
                    // JSONObject.put with a null value removes the key, so null results fail
                    // has("value"). Like the empty strings from getValue, they are skipped.
                    if(result.has("value") && result.get("value").toString() != "") {
                        if (result.get("param").toString() == "cd") {
                            custFieldsArray.put(result.get("value"))
                        } else {
                            payload.put(result.getString("param"), result.get("value"))
                        }
                    }
                    // The same array object is put again each time, so the final payload holds
                    // every collected custom field.
                    if(custFieldsArray.length() != 0 ) {
                        payload.put("customFields", custFieldsArray)
                    }
                }
            }
        }
       return payload
    }

    fun getValue(value: String?): String {
        // null, empty or any-case "null" all map to "", which getPayload then drops.
        if (value == null || value.isEmpty() ||  value.equals("null",ignoreCase = true)) {
            return ""
        } else if (value == AutobahnConstants.AB_DATE) {
            //Set date format
            val date = Date()
            // The AB_DATE marker becomes the current UTC time, with a colon before the
            // milliseconds and a literal Z.
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSS'Z'", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val value = dateFormat.format(date)
            return value.toString()
        }
        return value
    }
}
