/*
 * A single no-argument hook asking the implementer to refresh.
 */
package app.callbacks2;

public interface RefreshListener {
    void refresh();
}
