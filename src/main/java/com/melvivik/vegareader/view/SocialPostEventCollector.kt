/*
 * Reacts to social SDK events on behalf of the post activity. Every event is logged. PostCreated
 * sets RESULT_OK with SOCIAL_POST_CREATED true and finishes, and Close finishes with the default
 * canceled result. Other events are ignored.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import kotlinx.coroutines.flow.FlowCollector

internal class SocialPostEventCollector(private val activity: CreateSocialPostActivity) : FlowCollector<MojoSdkEvent> {
    override suspend fun emit(value: MojoSdkEvent) {
        Log.d("D01", "MojoSdkProvider.mojoSdkEventFlow. - $value")

        when (value) {
            is MojoSdkEvent.PostCreated -> {
                val result = Intent()
                result.putExtra("SOCIAL_POST_CREATED", true)
                activity.setResult(Activity.RESULT_OK, result)
                activity.finish()
            }
            is MojoSdkEvent.Close -> {
                activity.finish()
            }
            else -> {

            }

        }
    }
}
