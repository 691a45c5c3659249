package com.melvivik.sdk.mojo.social.base.managers.logs

/**
 * The host app's log sink for the SDK's network log lines.
 */
interface LogsManager {
    fun log(data: String)
}
