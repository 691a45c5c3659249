/*
 * Marker interface with no members; BackRouter extends it.
 */
package com.melvivik.sdk.mojo.social.base.navigation

interface BaseRouter
