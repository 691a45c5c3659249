/*
 * Retrofit API for a suspending logout POST that sends the session and redirect flag as query
 * parameters.
 */
package com.dratetia.auth.core

import net.ellazo.ApiResult
import retrofit2.http.POST
import retrofit2.http.Query

interface LogoutService {
  @POST("login/logout")
  suspend fun logout(
    @Query("PiAuthSession") piAuthSession: String,
    @Query("redirect") redirect: Boolean
  ): ApiResult<LogoutResponse>
}
