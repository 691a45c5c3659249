package app.player;

import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.j_2;

import params.PlaybackParams;
import selection.TrackSelectionList;
import tracks.TrackGroupList;

/**
 * Implements every callback as a no-op, so subclasses override only the events they need.
 */
public class PlayerEventAdapter implements g_2.b_2 {

    @Override
    public void n(TrackGroupList trackGroups, TrackSelectionList trackSelections) {

    }

    @Override
    public void l() {

    }

    @Override
    public void i(j_2 timeline, Object manifest) {

    }

    @Override
    public void e(boolean isLoading) {

    }

    @Override
    public void m(int playbackState) {

    }

    @Override
    public void j(int repeatMode) {

    }

    @Override
    public void f(boolean shuffleModeEnabled) {

    }

    @Override
    public void o(PlaybackParams params) {

    }

}
