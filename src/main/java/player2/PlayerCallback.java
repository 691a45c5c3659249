/*
 * Declares a single callback that receives the new muted flag.
 */
package player2;

public interface PlayerCallback {
    void onMuteChanged(boolean muted);
}
