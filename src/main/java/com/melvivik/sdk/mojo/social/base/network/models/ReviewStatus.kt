/*
 * Review states that Gson maps from lowercase wire names. The value field holds a display label,
 * for example NEEDS_REVIEW shows as "Under review".
 */
package com.melvivik.sdk.mojo.social.base.network.models

import com.google.gson.annotations.SerializedName

enum class ReviewStatus(val value: String) {
    @SerializedName("pending")
    PENDING("Pending"),

    @SerializedName("approved")
    APPROVED("Approved"),

    @SerializedName("rejected")
    REJECTED("Rejected"),

    @SerializedName("needs_review")
    NEEDS_REVIEW("Under review")
}
