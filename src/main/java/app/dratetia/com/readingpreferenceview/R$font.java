/*
 * Declares int identifiers for font resources, one public static final constant per font name, in
 * a final class whose private constructor blocks instantiation. The values rise with name order
 * from 2131296258 to 2131296289.
 */
package app.dratetia.com.readingpreferenceview;

public final class R$font {
    public static final int arial_normal = 2131296258;
    /**
     * The value 2131296259 between arial_normal and this field has no name, so a neighbouring ID
     * is not a valid font lookup.
     */
    public static final int basier_circle_regular = 2131296260;
    public static final int basier_square_regular = 2131296262;
    public static final int hind_bold = 2131296265;
    public static final int hind_light = 2131296266;
    public static final int hind_medium = 2131296267;
    public static final int hind_regular = 2131296268;
    public static final int hind_semibold = 2131296269;
    public static final int palatino = 2131296272;
    public static final int sourcesanspro = 2131296280;
    public static final int times_new_roman = 2131296281;
    public static final int tt_commons_bold = 2131296285;
    public static final int ttcommons_demibold = 2131296287;
    public static final int ttcommons_medium = 2131296288;
    public static final int vardanai = 2131296289;

    private R$font() {
    }
}
