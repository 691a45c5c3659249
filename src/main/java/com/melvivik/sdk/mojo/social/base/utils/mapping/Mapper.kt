/*
 * Maps one From to one To; lists map element by element.
 */
package com.melvivik.sdk.mojo.social.base.utils.mapping

internal interface Mapper<From, To> {

    fun map(from: From): To
    fun map(from: List<From>): List<To> = from.map { map(it) }
}
