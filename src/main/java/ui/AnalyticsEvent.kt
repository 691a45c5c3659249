/*
 * Mutable holder for one analytics event; lateinit fields throw if read before assignment.
 */
package ui

class AnalyticsEvent {

    lateinit var eventCategory: String
    lateinit var eventAction:String
    var screenName: String = ""
    lateinit var eventName: String
    lateinit var eventLabel: String
    val params = hashMapOf<String, String>()

}
