/*
 * Holds named integer constants that the appcompat package uses as string resource identifiers.
 * The class has no behaviour of its own: callers read its static fields directly and never create
 * an instance.
 */
package androidx.appcompat;

public final class R$string {
    /**
     * The private constructor blocks instantiation, so the constants can only be reached
     * statically.
     */
    private R$string() {
    }

    /**
     * From here through abc_toolbar_collapse_description the values rise by exactly one in
     * declaration order. As compile-time constants they are copied into calling code, which keeps
     * the old numbers until it is recompiled.
     */
    public static final int abc_action_bar_home_description = 2131951852;
    public static final int abc_action_bar_up_description =  2131951853;
    public static final int abc_action_menu_overflow_description = 2131951854;
    public static final int abc_action_mode_done = 2131951855;
    public static final int abc_activity_chooser_view_see_all = 2131951856;
    public static final int abc_activitychooserview_choose_application = 2131951857;
    public static final int abc_capital_off = 2131951858;
    public static final int abc_capital_on = 2131951859;
    public static final int abc_menu_alt_shortcut_label = 2131951860;
    public static final int abc_menu_ctrl_shortcut_label = 2131951861;
    public static final int abc_menu_delete_shortcut_label = 2131951862;
    public static final int abc_menu_enter_shortcut_label = 2131951863;
    public static final int abc_menu_function_shortcut_label = 2131951864;
    public static final int abc_menu_meta_shortcut_label = 2131951865;
    public static final int abc_menu_shift_shortcut_label = 2131951866;
    public static final int abc_menu_space_shortcut_label = 2131951867;
    public static final int abc_menu_sym_shortcut_label = 2131951868;
    public static final int abc_prepend_shortcut_label = 2131951869;
    public static final int abc_search_hint = 2131951870;
    public static final int abc_searchview_description_clear = 2131951871;
    public static final int abc_searchview_description_query = 2131951872;
    public static final int abc_searchview_description_search = 2131951873;
    public static final int abc_searchview_description_submit = 2131951874;
    public static final int abc_searchview_description_voice = 2131951875;
    public static final int abc_shareactionprovider_share_with = 2131951876;
    public static final int abc_shareactionprovider_share_with_application = 2131951877;
    public static final int abc_toolbar_collapse_description = 2131951878;

    /**
     * Sits outside the consecutive abc_ run above, with a much higher value.
     */
    public static final int search_menu_title = 2131954139;
}
