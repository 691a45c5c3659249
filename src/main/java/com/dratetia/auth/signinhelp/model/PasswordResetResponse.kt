/*
 * Status string plus an untyped payload that callers must cast before use.
 */
package com.dratetia.auth.signinhelp.model

data class PasswordResetResponse(val status: String, val data: Any)
