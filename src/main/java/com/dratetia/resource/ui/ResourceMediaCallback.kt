/*
 * Turns a nullable url and a path into a url or null, and supplies request headers per url.
 */
package com.dratetia.resource.ui

interface ResourceMediaCallback {
    fun prepareUrl(url: String?, path: String): String?
    fun headers(url: String): Map<String, String>
}
