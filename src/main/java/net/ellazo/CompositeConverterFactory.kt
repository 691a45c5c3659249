/*
 * Lets one Retrofit instance use two converter factories, routing each request or response body to
 * the TikXML or the Moshi factory by annotation. Both overrides apply the same rule and return
 * whatever the chosen factory returns.
 */
package net.ellazo

import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Picks a factory from the first annotation only: XmlBody selects the TikXML one,
 * anything else the Moshi one.
 */
class CompositeConverterFactory(private val moshiConverterFactory: Converter.Factory,
                                private val tikXMLConverterFactory: Converter.Factory
) : Converter.Factory() {
    public override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit): Converter<*, RequestBody?>? {
        var converter: Converter<*, RequestBody?>? = null
        // With no parameter annotations this returns null, which makes Retrofit try the next
        // registered converter factory.
        if (parameterAnnotations.size > 0) {
            converter = if (parameterAnnotations[0] is XmlBody)
                // The chosen factory may itself return null, which Retrofit treats the same way.
                tikXMLConverterFactory.requestBodyConverter(
                    type,
                    parameterAnnotations,
                    methodAnnotations,
                    retrofit)
            else
                moshiConverterFactory.requestBodyConverter(
                    type,
                    parameterAnnotations,
                    methodAnnotations,
                    retrofit)
        }
        return converter
    }
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit): Converter<ResponseBody, *>? {
        var converter: Converter<ResponseBody, *>? = null
        // The response side reads the method's annotations; with none it also returns null and
        // Retrofit moves on.
        if (annotations.size > 0) {
            converter = if (annotations[0] is XmlBody)
                tikXMLConverterFactory.responseBodyConverter(type, annotations, retrofit)
            else
                moshiConverterFactory.responseBodyConverter(type, annotations, retrofit)
        }
        return converter
    }
}
