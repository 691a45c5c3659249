/*
 * Root returned by TocApi.getToc, in which children holds the node tree and, like slates, can be
 * reassigned.
 */
package com.dratetia.aqua.toc.repo.model

data class TocResponse(
    var children: MutableList<Children>,
    var slates: List<Children>,
    val id: String,
    val productId: String,
    val title: String,
    val type: String,
    val updatedAt: Long,
    val audioMetadata: AudioMetadata?
)
