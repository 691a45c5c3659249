/*
 * Matches a tag case-insensitively against every PlaybackSpeed tag, returning the first match, or
 * NORMAL when the tag is null or unknown.
 */
package toc

import app.playback2.PlaybackSpeed
import kotlin.text.equals

object TagMapper {
    private fun findByTag(tag: String?): PlaybackSpeed {
        for (pageTaggingProver in PlaybackSpeed.values()) {
            if (pageTaggingProver.tag.equals(tag, true)) {
                return pageTaggingProver
            }
        }
        return PlaybackSpeed.NORMAL
    }

    @JvmStatic
    fun fromTag(tag: String?): PlaybackSpeed {
        return findByTag(tag)
    }
}
