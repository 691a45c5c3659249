/*
 * Receives Mojo SDK log messages and discards each one.
 */
package app.annotation2

import com.melvivik.sdk.mojo.social.base.managers.logs.LogsManager

class MojoLogsManager : LogsManager {
    override fun log(data: String) {
    }
}
