package com.melvivik.sdk.mojo.social.base.models

/** The kind of annotation the SDK reports to the host app. */
enum class AnnotationType { QUESTION }
