/*
 * Event names, each carrying its lowercase string form in value.
 */
package com.melvivik.sdk.mojo.social.base.analytics.parameters

enum class EventName(val value: String) {

  SOCIAL_EVENT("socialevent"),
  SOCIAL_CREATE_POST("socialcreatepost")
}
