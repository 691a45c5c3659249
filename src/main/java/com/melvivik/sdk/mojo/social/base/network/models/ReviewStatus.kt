package com.melvivik.sdk.mojo.social.base.network.models

import sc.c_2

/**
 * Wire names are lowercase; value holds display text, e.g. NEEDS_REVIEW shows "Under review".
 */
enum class ReviewStatus(val value: String) {
    @c_2("pending")
    PENDING("Pending"),

    @c_2("approved")
    APPROVED("Approved"),

    @c_2("rejected")
    REJECTED("Rejected"),

    @c_2("needs_review")
    NEEDS_REVIEW("Under review")
}
