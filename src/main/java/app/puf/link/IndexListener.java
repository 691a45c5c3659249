package app.puf.link;

/**
 * Told the adapter position of a content row whose state changed (an embedded assessment or a
 * show/hide widget opened or closed), so the list can scroll to it.
 */
public interface IndexListener {
    void onIndexChanged(int position);
}
