/*
 * Carries an error code, description and log text, each defaulting to the string NA when not
 * given.
 */
package com.dratetia.aqua.auth.model

data class ErrorInfo(
    var errorCode: String? = "NA",
    var errorDescription: String? = "NA",
    var errorLog: String? = "NA",
)
