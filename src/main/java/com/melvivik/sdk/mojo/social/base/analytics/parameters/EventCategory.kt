/*
 * Event category values, with trackableKey holding their parameter key string.
 */
package com.melvivik.sdk.mojo.social.base.analytics.parameters

/**
 * Event "category" parameter.
 */
enum class EventCategory(val value: String) {

  SOCIAL("Social")

  ;

  companion object {

    const val trackableKey = "event_category"
  }
}
