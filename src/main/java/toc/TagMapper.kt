package toc

import app.playback2.PlaybackSpeed
import textutil.StringUtils

object TagMapper {
    /**
     * Returns the first speed whose tag matches ignoring case; no match gives NORMAL.
     */
    private fun findByTag(tag: String?): PlaybackSpeed {
        for (pageTaggingProver in PlaybackSpeed.values()) {
            if (StringUtils.equalsIgnoreCase(pageTaggingProver.tag, tag, true)) {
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
