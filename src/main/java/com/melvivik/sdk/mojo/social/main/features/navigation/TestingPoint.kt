/*
 * Memberless marker interface; among the entry points, only PostsFilters implements it.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation

internal interface TestingPoint
