/*
 * Holds int constants for font entries in a non-instantiable class; the values rise with the field
 * names in alphabetical order, not in declaration order.
 */
package com.melvivik.vegareader.expandablelistview;

public final class R$font {
	private R$font(){}

	public static final int exp_item_fonts = 2131296263;
	public static final int times_new_roman_font = 2131296282;
	public static final int times_new_roman_regular = 2131296283;
	public static final int verdana_regular = 2131296292;
	public static final int verdana_font = 2131296291;
	public static final int sassoon_sans_regular = 2131296274;
	public static final int sassoon_sans_font = 2131296273;
	/**
	 * hind_regular and hind_semibold are blank finals set in the static block, so unlike their
	 * neighbors they are read at run time rather than inlined.
	 */
	public static final int hind_regular;
	public static final int hind_bold = 2131296265;
	public static final int hind_semibold;
	public static final int hind_light = 2131296266;
	public static final int hind_medium = 2131296267;
	public static final int arial_regular = 2131296259;
	public static final int arial_bold = 2131296256;
	public static final int arial_font = 2131296257;

	// Assigned at class initialization, so these are not compile-time constants
	static {
		hind_regular = 2131296268;
		hind_semibold = 2131296269;
	}
}
