/*
 * Bundles the color and drawable resource ids the flashcard screen needs for each colour scheme:
 * background and emboss colours, card text and subtitle colours, and drawables for favourites,
 * progress, navigation and the incorrect button. Each constant passes its ten ids by position, so
 * their order must match the constructor parameters exactly. Swapping two ids of the same kind
 * still compiles. @JvmField lets Java callers read the ids as plain fields.
 */
package app.flashcard2

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dratetia.aquila.basics.R

/**
 * The annotations only tell lint which resource kind each Int must hold. The values are raw R ids,
 * not resolved colours or drawables.
 */
enum class FlashcardTheme(
    @JvmField @ColorRes val backgroundColor: Int,
    @JvmField @ColorRes val embossBackgroundColor: Int,
    @JvmField @ColorRes val flashCardTextColor: Int,
    @JvmField @ColorRes val flashCardSubTitleTextColor: Int,
    @JvmField @DrawableRes val favouritesIconDrawable: Int,
    @JvmField @DrawableRes val flashcardProgressDrawable: Int,
    @JvmField @DrawableRes val flashcardProgressEmptyDrawable: Int,
    @JvmField @DrawableRes val flashcardNavigationPrevDrawable: Int,
    @JvmField @DrawableRes val flashcardNavigationNextDrawable: Int,
    @JvmField @DrawableRes val flashcardIncorrectBtnDrawable: Int
    ) {

    LIGHT(
        R.color.aquila_theme_light,
        R.color.aquila_white,
        R.color.flashcard_card_text_light,
        R.color.flashcard_card_subtitle_text_light,
        R.drawable.ic_flashcard_mojo_favourites_light,
        R.drawable.aquila_bg_flashcard_progress_light,
        R.drawable.aquila_bg_flashcard_progress_empty_light,
        R.drawable.aquila_ic_flashcard_navigation_prev_light,
        R.drawable.aquila_ic_flashcard_navigation_next_light,
        R.drawable.bg_know_it_light
    ),

    /**
     * SEPIA reuses LIGHT's card text colour, subtitle colour and favourites icon. It differs only
     * in background, emboss and the sepia-specific drawables.
     */
    SEPIA(
        R.color.aquila_theme_sepia,
        R.color.aquila_theme_sepia_emboss,
        R.color.flashcard_card_text_light,
        R.color.flashcard_card_subtitle_text_light,
        R.drawable.ic_flashcard_mojo_favourites_light,
        R.drawable.aquila_bg_flashcard_progress_sepia,
        R.drawable.aquila_bg_flashcard_progress_empty_sepia,
        R.drawable.aquila_ic_flashcard_navigation_prev_sepia,
        R.drawable.aquila_ic_flashcard_navigation_next_sepia,
        R.drawable.bg_know_it_sepia
    ),

    /**
     * DARK is the only theme with its own text, subtitle and favourites resources, and its emboss
     * slot takes a highlight colour.
     */
    DARK(
        R.color.aquila_theme_dark,
        R.color.aquila_theme_dark_highlight,
        R.color.aquila_theme_dark_text,
        R.color.flashcard_card_subtitle_text_dark,
        R.drawable.ic_flashcard_mojo_favourites_dark,
        R.drawable.aquila_bg_flashcard_progress_dark,
        R.drawable.aquila_bg_flashcard_progress_empty_dark,
        R.drawable.aquila_ic_flashcard_navigation_prev_dark,
        R.drawable.aquila_ic_flashcard_navigation_next_dark,
        R.drawable.bg_know_it_dark
    )
}
