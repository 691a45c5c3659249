package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @description JsonElementContent is a model object contains the properties of the jsonElement
 */
@Parcelize
data class JsonElementContent(
        var data: String? = null): CiteContent(), Parcelable
