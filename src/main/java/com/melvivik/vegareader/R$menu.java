/*
 * Holds IDs of menu resources, which a caller inflates into a Menu with MenuInflater.inflate.
 * Every value has the form 0x7F0Exxxx, and the entries listed run without gaps from entry 2
 * (example_menu, 2131623938) to entry 22 (tdx_table_editor).
 */
package com.melvivik.vegareader;

public final class R$menu {
    public static final int example_menu = 2131623938;
    public static final int example_menu2 = 2131623939;
    public static final int menu_assessments = 2131623940;
    public static final int menu_cite_appreader_toolbar = 2131623941;
    public static final int menu_flashcard = 2131623942;
    public static final int menu_hotspot = 2131623943;
    public static final int menu_image_viewer = 2131623944;
    public static final int menu_image_viewer_v2 = 2131623945;
    public static final int menu_belvivio_flashcard = 2131623946;
    public static final int menu_belvivio_matching = 2131623947;
    public static final int menu_survey = 2131623948;
    public static final int menu_user_control_animation = 2131623949;
    public static final int menu_vega_reader = 2131623950;
    public static final int menu_video_player = 2131623951;
    public static final int menu_writer_post = 2131623952;
    public static final int resource_search_filter = 2131623953;
    public static final int resource_search_media_options = 2131623954;
    public static final int search_filter = 2131623955;
    public static final int search_media_options = 2131623956;
    public static final int submission_menu = 2131623957;
    public static final int tdx_table_editor = 2131623958;

    private R$menu() {}
}
