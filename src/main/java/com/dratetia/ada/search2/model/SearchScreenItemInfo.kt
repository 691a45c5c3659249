/*
 * Carries the optional title, description and illustration for a search screen state, and is
 * Parcelable so it can travel in a Bundle.
 */
package com.dratetia.ada.search2.model

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class SearchScreenItemInfo(
    val title: String? = null,
    val description: String? = null,
    val searchScreenState: SearchScreenState,
    @DrawableRes val illustration: Int = -1,
    val isIllustrationEnabled: Boolean = false
) : Parcelable
