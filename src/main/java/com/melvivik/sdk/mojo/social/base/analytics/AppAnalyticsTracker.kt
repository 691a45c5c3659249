package com.melvivik.sdk.mojo.social.base.analytics

/**
 * Main analytics tracker used to forward the events from SDK to the client App.
 * Actual sending analytics calls usually happens inside this method implementation.
 */
interface AppAnalyticsTracker {

  /**
   * Receives an event already reduced to a name and string parameters.
   */
  fun track(event: MojoSdkAnalyticsEvent)
}
