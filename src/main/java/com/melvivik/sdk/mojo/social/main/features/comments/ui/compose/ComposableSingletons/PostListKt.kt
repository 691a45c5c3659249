/*
 * Holds one lambda, built by passing a fixed integer key, false and a block to l0.c_2.c. The block
 * renders EmptyList with a modifier derived from the item scope.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.compose

import e0.i_2
import p0.f_2
import t.c_2

@Suppress(
    "ktlint:standard:backing-property-naming",
    "ktlint:standard:property-naming",
    "ktlint:standard:enum-entry-name-case",
)
internal object `ComposableSingletons$PostListKt` {
    /**
     * JETPACK COMPOSE singleton
     *
     * @suppress
     */
    internal val `lambda-1`: (c_2, i_2, Int) -> Unit = l0.c_2.c(
        -985530628,
        false,
    ) { item: c_2, composer: i_2, changed: Int ->
        // Adds the item scope's change state when the caller did not supply it
        val dirty = if ((changed and 0xe) == 0) changed or (if (composer.N(item)) 4 else 2) else changed
        // When the masked dirty bits equal 0x12 and composer.i() returns true, the block calls
        // composer.G() and emits nothing; any other combination falls through to EmptyList.
        if (((dirty and 0x5b) xor 0x12) == 0 && composer.i()) {
            composer.G()
        } else {
            EmptyList(
                c_2.a_2.a(item, f_2.v, 0f, 1, null),
                composer,
                0,
                0,
            )
        }
    } as (c_2, i_2, Int) -> Unit
}
