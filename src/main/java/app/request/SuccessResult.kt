/*
 * Holds the drawable, request and metadata of a successful result, with value equality over all
 * three fields. hashCode folds the same three fields in the same order with factor 31, so results
 * that compare equal also hash equally.
 */
package app.request

import android.graphics.drawable.Drawable

/** The result of a successful image execution. */
internal class SuccessResult(drawable: Drawable, request: ImageRequest, val metadata: ImageResult.Metadata) : ImageResult() {
    override val drawable = drawable
    override val request = request
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessResult) return false
        if (drawable != other.drawable) return false
        if (request != other.request) return false
        return metadata == other.metadata
    }

    override fun hashCode(): Int {
        // Example: with field hashes d, r and m the result is (31 * d + r) * 31 + m, computed in
        // Int and allowed to overflow.
        var result = drawable.hashCode()
        result = 31 * result + request.hashCode()
        result = 31 * result + metadata.hashCode()
        return result
    }
    override fun toString(): String {
        return "SuccessResult(drawable=$drawable, request=$request, metadata=$metadata)"
    }
}
