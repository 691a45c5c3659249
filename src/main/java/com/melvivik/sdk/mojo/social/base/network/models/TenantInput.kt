package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import sc.c_2

/**
 * Carries only the name; Tenant adds id and timestamps.
 */
data class TenantInput(
    @c_2("name")
    val name: String
) : BaseResponse
