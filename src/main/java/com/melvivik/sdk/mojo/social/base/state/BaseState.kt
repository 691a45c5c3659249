/*
 * Declares an empty marker interface that state types can implement.
 */
package com.melvivik.sdk.mojo.social.base.state

interface BaseState
