package app.config2

/**
 * Returns 1 when newVersion is higher. Example: ("1.2", "1.10") gives 1, because parts compare
 * numerically (2 < 10).
 */
fun compareVersions(oldVersion: String, newVersion: String): Int {
    return compareVersionStrings(oldVersion, newVersion)
}

/**
 * Compares two version strings of numbers separated by decimal points, part by part.
 *
 * @return 1 if newVersion is higher, -1 if oldVersion is higher, 0 if both are equal.
 * When all shared parts are equal, the version with more parts counts as higher.
 */
private fun compareVersionStrings(oldVersion: String, newVersion: String): Int {
    val oldParts = oldVersion.split("\\.".toRegex()).toTypedArray()
    val newParts = newVersion.split("\\.".toRegex()).toTypedArray()
    var result = 0
    val min = Math.min(oldParts.size, newParts.size)
    // compare the first non-equal ordinal number
    for (i in 0 until min) {
        // Integer.valueOf throws NumberFormatException for any part that is not a plain integer,
        // including surrounding spaces. Callers must catch it.
        val oldVersionPart = Integer.valueOf(oldParts[i])
        val newVersionPart = Integer.valueOf(newParts[i])
        if (oldVersionPart < newVersionPart) {
            result = 1
            break
        } else if (oldVersionPart > newVersionPart) {
            result = -1
            break
        }
    }
    // one version is a prefix of the other, e.g. "1.2.3" < "1.2.3.4"
    if (result == 0 && oldParts.size != newParts.size) {
        result = if (oldParts.size > newParts.size) -1 else 1
    }
    return result
}
