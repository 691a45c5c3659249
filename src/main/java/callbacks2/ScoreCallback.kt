/*
 * Receives a score update as value, feedback and type strings.
 */
package callbacks2

interface ScoreCallback {
    fun onUpdate(value: String, feedback: String, type: String)
}
