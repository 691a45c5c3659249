package callbacks2

import com.google.gson.JsonElement

interface CodeCompileSubmissionListener {
    fun onLoad()
    /**
     * A compile or run of the code editor (type is the button's text) answered with res; url is
     * the state the answer belongs to.
     */
    fun onEvent(type: String, res: JsonElement?, url: String?)
    fun onDone()
}
