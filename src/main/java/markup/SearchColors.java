package markup;

/**
 * Colours of the search matches in the CITE content rows, one highlight (background) and one
 * text colour per reading theme; the classic design keeps the theme's text colour (-1).
 */
public final class SearchColors {

    public static final int CLASSIC_HIGHLIGHT = 0xFFFFE066;

    public static final int DAY_HIGHLIGHT = 0xFFFFE066;
    public static final int DAY_TEXT = 0xFF000000;

    public static final int SEPIA_HIGHLIGHT = 0xFFE8B04A;
    public static final int SEPIA_TEXT = 0xFF3B2A1A;

    public static final int NIGHT_HIGHLIGHT = 0xFF8A6D00;
    public static final int NIGHT_TEXT = 0xFFFFFFFF;

    private SearchColors() {
    }
}
