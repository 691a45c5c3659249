/*
 * Supplies request headers per URL and builds a request URL from a base URL and query.
 */
package com.dratetia.ada.search2.ui

interface SearchRequestConfig {
    fun headers(url: String): Map<String, String>?
    fun prepareUrl(url: String, query: String): String
}
