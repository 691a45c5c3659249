/*
 * Holds IDs of array resources; each value is only a key, and the array itself comes from a call
 * such as Resources.getStringArray, getIntArray or obtainTypedArray, and a TypedArray from that
 * last call must be recycled after use.
 */
package com.melvivik.vegareader;

public final class R$array {
    public static final int audiobook_player_speed_options = 2130903040;
    public static final int com_google_android_gms_fonts_certs = 2130903042;
    public static final int com_google_android_gms_fonts_certs_dev = 2130903043;
    public static final int com_google_android_gms_fonts_certs_prod = 2130903044;
    public static final int cover_label_translations = 2130903046;
    public static final int highlight_color_code = 2130903048;
    public static final int mojo_font_options = 2130903049;
    public static final int preloaded_fonts = 2130903051;
    public static final int video_replay_options = 2130903053;
    public static final int video_speed_options = 2130903054;

    private R$array() {}
}
