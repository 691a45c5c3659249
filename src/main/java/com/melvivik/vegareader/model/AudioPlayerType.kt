/*
 * A parcelable enum with three constants: ON, OFF and BETA.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class AudioPlayerType : Parcelable {

    ON, OFF, BETA;
}
