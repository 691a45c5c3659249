/*
 * Defines shared ARGB colour ints, parsed once with Color.parseColor when the class is first
 * loaded, plus two string constants: a view tag and a header name. Eight-digit strings put alpha
 * in the first two hex digits, and six-digit ones are fully opaque. Most translucent entries are
 * therefore a solid entry with an alpha prefix.
 */
package app.markup.parse;

import android.graphics.Color;

public class CiteConstants {
    public static final int amber = Color.parseColor("#FFCB4E");
    public static final int brown = Color.parseColor("#b27d00");
    public static final int darkNavy = Color.parseColor("#070F1F");
    public static final int darkSky = Color.parseColor("#007899");
    public static final int darkTeal = Color.parseColor("#00796D");
    /**
     * faintNavy, navy, darkNavy and translucentNavy share one RGB value. faintNavy and
     * translucentNavy differ from the opaque pair only in their alpha digits, 10 and 15.
     */
    public static final int faintNavy = Color.parseColor("#10070F1F");
    public static final int goldOverlay = Color.parseColor("#33F4D97B");
    /**
     * Same RGB as greyBlueSolid with alpha 0x40 in front, so it is roughly a quarter opaque.
     */
    public static final int greyBlue = Color.parseColor("#40A9B8D6");
    public static final int greyBlueSolid = Color.parseColor("#A9B8D6");
    public static final int green = Color.parseColor("#268a6a");
    /**
     * highlightBlue, selectionBlue and translucentLightBlue hold the identical value, lightBlue at
     * alpha 0x40, and changing one does not change the others.
     */
    public static final int highlightBlue = Color.parseColor("#4086D6E6");
    public static final int lightBlue = Color.parseColor("#86D6E6");
    public static final int magenta = Color.parseColor("#E5067C");
    public static final int mintGreen = Color.parseColor("#9DE4CD");
    /**
     * navy and darkNavy parse the same string, so they are equal ints.
     */
    public static final int navy = Color.parseColor("#070F1F");
    public static final int offWhite = Color.parseColor("#FFFFFE");
    public static final int orange = Color.parseColor("#EEA42E");
    public static final int paleBlue = Color.parseColor("#40CAD5EB");
    public static final int paleBlueSolid = Color.parseColor("#CAD5EB");
    public static final int petrol = Color.parseColor("#0c697b");
    public static final int pink = Color.parseColor("#FFA7D1");
    public static final int pinkLight = Color.parseColor("#FFADBE");
    /**
     * pinkOverlay and translucentPink are both pink at alpha 0x33. goldOverlay and translucentGold
     * pair up the same way with sand, as do skyOverlay and translucentSkyBlue with skyBlue, and
     * turquoiseOverlay and translucentTurquoise with turquoise.
     */
    public static final int pinkOverlay = Color.parseColor("#33FFA7D1");
    public static final int red = Color.parseColor("#c82144");
    public static final int sand = Color.parseColor("#F4D97B");
    public static final int selectionBlue = Color.parseColor("#4086D6E6");
    public static final int skyBlue = Color.parseColor("#31D0FD");
    public static final int skyOverlay = Color.parseColor("#3331D0FD");
    public static final int slate = Color.parseColor("#2D374A");
    public static final int teal = Color.parseColor("#5DBCD1");
    public static final int translucentGold = Color.parseColor("#33F4D97B");
    public static final int translucentLightBlue = Color.parseColor("#4086D6E6");
    public static final int translucentNavy = Color.parseColor("#15070F1F");
    public static final int translucentPink = Color.parseColor("#33FFA7D1");
    public static final int translucentSlate = Color.parseColor("#402D374A");
    public static final int translucentSkyBlue = Color.parseColor("#3331D0FD");
    public static final int translucentTurquoise = Color.parseColor("#3301CBB7");
    public static final int translucentWhite = Color.parseColor("#20FFFFFF");
    public static final int turquoise = Color.parseColor("#01CBB7");
    public static final int turquoiseOverlay = Color.parseColor("#3301CBB7");
    public static final int yellow = Color.parseColor("#ffff00");
    /**
     * These two strings are static but not final, so any code can reassign them at run time and
     * every reader sees the latest value.
     */
    public static String contentViewTag = "CITE_CONTENT_VIEW";
    public static String ssoSessionHeader = "X-PearsonSSOSession";
}
