/*
 * Holds int ids for three boolean resources as static constants, read only through the class and
 * never instantiated.
 */
package com.dratetia.study.textinput;

public final class R$bool
{

    public static final int abc_action_bar_embed_tabs = 0x7f050000;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;
    public static final int mtrl_btn_textappearance_all_caps = 0x7f05002f;

    private R$bool()
    {
    }
}
