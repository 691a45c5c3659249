/*
 * The view side of a player: source, controls, title, messages and errors, plus locale-keyed track
 * selection that returns a boolean.
 */
package player2;

import java.util.Map;
import java.util.Set;

public interface PlayerView {
    void setSource(String source);
    void setControlsVisible(boolean show);
    void resetPlayer();
    void showMessage(String text, int messageId);
    void onPlaybackError(Throwable exception);
    void setTitle(CharSequence title);
    boolean applyTrackSelection(Map<String, Set<String>> includedLocales);
    boolean checkCategory(String localeHint, Set<String> supportedLocales);
}
