package media;

import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.j_2;

/**
 * Every callback is empty. The class is not final, so a subclass can override just the callbacks
 * it needs.
 */
public class NoOpPlayerListener implements g_2.b_2 {
	@Override
	public void e(boolean isLoading) {
		// noop
	}

	@Override
	public void f(boolean isPlaying) {
		// noop
	}

	@Override
	public void i(j_2 timeline, Object manifest) {
		// noop
	}

	@Override
	public void j(int playbackState) {
		// noop
	}

	@Override
	public void l() {
		// noop
	}

	@Override
	public void m(int repeatMode) {
		// noop
	}

	@Override
	public void n(tracks.FileDeleter trackGroups, selection.FileDeleter trackSelections) {
		// noop
	}

	@Override
	public void o(playback.ImageResult error) {
		// noop
	}

}
