/*
 * Four display modes keyed by lowercase id, with a lookup that ignores case.
 */
package com.melvivik.sdk.mojo.social.base.providers.display

import java.util.Locale

enum class DisplayMode(val id: String) {
    SYSTEM("system"),
    LIGHT("light"),
    DARK("dark"),
    SEPIA("sepia");

    companion object {
        fun find(id: String): DisplayMode? {
            // Only the argument is lowercased, with Locale.ROOT, so find("Dark") gives DARK and
            // find("night") gives null.
            return values().firstOrNull { it.id == id.lowercase(Locale.ROOT) }
        }
    }
}
