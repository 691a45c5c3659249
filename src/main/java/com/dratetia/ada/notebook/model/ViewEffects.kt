/*
 * Wraps an optional Parcelable payload with an atomic consumed flag, so consume runs its action at
 * most once per instance. Both travel through a Parcel: the payload as a Parcelable and the flag
 * as a serialized AtomicBoolean.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.atomic.AtomicBoolean

data class ViewEffects<T: Parcelable>(
    val payload: T? = null,
    val isConsumed: AtomicBoolean = AtomicBoolean(false)
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ViewEffects::class.java.classLoader),
        parcel.readSerializable() as AtomicBoolean
    ) {

    }

    fun consume(action: (T?) -> Unit){
        // getAndSet(true) returns the previous value, so only the first caller sees false and runs
        // the action; later or concurrent calls see true and skip it.
        if (!isConsumed(true)){
            action(payload)
        }
    }

    private fun isConsumed(updateValue: Boolean = false) = isConsumed.getAndSet(updateValue)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(payload, flags)
        parcel.writeSerializable(isConsumed)
    }

    companion object CREATOR : Parcelable.Creator<ViewEffects<Parcelable>> {
        override fun createFromParcel(parcel: Parcel): ViewEffects<Parcelable>{
            return ViewEffects(parcel)
        }

        override fun newArray(size: Int): Array<ViewEffects<Parcelable>?> {
            return arrayOfNulls(size)
        }
    }

}
