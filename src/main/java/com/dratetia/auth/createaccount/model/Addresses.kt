/*
 * Data holder wrapping a single PostalAddress value.
 */
package com.dratetia.auth.createaccount.model

data class Addresses(val postalAddress: PostalAddress)
