/*
 * Plain data holder for the fields of a new account request, including the password, opt-in flags,
 * date of birth and minor flag.
 */
package com.dratetia.auth.createaccount.model

data class CreateAccount(
  val firstName: String,
  val lastName: String,
  val email: String,
  val userName: String,
  val password: String,
  val homeCountryCode: String,
  val authGroupName: String,
  val institutionId: String,
  val productType: String,
  val clientId: String,
  val lang: String,
  val marketingOptIn: Boolean,
  val thirdPartyMarketingOptIn: Boolean,
  val dob: String,
  val minor: Boolean
)
