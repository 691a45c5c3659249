/*
 * Maps a physical path string to a resolved path string, which may be null.
 */
package app.highlight2

interface PathResolver {
    fun resolvePath(physicalPath: String): String?
}
