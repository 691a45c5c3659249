/*
 * Lists named identifiers for integer resources as compile-time int constants, inlined wherever
 * they are read, with values rising strictly from 2131427328 to 2131427445 and never repeating.
 * Each number is an identifier, not the quantity its name describes: aquila_animation_duration
 * holds 2131427347 rather than a length of time, and bluecard_transition_x holds 2131427360 rather
 * than an offset. Code needing the real quantity therefore cannot use these numbers directly.
 */
package com.dratetia.aquila.quiz;

public final class R$integer {
	public static final int abc_config_activityDefaultDur=2131427328;
	public static final int abc_config_activityShortDur=2131427329;
	public static final int app_bar_elevation_anim_duration=2131427330;
	public static final int aquila_animation_duration=2131427347;
	public static final int aquila_audio_clicked_item_key=2131427348;
	public static final int aquila_ripple_duration=2131427349;
	public static final int aquila_ripple_scale=2131427350;
	public static final int aquila_tooltip_arrow_size=2131427351;
	public static final int aquila_tooltip_image_rotation_angle=2131427352;
	public static final int aquila_tooltip_padding=2131427353;
	public static final int aquila_video_cc_font_size=2131427354;
	public static final int bluecard_transition_x=2131427360;
	public static final int bluecard_transition_y=2131427361;
	public static final int bottom_sheet_slide_duration=2131427362;
	public static final int cancel_button_image_alpha=2131427363;
	public static final int config_tooltipAnimTime=2131427370;
	public static final int design_snackbar_text_max_lines=2131427376;
	public static final int design_tab_indicator_anim_duration_ms=2131427377;
	/**
	 * This is an identifier too (2131427378); the version number itself is not stored here.
	 */
	public static final int google_play_services_version=2131427378;
	public static final int hide_password_duration=2131427379;
	public static final int image_lightbox_description_max_lines=2131427380;
	public static final int minimized_vertical_seek_bar_padding=2131427405;
	public static final int mtrl_badge_max_character_count=2131427406;
	public static final int mtrl_btn_anim_delay_ms=2131427407;
	public static final int mtrl_btn_anim_duration_ms=2131427408;
	public static final int mtrl_calendar_header_orientation=2131427409;
	public static final int mtrl_calendar_selection_text_lines=2131427410;
	public static final int mtrl_calendar_year_selector_span=2131427411;
	public static final int mtrl_card_anim_delay_ms=2131427412;
	public static final int mtrl_card_anim_duration_ms=2131427413;
	public static final int mtrl_chip_anim_duration=2131427414;
	public static final int mtrl_tab_indicator_anim_duration_ms=2131427415;
	public static final int show_password_duration=2131427434;
	public static final int status_bar_notification_info_maxnum=2131427435;
	/**
	 * Out of alphabetical order but still in order by value: 2131427436 directly follows
	 * status_bar_notification_info_maxnum at 2131427435.
	 */
	public static final int belvivio_animation_duration=2131427436;
	public static final int textInput_definition_lines=2131427438;
	public static final int timeline_tag_position=2131427441;
	public static final int transition_x=2131427443;
	public static final int transition_y=2131427444;
	public static final int vertical_seek_bar_height_adjust=2131427445;

	/**
	 * The private constructor keeps the class a pure holder of constants.
	 */
	private R$integer() {}
}
