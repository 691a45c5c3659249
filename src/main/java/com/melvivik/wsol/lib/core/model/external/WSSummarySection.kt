package com.melvivik.wsol.lib.core.model.external

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A summary section of a writing-support assessment. AssessmentSummaryData only carries these
 * through a parcel; no caller reads a member.
 */
@Parcelize
class WSSummarySection : Parcelable
