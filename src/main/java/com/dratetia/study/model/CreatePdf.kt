/*
 * CreatePdf is a plain, non-parcelable pair of a String name and an Int named icon.
 */
package com.dratetia.study.model

data class CreatePdf(val name: String, val icon: Int)
