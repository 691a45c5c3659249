/*
 * Provides two small helpers: one runs a block only on a non-null, non-empty collection, and the
 * other wraps a blocking Picasso bitmap load in an RxJava Single on the subscribing thread.
 */
@file:JvmName("ImageLoadUtils")

package app.text

import android.graphics.Bitmap
import com.squareup.picasso.Picasso
import io.reactivex.Single
import io.reactivex.SingleEmitter

fun <E : Any, T : Collection<E>> ifNotEmpty(
    collection: T?,
    func: T.() -> Unit
) = if (collection?.isEmpty() == false) func(collection) else Unit

fun loadBitmap(picasso: Picasso, url: String): Single<Bitmap> =
    Single.create<Bitmap> { emitter ->
        emitBitmap(
            picasso,
            url,
            emitter
        )
    }

private fun emitBitmap(picasso: Picasso, url: String, emitter: SingleEmitter<Bitmap>) {
    try {
        if (!emitter.isDisposed) {
            emitter.onSuccess(
                picasso.load(url)
                    .get()
            )
        }
    } catch (e: Throwable) {
        // tryOnError keeps the error from going to the global RxJava handler when the emitter is
        // already disposed.
        emitter.tryOnError(e)
    }
}
