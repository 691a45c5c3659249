package com.melvivik.sdk.mojo.social.base.models

/** An annotation the SDK created, reported to the host app (e.g. a new post). */
data class Annotation(
    val type: AnnotationType,
    val annotationId: AnnotationLink,
)
