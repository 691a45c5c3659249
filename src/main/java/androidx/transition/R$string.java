/*
 * Holds int constants that identify Android string resources, so code in this package can refer to
 * each string through a named field instead of a literal number.
 */
package androidx.transition;

/**
 * Final and holding only static fields, so the class cannot be subclassed and serves purely as a
 * namespace for these identifiers.
 */
public final class R$string {
    /**
     * Each constant is meant for calls such as Resources.getString; the value must match the app's
     * resource table, or a lookup returns the wrong string or throws Resources.NotFoundException.
     */
    public static final int abc_action_bar_home_description = 0x7f1300ec;
    public static final int abc_action_bar_up_description = 0x7f1300ed;
    public static final int abc_action_menu_overflow_description = 0x7f1300ee;
    public static final int abc_action_mode_done = 0x7f1300ef;
    public static final int abc_activity_chooser_view_see_all = 0x7f1300f0;
    public static final int abc_activitychooserview_choose_application = 0x7f1300f1;
    public static final int abc_capital_off = 0x7f1300f2;
    public static final int abc_capital_on = 0x7f1300f3;
    public static final int abc_menu_alt_shortcut_label = 0x7f1300f4;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f1300f5;
    public static final int abc_menu_delete_shortcut_label = 0x7f1300f6;
    public static final int abc_menu_enter_shortcut_label = 0x7f1300f7;
    public static final int abc_menu_function_shortcut_label = 0x7f1300f8;
    public static final int abc_menu_meta_shortcut_label = 0x7f1300f9;
    public static final int abc_menu_shift_shortcut_label = 0x7f1300fa;
    public static final int abc_menu_space_shortcut_label = 0x7f1300fb;
    public static final int abc_menu_sym_shortcut_label = 0x7f1300fc;
    public static final int abc_prepend_shortcut_label = 0x7f1300fd;
    public static final int abc_search_hint = 0x7f1300fe;
    public static final int abc_searchview_description_clear = 0x7f1300ff;
    public static final int abc_searchview_description_query = 0x7f130100;
    public static final int abc_searchview_description_search = 0x7f130101;
    public static final int abc_searchview_description_submit = 0x7f130102;
    public static final int abc_searchview_description_voice = 0x7f130103;
    public static final int abc_shareactionprovider_share_with = 0x7f130104;
    public static final int abc_shareactionprovider_share_with_application = 0x7f130105;
    public static final int abc_toolbar_collapse_description = 0x7f130106;
    /**
     * These values do not continue the consecutive run above, so no code should derive one
     * identifier by adding an offset to another.
     */
    public static final int search_menu_title = 0x7f1309db;
    public static final int status_bar_notification_info_overflow = 0x7f130a4d;

    /**
     * The private constructor prevents instantiation, since every member is static.
     */
    private R$string() {
    }
}
