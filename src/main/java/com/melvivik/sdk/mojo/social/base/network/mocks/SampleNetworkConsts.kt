package com.melvivik.sdk.mojo.social.base.network.mocks

/**
 * Sample network consts for mock Network Repository testing purposes
 */
object SampleNetworkConsts {

    /** Temporary sample tenantId: 1 **/
    const val TENANT_ID_MOCK = 1

    /** Temporary Sample tenantId: 1L **/
    const val TEMPORARY_TENANT_ID_MOCK = 1L

}
