/*
 * Mutable holder for a user profile with nested subscription and discount data. Every property is
 * a nullable var with a default, so an instance can start empty and be filled field by field.
 */
package com.dratetia.aqua.auth.model

class UserProfileResponse {

    var id: String? = null
    var username: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var smsUserId: String? = null
    var ldUserHash: String? = null
    var initials: String? = null
    /**
     * A null list here is different from an empty list.
     */
    var gpsSubscriptions: List<SubscriptionData>? = null
    var isImpersonatedId: Boolean? = false


    class SubscriptionData {

        var entitlementTier: String? = null
        var entitlementLevel: String? = null
        var subscriptionType: String? = null
        var subscriptionId: String? = null
        var subscriptionSource: String? = null
        var status: String? = null
        var discount: List<DiscountData>? = null
    }

    class DiscountData {

        var code: String? = null
        var type: String? = null
        /**
         * Both dates stay as unparsed strings.
         */
        var startDate: String? = null
        var endDate: String? = null
    }
}
