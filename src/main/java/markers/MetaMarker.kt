package markers

/**
 * Marks the annotation classes of the auth screens (app.util4.FieldTag) as their own markers.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class MetaMarker
