/*
 * Bundles, for each reading theme, the Android resource ids the audio player uses for backgrounds,
 * text, icons, tints, seek bar drawables and the colours of the newer contextual player. Each
 * constant fills every constructor property, so code that holds a PlayerTheme picks a resource by
 * property name instead of branching on the theme. The properties hold ids, not resolved colours
 * or drawables, so a caller turns them into values through a Context, for example with
 * ContextCompat.getColor or getDrawable. The Beta, GlobalApp, mobile, tablet and contextual
 * variants sit side by side, and choosing among them is left to the caller.
 */
package app.audio.player

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dratetia.aquila.media.R

enum class PlayerTheme(
    @ColorRes
    val backgroundColor: Int,
    @ColorRes
    val highlightBackgroundColor: Int,
    @ColorRes
    val headerBackground: Int,
    @ColorRes
    val headerBottomColor: Int,
    @ColorRes
    val textColor: Int,
    @DrawableRes
    val contextualPlayIcon: Int,
    @DrawableRes
    val contextualPauseIcon: Int,
    @DrawableRes
    val playIcon: Int,
    @DrawableRes
    val playIconBeta: Int,
    @DrawableRes
    val playIconGlobalApp: Int,
    @DrawableRes
    val pauseIcon: Int,
    @DrawableRes
    val pauseIconBeta: Int,
    @DrawableRes
    val pauseIconGlobalApp: Int,

    @ColorRes
    val tint: Int,

    @ColorRes
    val minimisedIconTint: Int,

    @ColorRes
    val minimisedIconTintGlobalApp: Int,

    @DrawableRes
    val miniPlayerBorder: Int,

    @DrawableRes
    val contextualSeekBarProgressDrawable: Int,

    @DrawableRes
    val seekBarProgressDrawable: Int,

    @DrawableRes
    val seekBarProgressDrawableBeta: Int,

    @DrawableRes
    val seekBarProgressDrawableBetaGlobalApp: Int,

    @DrawableRes
    val contextualSeekBarThumb: Int,

    @DrawableRes
    val mobileSeekBarThumb: Int,

    @DrawableRes
    val tabletSeekBarThumb: Int,

    @ColorRes
    val emptyViewTextColor: Int,

    @DrawableRes
    val newContextualPlayIcon: Int,

    @DrawableRes
    val newContextualPauseIcon: Int,

    @ColorRes
    val newContextualBackground: Int,

    @ColorRes
    val newContextualPopupBackground: Int,

    @ColorRes
    val newContextualOptionDivider: Int,

    @DrawableRes
    val newContextualControlContainerBackground: Int,

    @ColorRes
    val audioTitleText: Int,

    @ColorRes
    val newContextualSeekBarProgressColor: Int,

    @DrawableRes
    val newContextualOptionPopupTextBackground: Int,

    @ColorRes
    val newContextualFocusablePopupTextBackground: Int,

) {
    // Values come from the app's R and, for some tints and backgrounds, from the framework's
    // android.R.color. Several ids are shared. LIGHT and SEPIA use the same contextual play and
    // pause icons, the same black tint and dark-grey minimised tint, and the same mojo light seek
    // bar progress drawables. LIGHT and DARK share the dark new-contextual play and pause icons
    // and audioTitleText. Only DARK tints with white. To restyle one theme, edit only its entry,
    // because editing a shared resource changes every theme that names it.
    LIGHT(
        backgroundColor = R.color.aquila_theme_light,
        highlightBackgroundColor = R.color.aquila_theme_light_highlight,
        headerBackground = R.color.mojo_audio_playlist_header_background_light,
        headerBottomColor = R.color.mojo_audio_playlist_header_bottom_light,
        textColor = R.color.aquila_theme_light_text,
        contextualPlayIcon = R.drawable.ic_play_blue_48dp,
        contextualPauseIcon = R.drawable.ic_pause_blue_48dp,
        playIcon = R.drawable.ic_play_mojo_light_48dp,
        playIconBeta = R.drawable.ic_play_mojo_light_beta_48dp,
        playIconGlobalApp = R.drawable.ic_play_mojo_light_global_app_48dp,
        pauseIcon = R.drawable.ic_pause_mojo_light_48dp,
        pauseIconBeta = R.drawable.ic_pause_mojo_light_beta_48dp,
        pauseIconGlobalApp = R.drawable.ic_pause_mojo_light_global_app_48dp,
        tint = android.R.color.black,
        minimisedIconTint = R.color.aquila_dark_grey,
        minimisedIconTintGlobalApp = R.color.aquila_teal_light,
        miniPlayerBorder = R.drawable.mojo_mini_player_border_light,
        contextualSeekBarProgressDrawable = R.drawable.audio_player_seekbar_progress_dark,
        seekBarProgressDrawable = R.drawable.audio_player_seekbar_progress_mojo_light,
        seekBarProgressDrawableBeta = R.drawable.audio_player_seekbar_progress_mojo_beta_light,
        seekBarProgressDrawableBetaGlobalApp = R.drawable.audio_player_seekbar_progress_global_app_beta_light,
        contextualSeekBarThumb = R.drawable.ic_audio_seekbar_thumb_dark_15dp,
        mobileSeekBarThumb = R.drawable.ic_audio_seekbar_thumb_mojo_light,
        tabletSeekBarThumb = R.drawable.ic_audio_tablet_seekbar_thumb_mojo_light,
        emptyViewTextColor = R.color.mojo_empty_view_txt_color,
        newContextualPlayIcon = R.drawable.ic_play_new_contextual_dark_48dp,
        newContextualPauseIcon = R.drawable.ic_pause_new_contextual_dark_48dp,
        newContextualBackground = R.color.new_audio_player_background_light,
        newContextualPopupBackground = R.color.new_audio_player_popup_background_light,
        newContextualOptionDivider = R.color.new_audio_player_option_divider_light,
        newContextualControlContainerBackground = R.drawable.contextual_player_bg,
        audioTitleText = R.color.audio_title_text,
        newContextualSeekBarProgressColor = R.color.new_contextual_seekbar_progress,
        newContextualOptionPopupTextBackground = R.drawable.new_contextual_option_popup_text_background,
        newContextualFocusablePopupTextBackground = R.color.audio_player_text,
    ),
    SEPIA(
        backgroundColor = R.color.aquila_theme_sepia,
        highlightBackgroundColor = R.color.aquila_theme_sepia_highlight,
        headerBackground = R.color.mojo_audio_playlist_header_background_sepia,
        headerBottomColor = R.color.mojo_audio_playlist_header_bottom_sepia,
        textColor = R.color.aquila_theme_sepia_text,
        contextualPlayIcon = R.drawable.ic_play_blue_48dp,
        contextualPauseIcon = R.drawable.ic_pause_blue_48dp,
        playIcon = R.drawable.ic_play_mojo_sepia_48dp,
        playIconBeta = R.drawable.ic_play_mojo_sepia_beta_48dp,
        playIconGlobalApp = R.drawable.ic_play_mojo_sepia_beta_48dp,
        pauseIcon = R.drawable.ic_pause_mojo_sepia_48dp,
        pauseIconBeta = R.drawable.ic_pause_mojo_sepia_beta_48dp,
        pauseIconGlobalApp = R.drawable.ic_pause_mojo_sepia_beta_48dp,
        tint = android.R.color.black,
        minimisedIconTint = R.color.aquila_dark_grey,
        minimisedIconTintGlobalApp = R.color.aquila_teal_light,
        miniPlayerBorder = R.drawable.mojo_mini_player_border_sepia,
        contextualSeekBarProgressDrawable = R.drawable.audio_player_seekbar_progress_dark,
        seekBarProgressDrawable = R.drawable.audio_player_seekbar_progress_mojo_light,
        seekBarProgressDrawableBeta = R.drawable.audio_player_seekbar_progress_mojo_beta_light,
        seekBarProgressDrawableBetaGlobalApp = R.drawable.audio_player_seekbar_progress_global_app_beta_light,
        contextualSeekBarThumb = R.drawable.ic_audio_seekbar_thumb_dark_15dp,
        mobileSeekBarThumb = R.drawable.ic_audio_seekbar_thumb_mojo_sepia,
        tabletSeekBarThumb = R.drawable.ic_audio_tablet_seekbar_thumb_mojo_sepia,
        emptyViewTextColor = R.color.aquila_theme_sepia_text,
        newContextualPlayIcon = R.drawable.ic_play_new_contextual_sepia_48dp,
        newContextualPauseIcon = R.drawable.ic_pause_new_contextual_sepia_48dp,
        newContextualBackground = R.color.new_audio_player_background_sepia,
        newContextualPopupBackground = R.color.new_audio_player_popup_background_sepia,
        newContextualOptionDivider = R.color.new_audio_player_option_divider_sepia,
        newContextualControlContainerBackground = R.drawable.contextual_player_bg_sepia,
        audioTitleText = R.color.audio_title_text_sepia,
        newContextualSeekBarProgressColor = R.color.new_contextual_seekbar_progress_sepia,
        newContextualOptionPopupTextBackground = R.drawable.new_contextual_option_popup_text_background_sepia,
        newContextualFocusablePopupTextBackground = android.R.color.black,
    ),
    DARK(
        backgroundColor = R.color.aquila_theme_dark,
        highlightBackgroundColor = R.color.aquila_theme_dark_highlight,
        headerBackground = R.color.mojo_audio_playlist_header_background_dark,
        headerBottomColor = R.color.mojo_audio_playlist_header_bottom_dark,
        textColor = R.color.aquila_theme_dark_text,
        contextualPlayIcon = R.drawable.ic_play_blue_light_48dp,
        contextualPauseIcon = R.drawable.ic_pause_blue_light_48dp,
        playIcon = R.drawable.ic_play_mojo_dark_48dp,
        playIconBeta = R.drawable.ic_play_mojo_dark_beta_48dp,
        playIconGlobalApp = R.drawable.ic_play_mojo_dark_beta_48dp,
        pauseIcon = R.drawable.ic_pause_mojo_dark_48dp,
        pauseIconBeta = R.drawable.ic_pause_mojo_dark_beta_48dp,
        pauseIconGlobalApp = R.drawable.ic_pause_mojo_dark_beta_48dp,
        tint = android.R.color.white,
        minimisedIconTint = android.R.color.white,
        minimisedIconTintGlobalApp = R.color.aquila_teal_dark,
        miniPlayerBorder = R.drawable.mojo_mini_player_border_dark,
        contextualSeekBarProgressDrawable = R.drawable.audio_player_seekbar_progress_light,
        seekBarProgressDrawable = R.drawable.audio_player_seekbar_progress_mojo_dark,
        seekBarProgressDrawableBeta = R.drawable.audio_player_seekbar_progress_mojo_beta_dark,
        seekBarProgressDrawableBetaGlobalApp = R.drawable.audio_player_seekbar_progress_global_app_beta_dark,
        contextualSeekBarThumb = R.drawable.ic_audio_seekbar_thumb_light_15dp,
        mobileSeekBarThumb = R.drawable.ic_audio_seekbar_thumb_mojo_dark,
        tabletSeekBarThumb = R.drawable.ic_audio_tablet_seekbar_thumb_mojo_dark,
        emptyViewTextColor = R.color.aquila_theme_dark_text,
        newContextualPlayIcon = R.drawable.ic_play_new_contextual_dark_48dp,
        newContextualPauseIcon = R.drawable.ic_pause_new_contextual_dark_48dp,
        newContextualBackground = R.color.new_audio_player_background_dark,
        newContextualPopupBackground = R.color.new_audio_player_popup_background_dark,
        newContextualOptionDivider = R.color.new_audio_player_option_divider_dark,
        newContextualControlContainerBackground = R.drawable.contextual_player_bg_dark,
        audioTitleText = R.color.audio_title_text,
        newContextualSeekBarProgressColor = R.color.new_contextual_seekbar_progress_dark,
        newContextualOptionPopupTextBackground = R.drawable.new_contextual_option_popup_text_background_dark,
        newContextualFocusablePopupTextBackground = android.R.color.black,
    ),
}
