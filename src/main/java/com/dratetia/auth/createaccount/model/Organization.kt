package com.dratetia.auth.createaccount.model

/**
 * An institution found by the create-account search; aggregateName is the name shown in the list.
 */
data class Organization(val id: String, val aggregateName: String)
