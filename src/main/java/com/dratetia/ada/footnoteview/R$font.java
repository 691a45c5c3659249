/*
 * Maps font names to fixed ascending int values. Because they are public static final literals,
 * the compiler copies them into the classes that read them, so any change requires recompiling
 * those callers.
 */
package com.dratetia.ada.footnoteview;

public final class R$font
{
    public static final int arial_bold = 2131296256;

    public static final int arial_font = 2131296257;

    public static final int arial_regular = 2131296259;

    public static final int sassoon_sans_font = 2131296273;

    public static final int sassoon_sans_regular = 2131296274;

    public static final int times_new_roman_font = 2131296282;

    public static final int times_new_roman_regular = 2131296283;

    public static final int verdana_font = 2131296291;

    public static final int verdana_regular = 2131296292;

    private R$font() {}
}
