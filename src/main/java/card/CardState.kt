/*
 * The three lifecycle states a CardItem can hold: active, inactive or expired.
 */
package card

enum class CardState {
    ACTIVE,
    INACTIVE,
    EXPIRED,
}
