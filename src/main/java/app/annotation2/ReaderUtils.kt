package app.annotation2

import org.json.JSONArray
import org.json.JSONObject

/** Reads what the page's script reports about an element's place on the page. */
object ReaderUtils {

    /** The script's JSON (one rect or an array of rects, in dp) and the height of the page container, in px. */
    class ElementRectResult(val json: String, val containerHeight: Int)

    /** One rect; a value the script left out is null. */
    class ElementRect(val left: Double?, val top: Double?, val width: Double?, val height: Double?)

    fun parseElementRects(json: String): List<ElementRect> {
        val text = json.trim()
        if (text.isEmpty()) return emptyList()
        val objects = if (text.startsWith("[")) JSONArray(text).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        else listOf(JSONObject(text))
        return objects.map { ElementRect(it.value("left"), it.value("top"), it.value("width"), it.value("height")) }
    }

    private fun JSONObject.value(name: String): Double? = if (has(name) && !isNull(name)) optDouble(name) else null
}
