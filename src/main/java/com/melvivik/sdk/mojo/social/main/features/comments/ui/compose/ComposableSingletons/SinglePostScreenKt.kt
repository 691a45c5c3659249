/*
 * Holds one lambda for the single post screen, built by passing a fixed key and false to l0.c_2.c.
 * It emits r0_2.a with a modifier made by o0_2.n on f_2.v and then o0_2.o with the large padding.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.compose

import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import e0.i_2
import p0.f_2
import s.o0_2
import s.r0_2
import t.c_2

@Suppress(
    "ktlint:standard:backing-property-naming",
    "ktlint:standard:property-naming",
    "ktlint:standard:enum-entry-name-case",
)
internal object `ComposableSingletons$SinglePostScreenKt` {
    /**
     * JETPACK COMPOSE singleton
     *
     * @suppress
     */
    internal val `lambda-1`: (c_2, i_2, Int) -> Unit = l0.c_2.c(
        -985545753,
        false,
    ) { it: c_2, composer: i_2, changed: Int ->
        if (((changed and 0x51) xor 0x10) == 0 && composer.i()) {
            // Taken only when changed masked with 0x51 equals 0x10 and composer.i() is true;
            // otherwise the block draws.
            composer.G()
        } else {
            // Padding.getLarge receives the composer inside the block, so it is resolved during
            // each composition, not when the object is created.
            r0_2.a(
                o0_2.o(
                    o0_2.n(
                        f_2.v,
                        0f,
                        1,
                        null,
                    ),
                    Padding.getLarge(composer, 6),
                ),
                composer,
                0,
            )
        }
    } as (c_2, i_2, Int) -> Unit
}
