package paywall

/** What the paywall offers: access to locked content, or an upgrade of the current plan. */
enum class PaywallType { CONTENT, UPGRADE }
