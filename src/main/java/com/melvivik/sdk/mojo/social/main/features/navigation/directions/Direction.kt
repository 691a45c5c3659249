/*
 * Empty marker type that lets different kinds of navigation target share one common type.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation.directions

interface Direction
