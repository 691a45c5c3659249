/*
 * Holds IDs of boolean resources whose values can differ with the device configuration. Each field
 * holds the resource ID and never the flag itself: a condition such as if (R$bool.isTablet) would
 * not compile, because the field is an int. The flag is read with
 * Resources.getBoolean(R$bool.isTablet).
 */
package com.melvivik.vegareader;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_config_actionMenuItemAllCaps = 2131034113;
    public static final int config_swipeDisambiguation = 2131034115;
    public static final int default_circle_indicator_centered = 2131034117;
    public static final int default_circle_indicator_snap = 2131034118;
    /**
     * isTablet (2131034119) and is_tablet (2131034140) are separate resources, and
     * scrubber_is_tablet is a third one; each resolves on its own, so changing one in a resource
     * file leaves the others as they were.
     */
    public static final int isTablet = 2131034119;
    public static final int is_tablet = 2131034140;
    public static final int m3_sys_typescale_body_large_text_all_caps = 2131034144;
    public static final int m3_sys_typescale_body_medium_text_all_caps = 2131034145;
    public static final int m3_sys_typescale_body_small_text_all_caps = 2131034146;
    public static final int m3_sys_typescale_display_large_text_all_caps = 2131034147;
    public static final int m3_sys_typescale_display_medium_text_all_caps = 2131034148;
    public static final int m3_sys_typescale_display_small_text_all_caps = 2131034149;
    public static final int m3_sys_typescale_headline_large_text_all_caps = 2131034150;
    public static final int m3_sys_typescale_headline_medium_text_all_caps = 2131034151;
    public static final int m3_sys_typescale_headline_small_text_all_caps = 2131034152;
    public static final int m3_sys_typescale_label_large_text_all_caps = 2131034153;
    public static final int m3_sys_typescale_label_medium_text_all_caps = 2131034154;
    public static final int m3_sys_typescale_label_small_text_all_caps = 2131034155;
    public static final int m3_sys_typescale_title_large_text_all_caps = 2131034156;
    public static final int m3_sys_typescale_title_medium_text_all_caps = 2131034157;
    public static final int m3_sys_typescale_title_small_text_all_caps = 2131034158;
    public static final int mtrl_btn_textappearance_all_caps = 2131034159;
    public static final int scrubber_is_tablet = 2131034160;

    private R$bool() {}
}
