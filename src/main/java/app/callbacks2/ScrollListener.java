/*
 * Scroll notifications for top, bottom and finished, a can-scroll flag, and scroll-up and
 * scroll-down commands.
 */
package app.callbacks2;

public interface ScrollListener {
    void onScrolledTop();

    void onScrolledFinished();

    void canScrollRecyclerView(boolean canScroll);

    void onScrolledBottom();

    void scrollDown();

    void scrollUp();
}
