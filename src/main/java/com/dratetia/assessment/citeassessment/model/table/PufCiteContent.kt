package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable

/**
 * Base for the content of a PUF question. Its type string selects the subclass during
 * deserialization (PufCiteContentDeserializer).
 */
abstract class PufCiteContent : Parcelable {
    var type: String? = null

    var id: String? = null

    var align: String? = null
}
