/*
 * Maps a reader theme to the resource id of each colour or drawable of a multiple-choice card;
 * every accessor goes through pick, so a null theme gets the light resources.
 */
package app.cyvadex

import com.dratetia.study.mcq.R

/** The colour and drawable resources of a multiple-choice card in each [McqItem] theme (light when none). */
object McqStyles {
    /**
     * Any value other than sepia or dark, including null and LIGHT_MODE, returns the light id.
     */
    private fun pick(item: McqItem?, light: Int, sepia: Int, dark: Int): Int = when (item) {
        McqItem.SEPHIA_MODE -> sepia
        McqItem.DARK_MODE -> dark
        else -> light
    }

    @JvmStatic fun backgroundColor(item: McqItem?) = pick(item, R.color.study_mcq_background_light, R.color.study_mcq_background_sepia, R.color.study_mcq_background_dark)
    @JvmStatic fun cardColor(item: McqItem?) = pick(item, R.color.study_mcq_card_light, R.color.study_mcq_card_sepia, R.color.study_mcq_card_dark)
    @JvmStatic fun cardStrokeColor(item: McqItem?) = pick(item, R.color.study_mcq_stroke_light, R.color.study_mcq_stroke_sepia, R.color.study_mcq_stroke_dark)
    @JvmStatic fun questionTextColor(item: McqItem?) = pick(item, R.color.study_mcq_text_light, R.color.study_mcq_text_sepia, R.color.study_mcq_text_dark)
    /**
     * Answer and skip text share the question text colour in every theme, so changing that
     * resource changes all three.
     */
    @JvmStatic fun answerTextColor(item: McqItem?) = questionTextColor(item)
    /**
     * The next button's text takes the card colour in light and sepia, but the dark background
     * colour in the dark theme.
     */
    @JvmStatic fun nextButtonTextColor(item: McqItem?) = pick(item, R.color.study_mcq_card_light, R.color.study_mcq_card_sepia, R.color.study_mcq_background_dark)
    @JvmStatic fun skipButtonTextColor(item: McqItem?) = questionTextColor(item)
    @JvmStatic fun nextButtonBackground(item: McqItem?) = pick(item, R.drawable.bg_study_mcq_next_light, R.drawable.bg_study_mcq_next_sepia, R.drawable.bg_study_mcq_next_dark)
    @JvmStatic fun skipButtonBackground(item: McqItem?) = pick(item, R.drawable.bg_study_mcq_skip_light, R.drawable.bg_study_mcq_skip_sepia, R.drawable.bg_study_mcq_skip_dark)
    /**
     * Sepia reuses the light correct and incorrect colours; only the dark theme has its own.
     */
    @JvmStatic fun correctColor(item: McqItem?) = pick(item, R.color.study_mcq_correct_light, R.color.study_mcq_correct_light, R.color.study_mcq_correct_dark)
    @JvmStatic fun incorrectColor(item: McqItem?) = pick(item, R.color.study_mcq_incorrect_light, R.color.study_mcq_incorrect_light, R.color.study_mcq_incorrect_dark)
}
