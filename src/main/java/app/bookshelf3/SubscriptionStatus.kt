/*
 * Enumerates seven subscription states as plain constants with no attached behaviour.
 */
package app.bookshelf3

enum class SubscriptionStatus {
    BASIC,
    STANDARD,
    PAUSED,
    CANCELLED,
    ACTIVE,
    INACTIVE,
    EXPIRED
}
