/*
 * Holds one audio asset entry, and every field may be null.
 */
package com.dratetia.aqua.toc.repo.model

data class AssetType(
    val locale: String?,
    val gender: String?,
    val versionId: String?,
    val voiceName: String?,
    val uri: String?
)
