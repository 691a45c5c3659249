package com.melvivik.sdk.mojo.social.base.event

/**
 * Marker for everything that travels on the EventBus.
 */
interface BaseEvent
