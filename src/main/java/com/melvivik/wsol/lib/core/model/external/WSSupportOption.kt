package com.melvivik.wsol.lib.core.model.external

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A support option of a writing-support assessment, shown as a header of the actions that
 * follow it. WSSupportActionHeader only carries it through a parcel; no caller reads a member.
 */
@Parcelize
class WSSupportOption : Parcelable
