/*
 * Two background styles; CardItemInfo uses one to style its navigation button.
 */
package card

enum class ButtonStyle {
    BG_YELLOW,
    BG_BLUE
}
