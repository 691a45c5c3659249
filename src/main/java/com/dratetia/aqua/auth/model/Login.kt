/*
 * Holds a user name and password as mutable, nullable strings that start empty.
 */
package com.dratetia.aqua.auth.model

data class Login(
    var userName: String? = "",
    var password: String? = ""
)
