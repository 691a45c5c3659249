package com.dratetia.auth.createaccount.model

/**
 * Language, country and region of the privacy-policy page for one app locale.
 */
data class LanguageCountryCodes(val language: String, val countryCode: String, val region: String)
