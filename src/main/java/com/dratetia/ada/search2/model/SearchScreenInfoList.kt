/*
 * Parcelable bundle of what a search screen shows: its item info list, optional text labels and
 * drawable resource ids.
 */
package com.dratetia.ada.search2.model

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code from the constructor; each drawable id defaults to -1 when
 * not given.
 */
@Parcelize
data class SearchScreenInfoList (
        val searchScreenItemInfoList: List<SearchScreenItemInfo>,
        val clearText: String? = null,
        val clearSearchText :String? = null,
        val clearSearchHistoryText :String? = null,
        val seeAllText :String? = null,

        @DrawableRes val closeButton: Int = -1,
        @DrawableRes val searchIcon: Int = -1,
        @DrawableRes val deleteIcon: Int = -1
) : Parcelable
