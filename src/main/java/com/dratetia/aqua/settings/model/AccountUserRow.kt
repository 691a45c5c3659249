/*
 * Account list row holding three non-null strings: userCapital, user name and email.
 */
package com.dratetia.aqua.settings.model

data class AccountUserRow(val userCapital: String, val userName : String, val email: String) : AccountRowItem
