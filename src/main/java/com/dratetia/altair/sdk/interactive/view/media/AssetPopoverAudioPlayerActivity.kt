/*
 * Opens the popover audio player for one asset and fixes the screen orientation once the base
 * activity is created. createIntent stores the source, title, id and theme as extras under keys
 * prefixed with this class's name, and targets this subclass rather than its base.
 */
package com.dratetia.altair.sdk.interactive.view.media

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dratetia.altair.mmi.sdk.interactives.CiteAssetPopoverAudioPlayerActivity
import app.markup.parse.OrientationLock
import app.audio.player.PlayerTheme

class AssetPopoverAudioPlayerActivity : CiteAssetPopoverAudioPlayerActivity() {

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        // Runs after super.onCreate so the base setup is done before the orientation lock is
        // applied.
        OrientationLock.applyOrientation(this)
    }

    companion object Launcher {

        fun createIntent(
            context: Context,
            source: String,
            title: String,
            id: String,
            theme: PlayerTheme
        ): Intent {
            val i = Intent(context, AssetPopoverAudioPlayerActivity::class.java)
            with(i) {
                putExtra(
                    "AssetPopoverAudioPlayerActivity.SOURCE",
                    source
                )
                putExtra("AssetPopoverAudioPlayerActivity.TITLE", title)
                putExtra("AssetPopoverAudioPlayerActivity.ID", id)
                putExtra(
                    "AssetPopoverAudioPlayerActivity.THEME",
                    theme
                )
            }
            return i
        }

    }
}
