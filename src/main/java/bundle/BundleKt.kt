/*
 * Builds an Android Bundle from key-value pairs by choosing the typed put method that matches each
 * value's runtime type. The `when` checks run top to bottom, so their order decides the result.
 * Scalars come first, then Bundle, CharSequence and Parcelable, then primitive arrays. Object
 * arrays are split by their element class. Serializable, IBinder, Size and SizeF follow, and any
 * other type throws IllegalArgumentException naming the key.
 */
package bundle

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

/**
 * The Bundle is presized to the pair count. A repeated key keeps only its last value, because each
 * put replaces the earlier entry.
 */
inline fun bundleOf(vararg pairs: Pair<String, Any?>) =
    Bundle(pairs.size).apply {
        for (pair in pairs) {
            val first = pair.first
            when (val value = pair.second) {

                // The key is still stored with a null value, so containsKey reports true for it.
                null -> putString(first, null) // Any nullable type will suffice.

                // Scalars
                is Boolean -> putBoolean(first, value)
                is Byte -> putByte(first, value)
                is Char -> putChar(first, value)
                is Double -> putDouble(first, value)
                is Float -> putFloat(first, value)
                is Int -> putInt(first, value)
                is Long -> putLong(first, value)
                is Short -> putShort(first, value)

                // References
                is Bundle -> putBundle(first, value)
                is CharSequence -> putCharSequence(first, value)
                is Parcelable -> putParcelable(first, value)

                // Scalar arrays
                is BooleanArray -> putBooleanArray(first, value)
                is ByteArray -> putByteArray(first, value)
                is CharArray -> putCharArray(first, value)
                is DoubleArray -> putDoubleArray(first, value)
                is FloatArray -> putFloatArray(first, value)
                is IntArray -> putIntArray(first, value)
                is LongArray -> putLongArray(first, value)
                is ShortArray -> putShortArray(first, value)

                // Reference arrays
                is Array<*> -> {
                    // Uses the array's declared element class, not its contents. arrayOf<Any>("a")
                    // has component Object, matches no branch and throws.
                    val componentType = value::class.java.componentType!!
                    @Suppress("UNCHECKED_CAST") // Checked by reflection.
                    when {
                        Parcelable::class.java.isAssignableFrom(componentType) -> {
                            putParcelableArray(first, value as Array<Parcelable>)
                        }
                        // String is tested before CharSequence so a String array is stored with
                        // putStringArray rather than the broader CharSequence form.
                        String::class.java.isAssignableFrom(componentType) -> {
                            putStringArray(first, value as Array<String>)
                        }
                        CharSequence::class.java.isAssignableFrom(componentType) -> {
                            putCharSequenceArray(first, value as Array<CharSequence>)
                        }
                        // Any other serializable element type, such as Array<Int> with component
                        // Integer, is stored whole as one Serializable.
                        Serializable::class.java.isAssignableFrom(componentType) -> {
                            putSerializable(first, value)
                        }
                        else -> {
                            val valueType = componentType.canonicalName
                            throw IllegalArgumentException("Illegal value array type $valueType for key \"$first\"")
                        }
                    }
                }

                // Last resort. Also we must check this after Array<*> as all arrays are serializable.
                is Serializable -> putSerializable(first, value)

                is IBinder -> putBinder(first, value)
                is Size -> putSize(first, value)
                is SizeF -> putSizeF(first, value)

                else -> {
                    val valueType = value::class.java.canonicalName
                    throw IllegalArgumentException("Illegal value type $valueType for key \"$first\"")
                }
            }
        }
    }
