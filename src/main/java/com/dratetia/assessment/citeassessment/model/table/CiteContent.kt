/*
 * Base for every polymorphic table content item, holding type, id and alignment.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable

abstract class CiteContent : Parcelable {
    var type: String? = null

    val id: String? = null

    var align: String? = null
}
