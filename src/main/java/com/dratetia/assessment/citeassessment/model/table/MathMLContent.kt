package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage
import kotlinx.parcelize.Parcelize

/**
 * @description MathMLContent is a model object contains the properties of mathML
 */
@Parcelize
data class MathMLContent (
        val fallbackImage: FallbackImage? = null,
        val text: String? = null,
        val schema: String? = null ) : CiteContent(), Parcelable
