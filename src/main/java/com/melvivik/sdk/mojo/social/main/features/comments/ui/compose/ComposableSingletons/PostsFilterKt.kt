/*
 * Holds two lambdas for the posts filter UI, each built by passing a fixed integer key and false
 * to c_2.c. The first takes no receiver and emits r0_2.a with a modifier from o0_2.v applied to
 * f_2.v and h_2.o(436). The second takes an m0_2 receiver and shows the all_posts string through
 * h2_2.c, styled by s0_2.a.c(composer, 8).a(). Each block tests its changed bits before drawing.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.compose

import a0.h2_2
import a0.s0_2
import a2.h_2
import com.melvivik.sdk.mojo.social.main.R
import e0.i_2
import l0.c_2
import l1.g_2
import p0.f_2
import s.m0_2
import s.o0_2
import s.r0_2

@Suppress(
    "ktlint:standard:backing-property-naming",
    "ktlint:standard:property-naming",
    "ktlint:standard:enum-entry-name-case",
)
internal object `ComposableSingletons$PostsFilterKt` {
    /**
     * JETPACK COMPOSE singleton
     *
     * @suppress
     */
    internal val `lambda-1`: (i_2, Int) -> Unit = c_2.c(
        -985532294,
        false,
    ) { composer: i_2, changed: Int ->
        if (((changed and 0xb) xor 2) == 0 && composer.i()) {
            // Reached only when changed masked with 0xb equals 2 and composer.i() is true; in that
            // case no child is emitted.
            composer.G()
        } else {
            // Passes 6 as the last argument, where the single post screen block passes 0.
            r0_2.a(
                o0_2.v(
                    f_2.v,
                    h_2.o(436),
                ),
                composer,
                6,
            )
        }
    } as (i_2, Int) -> Unit

    /**
     * JETPACK COMPOSE singleton
     *
     * @suppress
     */
    internal val `lambda-2`: (m0_2, i_2, Int) -> Unit = c_2.c(
        -985541083,
        false,
    ) { it: m0_2, composer: i_2, changed: Int ->
        if (((changed and 0x51) xor 0x10) == 0 && composer.i()) {
            // This block masks with 0x51 and compares against 0x10, unlike lambda-1, which tests
            // 0xb against 2.
            composer.G()
        } else {
            // The text is R.string.all_posts resolved through g_2.b; the remaining parameters are
            // null, zero or false, except the style and the trailing 32766.
            h2_2.c(
                g_2.b(R.string.all_posts, composer, 0),
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                null,
                s0_2.a.c(composer, 8).a(),
                composer,
                0,
                0,
                32766,
            )
        }
    } as (m0_2, i_2, Int) -> Unit
}
