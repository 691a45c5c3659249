/*
 * Open subclass of AssetPopoverAudioPlayerActivity that adds only an empty companion object.
 */
package com.dratetia.altair.mmi.sdk.interactives

import com.dratetia.aquila.media.audio.AssetPopoverAudioPlayerActivity

open class CiteAssetPopoverAudioPlayerActivity : AssetPopoverAudioPlayerActivity() {
    companion object
}
