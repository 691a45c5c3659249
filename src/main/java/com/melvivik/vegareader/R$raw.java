/*
 * Holds IDs of raw files that are bundled without processing, such as scripts;
 * Resources.openRawResource returns each one as an InputStream, which the caller must close.
 */
package com.melvivik.vegareader;

public final class R$raw {
    public static final int accessibilitycommon = 2131886080;
    public static final int imagesloaded = 2131886083;
    public static final int jquery = 2131886084;
    public static final int rangyall = 2131886086;
    public static final int styleswitcher = 2131886087;
    public static final int test_css = 2131886088;
    public static final int youtube_player_script = 2131886089;
    public static final int youtubevideoplayer = 2131886090;

    private R$raw() {}
}
