/*
 * These fields are int identifiers, not boolean values; the flag a name describes is whatever its
 * identifier refers to.
 */
package com.dratetia.aquila.quiz;

public final class R$bool {
	public static final int abc_action_bar_embed_tabs=2131034112;
	public static final int abc_config_actionMenuItemAllCaps=2131034113;
	public static final int mtrl_btn_textappearance_all_caps=2131034159;

	private R$bool() {}
}
