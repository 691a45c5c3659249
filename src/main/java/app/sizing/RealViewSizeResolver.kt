/*
 * Holds a view and a padding flag for ViewSizeResolver, whose default resolveSize does the
 * measuring. Equality and hashing combine both fields, so two resolvers on one view differ only by
 * the flag.
 */
package app.sizing

import android.view.View

internal class RealViewSizeResolver<out T : View>(
    override val view: T,
    override val isSubtractPadding: Boolean
): ViewSizeResolver<T> {

    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        return if (other is RealViewSizeResolver<*>) {
            return view == other.view && isSubtractPadding == other.isSubtractPadding
        } else false
    }

    override fun hashCode(): Int {
        var result = view.hashCode()
        result = 31 * result + isSubtractPadding.hashCode()
        return result
    }

    override fun toString(): String = "RealViewSizeResolver(view=$view, subtractPadding=$isSubtractPadding)"
}
