package com.dratetia.aqua.hotspot.model

import androidx.annotation.Keep

/**
 * Model class for hotspot information
 */
@Keep
data class HotspotChildren(
    var x: Double = 0.0,
    var y: Double = 0.0,
    var width: Double = 0.0,
    var height: Double = 0.0,
    var imageUri: String? = null,
    var linkTypeId: Int = 0,
    var linkUri: String? = null,
    var glossary: String? = null,
    var glossaryTerm: String? = null,
    var glossaryDefinition: String? = null,
    var roleTypeId: Int = 1
)
