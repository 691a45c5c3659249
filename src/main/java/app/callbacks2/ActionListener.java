/*
 * A single no-argument notification that an action was performed.
 */
package app.callbacks2;

public interface ActionListener {
    void onActionPerformed();
}
