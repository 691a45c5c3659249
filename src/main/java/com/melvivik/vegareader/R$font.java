/*
 * Holds IDs of font resources, and a caller turns each one into a Typeface with
 * ResourcesCompat.getFont or, on newer platform levels, Resources.getFont. Several names come in
 * more than one form, such as arial_font, arial_normal and arial_regular, and each form has its
 * own number, so code that compares font IDs sees them as different values.
 */
package com.melvivik.vegareader;

public final class R$font {
    /**
     * The values run without gaps in declaration order, from 2131296256 (0x7F090000, entry 0) for
     * arial_bold to 2131296294 (entry 38) for yellowtail.
     */
    public static final int arial_bold = 2131296256;
    public static final int arial_font = 2131296257;
    public static final int arial_normal = 2131296258;
    public static final int arial_regular = 2131296259;
    public static final int basier_circle_regular = 2131296260;
    public static final int basier_circle_semibold = 2131296261;
    public static final int basier_square_regular = 2131296262;
    public static final int exp_item_fonts = 2131296263;
    public static final int hind = 2131296264;
    public static final int hind_bold = 2131296265;
    public static final int hind_light = 2131296266;
    public static final int hind_medium = 2131296267;
    public static final int hind_regular = 2131296268;
    public static final int hind_semibold = 2131296269;
    public static final int open_sans = 2131296270;
    public static final int open_sans_regular = 2131296271;
    public static final int palatino = 2131296272;
    public static final int sassoon_sans_font = 2131296273;
    public static final int sassoon_sans_regular = 2131296274;
    public static final int sf_pro_rounded_heavy = 2131296275;
    public static final int sf_pro_rounded_medium = 2131296276;
    public static final int sf_pro_rounded_regular = 2131296277;
    public static final int sf_pro_rounded_semi_bold = 2131296278;
    public static final int sf_pro_text_regular = 2131296279;
    public static final int sourcesanspro = 2131296280;
    public static final int times_new_roman = 2131296281;
    public static final int times_new_roman_font = 2131296282;
    public static final int times_new_roman_regular = 2131296283;
    public static final int tt_commons = 2131296284;
    public static final int tt_commons_bold = 2131296285;
    public static final int tt_commons_regular = 2131296286;
    public static final int ttcommons_demibold = 2131296287;
    public static final int ttcommons_medium = 2131296288;
    public static final int vardanai = 2131296289;
    public static final int verdana = 2131296290;
    public static final int verdana_font = 2131296291;
    public static final int verdana_regular = 2131296292;
    public static final int vr_font = 2131296293;
    public static final int yellowtail = 2131296294;

    /**
     * Prevents instances, so all access goes through the static fields.
     */
    private R$font() {}
}
