/*
 * Key-based string storage: read or write one value, or read a map.
 */
package notebook.ui

interface SettingsStore {
    fun readMap(key: String): Map<String, String>

    fun read(key: String): String

    fun write(key: String, value: String)
}
