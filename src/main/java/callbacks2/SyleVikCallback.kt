package callbacks2

import com.google.gson.j_2

interface SyleVikCallback {
    fun onLoad()
    /**
     * eventDate is passed as a String; nothing at this interface parses it as a date.
     */
    fun onEvent(id: String, image: j_2, eventDate: String)
    fun onDone()
}
