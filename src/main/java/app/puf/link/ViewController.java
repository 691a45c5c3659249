package app.puf.link;

/**
 * Controls a page view: whether it shows and is active, its favourite state, and closing it.
 */
public interface ViewController {
    void dismiss();

    void setVisible(boolean isVisible);

    boolean isActive();

    void setFavorite(String userKey, boolean isFavorite);
}
