/*
 * Process-wide holder for one LinksTable; reading toc before assignment throws, so callers check
 * isInitialized first.
 */
package com.melvivik.sdk.mojo.social.main.providers.toc

import com.melvivik.sdk.mojo.social.base.models.LinksTable

internal object TocProvider {
    lateinit var toc: LinksTable

    fun isInitialized(): Boolean = ::toc.isInitialized
}
