/*
 * Exposes the screen type that an unboxing entry is shown on.
 */
package com.melvivik.sdk.mojo.social.main.unboxing

interface UnboxingScreenInterface {
    val screenType: UnboxingScreenType
}
