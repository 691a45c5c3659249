package net.ellazo

/**
 * Marks a LoginAPI call whose body is XML, so CompositeConverterFactory picks its XML converter.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
annotation class XmlBody
