/*
 * Gson model of a section's settings, as returned by getAwsSetting. It combines identifiers, dates
 * kept as raw strings, counts, flags and three nested objects. Every property is nullable, so
 * callers must check each one before use.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class Setting {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("sectionCode")
    var sectionCode: String? = null

    @SerializedName("sectionTitle")
    var sectionTitle: String? = null

    @SerializedName("organizationId")
    var organizationId: String? = null

    /**
     * A boxed Int, so a missing count stays null instead of reading as zero.
     */
    @SerializedName("activeStudent")
    var activeStudent: Int? = null

    @SerializedName("startDate")
    var startDate: String? = null

    @SerializedName("endDate")
    var endDate: String? = null

    @SerializedName("activeInstructor")
    var activeInstructor: Int? = null

    @SerializedName("courseId")
    var courseId: String? = null

    @SerializedName("authorized")
    var authorized: Boolean? = null

    @SerializedName("mode")
    var mode: String? = null

    /**
     * Both the list and each of its elements may be null.
     */
    @SerializedName("productCodes")
    var productCodes: List<String?>? = null

    @SerializedName("metadata")
    var metadata: Metadata? = null

    @SerializedName("productSubscription")
    var productSubscription: ProductSubscription? = null

    @SerializedName("productPlatform")
    var productPlatform: String? = null

    /**
     * Its String? type fits the nullable apiKey parameter of AwsService.postAwsMediaSubmission.
     */
    @SerializedName("apiKey")
    var apiKey: String? = null

    @SerializedName("features")
    var features: Features? = null
}
