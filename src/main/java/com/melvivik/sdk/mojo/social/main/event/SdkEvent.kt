/*
 * Public SDK events implementing BaseEvent; ViewInContext carries an annotation link and optional
 * ranges, which default to empty.
 */
package com.melvivik.sdk.mojo.social.main.event

import androidx.compose.runtime.Stable
import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink

@Stable
sealed class SdkEvent : BaseEvent {

    data class ViewInContext(
        val link: AnnotationLink,
        val ranges: List<Map<String, Any>> = emptyList(),
    ) : SdkEvent()

}
