package callbacks2

import com.google.gson.JsonObject

interface SyleVikCallback {
    fun onLoad()
    /**
     * eventDate is passed as a String; nothing at this interface parses it as a date.
     */
    fun onEvent(id: String, image: JsonObject, eventDate: String)
    fun onDone()
}
