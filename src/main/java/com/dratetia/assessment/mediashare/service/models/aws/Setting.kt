package com.dratetia.assessment.mediashare.service.models.aws

import sc.c_2

class Setting {
    @c_2("id")
    var id: String? = null

    @c_2("sectionCode")
    var sectionCode: String? = null

    @c_2("sectionTitle")
    var sectionTitle: String? = null

    @c_2("organizationId")
    var organizationId: String? = null

    /**
     * The counts are Int?, so null means unset rather than zero.
     */
    @c_2("activeStudent")
    var activeStudent: Int? = null

    @c_2("startDate")
    var startDate: String? = null

    @c_2("endDate")
    var endDate: String? = null

    @c_2("activeInstructor")
    var activeInstructor: Int? = null

    @c_2("courseId")
    var courseId: String? = null

    @c_2("authorized")
    var authorized: Boolean? = null

    @c_2("mode")
    var mode: String? = null

    /**
     * Both the list and each element may be null.
     */
    @c_2("productCodes")
    var productCodes: List<String?>? = null

    @c_2("metadata")
    var metadata: Metadata? = null

    @c_2("productSubscription")
    var productSubscription: ProductSubscription? = null

    @c_2("productPlatform")
    var productPlatform: String? = null

    /**
     * Nullable, matching the String? apiKey parameter of postAwsMediaSubmission.
     */
    @c_2("apiKey")
    var apiKey: String? = null

    @c_2("features")
    var features: Features? = null
}
