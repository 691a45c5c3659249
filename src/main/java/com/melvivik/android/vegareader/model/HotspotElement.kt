package com.melvivik.android.vegareader.model

/**
 * Model class to hold the data for hotspots
 */
class HotspotElement {
    /**
     * pageTitle alone defaults to an empty string, while every other field starts as null.
     */
    var pageTitle: String = ""
    var glossaryValue: String? = null
    var glossaryKey: String? = null
    var hotspotLinkValue: String? = null
    var audioURL: String? = null
    var hotspotType: Int? = null
    var requestHeader: Map<String, String>? = null
}
