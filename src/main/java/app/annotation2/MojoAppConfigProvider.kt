/*
 * Reports build and environment details from ReaderManager to the Mojo SDK.
 */
package app.annotation2

import com.melvivik.sdk.mojo.social.base.network.config.Environment
import com.melvivik.sdk.mojo.social.base.network.config.EnvironmentType
import com.melvivik.sdk.mojo.social.base.providers.config.AppConfigProvider
import data.maintenance.ReaderManager

/* Passes environment and version info from ReaderManager */

class MojoAppConfigProvider : AppConfigProvider {
    override fun getEnvironment(): Environment {
        // The match is exact and case-sensitive. "PRE-PROD" maps to PRE_PROD, while any other
        // string, such as "prod" or "DEV", falls back to STG.
        return when (ReaderManager.instance().getEnvironment()) {
            "STG" -> Environment(EnvironmentType.STG)
            "QA" -> Environment(EnvironmentType.QA)
            "PROD" -> Environment(EnvironmentType.PROD)
            "PRE-PROD" -> Environment(EnvironmentType.PRE_PROD)
            else -> Environment(EnvironmentType.STG)
        }
    }

    override fun getVersionCode(): Int {
        return ReaderManager.instance().versionCode
    }

    override fun getVersionName(): String {
        return ReaderManager.instance().versionName
    }

    /**
     * Returns true for every environment, including PROD.
     */
    override fun isDebug(): Boolean = true
}
