/*
 * Supplies an auth token and a user id, both through suspending calls.
 */
package com.melvivik.sdk.mojo.social.base.providers.auth

interface AuthProvider {
    suspend fun getToken(): String
    suspend fun getUserId(): String
}
