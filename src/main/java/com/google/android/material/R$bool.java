/*
 * Holds int identifiers for boolean resources. Resources.getBoolean takes one of these IDs and
 * returns the actual true or false value, so the fields are IDs and not the booleans themselves.
 */
package com.google.android.material;

/**
 * Boolean resource definitions.
 */
public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;
    /**
     * The fifteen typescale all-caps IDs run without a break from 0x7f050020 to 0x7f05002e in name
     * order, each exactly one above the previous.
     */
    public static final int m3_sys_typescale_body_large_text_all_caps = 0x7f050020;
    public static final int m3_sys_typescale_body_medium_text_all_caps = 0x7f050021;
    public static final int m3_sys_typescale_body_small_text_all_caps = 0x7f050022;
    public static final int m3_sys_typescale_display_large_text_all_caps = 0x7f050023;
    public static final int m3_sys_typescale_display_medium_text_all_caps = 0x7f050024;
    public static final int m3_sys_typescale_display_small_text_all_caps = 0x7f050025;
    public static final int m3_sys_typescale_headline_large_text_all_caps = 0x7f050026;
    public static final int m3_sys_typescale_headline_medium_text_all_caps = 0x7f050027;
    public static final int m3_sys_typescale_headline_small_text_all_caps = 0x7f050028;
    public static final int m3_sys_typescale_label_large_text_all_caps = 0x7f050029;
    public static final int m3_sys_typescale_label_medium_text_all_caps = 0x7f05002a;
    public static final int m3_sys_typescale_label_small_text_all_caps = 0x7f05002b;
    public static final int m3_sys_typescale_title_large_text_all_caps = 0x7f05002c;
    public static final int m3_sys_typescale_title_medium_text_all_caps = 0x7f05002d;
    public static final int m3_sys_typescale_title_small_text_all_caps = 0x7f05002e;
    public static final int mtrl_btn_textappearance_all_caps = 0x7f05002f;

    /**
     * Private constructor keeps this constants-only class from being instantiated.
     */
    private R$bool() {}
}
