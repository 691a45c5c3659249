/*
 * Gives each Player.EventListener callback listed here an empty body, so a subclass overrides only
 * the events it needs.
 */
package media;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class NoOpPlayerListener implements Player.EventListener {
	@Override
	public void onLoadingChanged(boolean isLoading) {
		// noop
	}

	public void onIsPlayingChanged(boolean isPlaying) {
		// noop
	}

	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest) {
		// noop
	}

	/**
	 * Like onIsPlayingChanged it is unannotated, and it only receives events if the interface
	 * declares this signature.
	 */
	public void onPlaybackStateChanged(int playbackState) {
		// noop
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		// noop
	}

	@Override
	public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
		// noop
	}

	@Override
	public void onPositionDiscontinuity() {
		// noop
	}

	@Override
	public void onRepeatModeChanged(int repeatMode) {
		// noop
	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		// noop
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		// noop
	}

}
