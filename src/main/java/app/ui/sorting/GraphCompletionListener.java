package app.ui.sorting;

/**
 * The host of a graph being edited on its own screen: the graph hands it the user's input when
 * the user is done.
 */
public interface GraphCompletionListener {
    void finishWithResult(String userInputData);
}
