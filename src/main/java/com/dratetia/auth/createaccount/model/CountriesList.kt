/*
 * Data holder for a mutable ArrayList of Country entries.
 */
package com.dratetia.auth.createaccount.model

import java.util.ArrayList

data class CountriesList(val createAccountCountries: ArrayList<Country>)
