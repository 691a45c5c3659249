package network

import com.squareup.moshi.JsonQualifier

/**
 * For use by code which takes annotated fields and does something with them.
 */
@JsonQualifier
@Target(
    AnnotationTarget.FIELD
)
/**
 * Runtime retention lets Moshi find this qualifier reflectively when choosing adapters.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldMarker
