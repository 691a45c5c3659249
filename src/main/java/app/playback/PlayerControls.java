/*
 * Playback control contract: start, pause, seek by position, report playing state, and register a
 * Side listener.
 */
package app.playback;

import app.render.Side;

public interface PlayerControls {
  void play();

  void pause();

  void seekTo(int playbackPosition);

  boolean isPlaying();

  void setListener(Side playerControlsListener);
}
