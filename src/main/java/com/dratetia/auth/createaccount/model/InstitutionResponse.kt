package com.dratetia.auth.createaccount.model

/**
 * Answer of the institution search.
 */
data class InstitutionResponse(val status: String, val data: InstitutionData)

data class InstitutionData(val organizations: List<Organization>)
