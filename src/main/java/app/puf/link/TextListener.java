package app.puf.link;

/**
 * Told the link (icon URL) of a chapter opener when it is bound.
 */
public interface TextListener {
    void onTextChanged(String text);
}
