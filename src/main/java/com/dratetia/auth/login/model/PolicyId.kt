package com.dratetia.auth.login.model

/**
 * One policy to accept: the page to show and its description.
 */
class PolicyId(private val url: String, private val description: String) {

    fun getUrl(): String = url

    fun getDescription(): String = description
}
