package com.dratetia.aquila.media.uca.data

import android.os.Parcelable
import com.dratetia.aquila.common.data.Content
import kotlinx.parcelize.Parcelize

/**
 * A user-controlled animation: its frames ([gallery]) and the timing ([config]) that the
 * animation view plays them with.
 */
@Parcelize
class UserControlAnimationData(
    val id: String? = null,
    val title: String? = null,
    val displayTitle: List<Content>? = null,
    val gallery: ArrayList<Gallery> = arrayListOf(),
    val config: Config? = null
) : Parcelable {

    @Parcelize
    class Config(val animation: Animation? = null) : Parcelable

    /** Timing of the frames: defaults, and per-frame overrides in [slides]. */
    @Parcelize
    class Animation(
        val defaultFadeSpeed: String? = null,
        val defaultFrameTime: Int = 0,
        val slides: List<Slide>? = null
    ) : Parcelable
}
