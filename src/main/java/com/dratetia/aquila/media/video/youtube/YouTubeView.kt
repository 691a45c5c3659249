/*
 * Hosts a YouTubePlayerView from the android-youtube-player library, sized to fill this
 * FrameLayout. Call initialize once before use: it starts the player with a listener that does
 * nothing and passes the caller's callback a player once the library reports it is ready. When
 * registered as a lifecycle observer, the view releases the player on ON_DESTROY.
 */
package com.dratetia.aquila.media.video.youtube

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class YouTubeView(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

	/**
	 * Automatic initialization is turned off, so the player starts only when initialize is called.
	 */
	private var playerView: YouTubePlayerView? = YouTubePlayerView(context).apply { enableAutomaticInitialization = false }

	init {
		addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
	}

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// With a wrap_content height, the height is forced from the width at 16:9. For example, a
		// width of 1600 gives an exact height of 900.
		if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
			// force 16:9 ratio if wrap content is set
			super.onMeasure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY)
			)
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		}
	}

	fun initialize(youTubePlayerInitListener: YouTubePlayerCallback) {
		playerView!!.initialize(object : AbstractYouTubePlayerListener() {})
		// The caller's callback is wrapped, and the wrapper passes the ready player through
		// unchanged.
		playerView!!.getYouTubePlayerWhenReady(PlayerInitListenerWrapper(youTubePlayerInitListener))
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	fun release() {
		// Runs on ON_DESTROY only if this view was added as an observer of a lifecycle.
		playerView!!.release()
	}

	private class PlayerInitListenerWrapper(private val listener: YouTubePlayerCallback) : YouTubePlayerCallback {

		override fun onYouTubePlayer(player: YouTubePlayer) {
			listener.onYouTubePlayer(player)

		}

	}

}
