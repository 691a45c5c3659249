/*
 * Holds IDs of navigation graph resources; a caller passes one to NavController.setGraph or to
 * NavInflater.inflate, and the graph then supplies its own destinations and actions.
 */
package com.melvivik.vegareader;

public final class R$navigation {
    public static final int main_navigation = 2131755008;
    public static final int nav_create_post = 2131755009;
    public static final int nav_edit_post = 2131755010;
    public static final int nav_graph_study = 2131755011;
    public static final int nav_image_view = 2131755012;
    public static final int nav_post_details = 2131755013;
    public static final int nav_posts_filter = 2131755014;
    public static final int nav_reply_creation = 2131755015;
    public static final int nav_reply_to_reply = 2131755016;
    public static final int nav_toc_menu = 2131755017;

    private R$navigation() {}
}
