/*
 * Commands that move a pager to the first, previous or next page.
 */
package app.callbacks2;

public interface PagerControls {
    void goToFirst();
    void goToPrevious();
    void goToNext();
}
