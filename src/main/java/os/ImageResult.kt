package os

import com.dratetia.study.textinput.R

/** The colour and background resources of a text-input answer field in each [TextInputTheme] (light when none). */
object ImageResult {
    @JvmStatic
    fun textColor(theme: TextInputTheme?): Int = when (theme) {
        TextInputTheme.SEPHIA_MODE -> R.color.study_mcq_text_sepia
        TextInputTheme.DARK_MODE -> R.color.study_mcq_text_dark
        else -> R.color.study_mcq_text_light
    }

    @JvmStatic
    fun background(theme: TextInputTheme?): Int = when (theme) {
        TextInputTheme.SEPHIA_MODE -> R.drawable.bg_study_mcq_skip_sepia
        TextInputTheme.DARK_MODE -> R.drawable.bg_study_mcq_skip_dark
        else -> R.drawable.bg_study_mcq_skip_light
    }

    @JvmStatic
    fun errorBackground(theme: TextInputTheme?): Int = R.drawable.bg_study_text_input_error
}
