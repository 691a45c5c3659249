/*
 * Optional audio section of a TocResponse, in which every field, including the asset list, may be
 * null.
 */
package com.dratetia.aqua.toc.repo.model

data class AudioMetadata(
    val srcUri: String?,
    val wordBoundaryAvailable: Boolean?,
    val basePath: String?,
    val assetTypes: List<AssetType>?
)
