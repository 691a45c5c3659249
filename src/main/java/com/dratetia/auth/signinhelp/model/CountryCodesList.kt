/*
 * Holds a mutable list of Country entries under the name countryCodesList.
 */
package com.dratetia.auth.signinhelp.model

import java.util.ArrayList

data class CountryCodesList(
    val countryCodesList: ArrayList<Country>
)
