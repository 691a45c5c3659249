/*
 * Holds process-wide mutable settings that the package reads and writes directly: auth tokens,
 * ids, hosts, the media access check url, and the tag names that the glossary style mapping
 * matches against. Because every member is a field of one singleton, a change made anywhere is
 * seen by every later reader.
 */
package app.annotation2

import app.config.SyncConfigurator

object AppConfig {
    var apiKey: String? = null
    var contentBaseUrl: String? = null
    var sessionToken: String? = null
    var accessToken: String? = null
    var refreshToken: String? = null
    var serverEndpoint = SyncConfigurator.Environment.STG
    var flag: Boolean? = null
    var productCode: String? = null
    var userId: String? = null
    var clientId: String? = null
    val cookieName = "Cookie"
    /**
     * CiteBookUtils.isMediaServerSms compares only the host of this url with a media source's
     * host.
     */
    var mediaCheckUrl = "http://media.contentcdn.example/media/access/sms/check"
    var host = "reader.example"
    var epsHost = "reader.example/eps"

    // GLOSSARY
    var glossaryIdKey = "GLOSSARY_ID"
    var glossaryKey = "GLOSSARY"
    /**
     * This value is both a glossary style tag and the name of the folder under filesDir that
     * getBookContentFolder builds. Changing it also moves where book content is looked for.
     */
    var citeTag = "cite"
    var emphasisTag = "emphasis"
    var supersededTag = "superseded"
    var superscriptTag = "superscript"
    var subscriptTag = "subscript"
    var strongTag = "strong"
    var underlineTag: String? = null
    val LEVEL_ONE = 1
    val LEVEL_TWO = 2
    val LEVEL_THREE = 3
    val LEVEL_FOUR = 4

    var keyResultsTag = "KEY_RESULTS"
    var exportPathPrefix = "annotations/export/exportId/"
}
