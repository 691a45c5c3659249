/*
 * Runtime-retained marker annotation for fields, itself tagged with MetaMarker.
 */
package app.util4

import markers.MetaMarker

@MetaMarker
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FieldTag
