package app.text

/**
 * Text checks of the phone-number fields.
 */
object StringUtils {

    fun containsNonDigits(text: String): Boolean = text.any { !it.isDigit() }
}
