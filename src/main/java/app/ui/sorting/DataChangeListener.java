package app.ui.sorting;

/**
 * A control of an interactive graph changed: the control's id and its new value (null for a
 * command button).
 */
public interface DataChangeListener {
    void onDataChanged(String srcId, String value);
}
