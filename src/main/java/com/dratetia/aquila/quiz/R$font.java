/*
 * Names each font resource with a distinct int identifier, from 2131296256 to 2131296292, as
 * compile-time constants copied into callers at compilation. Several names within one family, such
 * as arial_font and arial_regular, still carry separate values (2131296257 and 2131296259), so
 * they are not interchangeable keys.
 */
package com.dratetia.aquila.quiz;

public final class R$font {
	public static final int arial_bold=2131296256;
	public static final int arial_font=2131296257;
	public static final int arial_regular=2131296259;
	public static final int hind_bold=2131296265;
	public static final int hind_regular=2131296268;
	public static final int hind_semibold=2131296269;
	public static final int open_sans=2131296270;
	public static final int sassoon_sans_font=2131296273;
	public static final int sassoon_sans_regular=2131296274;
	public static final int sf_pro_rounded_heavy=2131296275;
	public static final int sf_pro_rounded_medium=2131296276;
	public static final int sf_pro_rounded_regular=2131296277;
	public static final int sf_pro_rounded_semi_bold=2131296278;
	public static final int times_new_roman_font=2131296282;
	public static final int times_new_roman_regular=2131296283;
	public static final int verdana_font=2131296291;
	public static final int verdana_regular=2131296292;

	private R$font() {}
}
