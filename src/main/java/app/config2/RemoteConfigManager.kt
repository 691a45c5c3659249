/*
 * Wraps one Firebase Remote Config instance, shared as object state, that initialize creates and
 * fetchConfig later pulls. A successful fetch-and-activate flows into applyFetchedConfig, which
 * pushes product ids, policy and support URLs, a platform code and business model codes into
 * ServiceUrls, AnalyticsTracker and DeliveryType. parseForceUpdate works apart from the stored
 * config, turning a caller's JSON string into force-update and session-purge flags. Until
 * initialize has set the config, the other methods do nothing or return false.
 */
package app.config2

import android.content.Context
import analytics.AnalyticsTracker
import app.network.ServiceUrls
import app.util5.DeliveryType
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.dratetia.aqua.remoteconfig.model.AppForceUpdate
import com.dratetia.aqua.remoteconfig.model.BusinessModelCodes
import timber.log.Timber

object RemoteConfigManager
{
    // Stays null until initialize obtains an instance, and every reader checks for that.
    private var remoteConfig : FirebaseRemoteConfig? = null

    // Read-only view of the same instance, null before initialize.
    val remoteConfig1: FirebaseRemoteConfig?
        get() = remoteConfig

    fun initialize(context: Context)
    {
        // If initializeApp returns null, no config is stored and the later calls do nothing.
        val app = FirebaseApp.initializeApp(context)
        if (app != null)
            remoteConfig = FirebaseRemoteConfig.getInstance(app)

        // A minimum interval of 0 lets each fetch go to the server instead of reusing a cached
        // result.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build()

        // Package info is read only for the debug log below.
        val packInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        Timber.d("versionNumber ${packInfo.versionCode} versionName ${packInfo.versionName}")
        remoteConfig?.setConfigSettingsAsync(configSettings)
        // This fetch does not activate values; they are applied only when fetchConfig's
        // fetchAndActivate succeeds.
        remoteConfig?.fetch()
    }

    // Returns (forceUpdate, isRevoked); null content, malformed JSON or a non-numeric version part
    // all give (false, false), since the outer catch swallows the exception.
    fun parseForceUpdate(content: String?): Pair<Boolean, Boolean>
    {
        var forceUpdate = false
        var isRevoked = false

        if (content != null)
        {
            try
            {
                val appForceUpdate = Gson().fromJson(content, AppForceUpdate::class.java)
                // Forces only when the payload is marked forced and its version is newer than
                // 4.5.4: "4.6.0" compares to 1 and forces, while "4.5.4" gives 0 and "4.5" gives
                // -1, so neither does.
                if (appForceUpdate!=null && appForceUpdate.forced && !appForceUpdate.version.isNullOrEmpty()
                        && compareVersions("4.5.4 (1695214728) ".substringBefore(' '), appForceUpdate.version) == 1) {
                        forceUpdate = true
                    // Get session_purge from force
                    try
                    {
                        // Session purge is read only for a forced update, so isRevoked stays false
                        // otherwise.
                        isRevoked = appForceUpdate.session_purge
                    }
                    catch (e: Exception)
                    {
                        Timber.e(e.message)
                    }
                }
            }
            catch (e: Exception)
            {
                Timber.e(e.message)
            }
        }

        return Pair(forceUpdate, isRevoked)
    }

    fun fetchConfig() {
        // The listener runs when the task finishes; nothing is scheduled if initialize has not set
        // the config.
        val task = remoteConfig?.fetchAndActivate()
        task?.addOnCompleteListener {
            onFetchComplete(it)
        }
    }

    // A failure only logs, so values applied by an earlier successful fetch stay in place.
    private fun onFetchComplete(task : Task<Boolean>) {
        if (task.isSuccessful) {
            Timber.i("fetchAndActivate() success")
            applyFetchedConfig()
        } else
            Timber.i("fetchAndActivate() failed")

    }

    private fun applyFetchedConfig() {
        val config = remoteConfig ?: return
        // pushRPlus, nudgeRPlus and audioState below are only logged here; isNudgeReaderPlus reads
        // nudgeRPlus again on demand.
        val pushReaderPlus = config.getBoolean("pushRPlus")
        val nudgeReaderPlus = config.getBoolean("nudgeRPlus")

        Timber.i("Fetched pushReaderPlus: $pushReaderPlus  nudgeReaderPlus: $nudgeReaderPlus")

        try {
            // Expects a JSON array of strings; a parse failure is logged and setProductIds is
            // skipped, while the remaining keys are still applied.
            val jsonProductIds = config.getString("idpId_Rumba")
            val gson = Gson()
            val productIds: Array<String> = gson.fromJson(jsonProductIds, Array<String>::class.java)

            ServiceUrls.setProductIds(productIds)
        } catch (ex: Exception) {
            Timber.e(ex.message)
        }

        val audioState = config.getString("audioState")
        Timber.i("Fetched audioState content: $audioState")

        val businessModelCodeJSON = config.getString("businessModelCodes")
        Timber.i("Fetched businessModelCodes: $businessModelCodeJSON")
        applyBusinessModelCodes(businessModelCodeJSON)

        // Apply remote info to service layer
        val permissionUrl_CA = config.getString("permissionUrl_CA")
        // CA, US and UK permission URLs travel as one Triple, and terms, privacy and support each
        // pair a default URL with an Italy one, all handed to ServiceUrls in a single call.
        val permissionUrl_US = config.getString("permissionUrl_US")
        val permissionUrl_UK = config.getString("permissionUrl_UK")
        val permissionUrls = Triple(permissionUrl_CA,permissionUrl_US,permissionUrl_UK )
        val termsOfService = config.getString("termsOfService")
        val termsOfService_Italy = config.getString("termsOfService_Italy")
        val tos = Pair(termsOfService, termsOfService_Italy)
        val privacyPolicy = config.getString("privacyPolicy")
        val privacyPolicy_Italy = config.getString("privacyPolicy_Italy")
        val pp = Pair(privacyPolicy, privacyPolicy_Italy)
        val support = config.getString("support")
        val support_Italy = config.getString("support_Italy")
        val su = Pair(support, support_Italy)
        val productPlatformCode = config.getString("productPlatformCode")
        AnalyticsTracker.setProductPlatformCodeOrDefault(productPlatformCode)
        ServiceUrls.setPolicyUrls(tos, pp, su, permissionUrls)
    }

    // Each DeliveryType gets a new value only when its matching JSON field is non-blank, so
    // missing or blank fields keep the current value; null input or malformed JSON changes
    // nothing.
    private fun applyBusinessModelCodes(businessModelCodeJSON: String?) {
        if (businessModelCodeJSON != null) {
            try {
                val gson = Gson()
                val businessModelCode = gson.fromJson(businessModelCodeJSON, BusinessModelCodes::class.java)
                if (businessModelCode != null) {
                    if (!businessModelCode.courseWare.isNullOrBlank())
                        DeliveryType.COURSE_AWARE.setValue(businessModelCode.courseWare)

                    if (!businessModelCode.directToLearner.isNullOrBlank())
                        DeliveryType.DIRECT_TO_LEARNER.setValue(businessModelCode.directToLearner)

                    if (!businessModelCode.directToLearnerRenewal.isNullOrBlank())
                        DeliveryType.DIRECT_TO_LEARNER_RENEWAL.setValue(businessModelCode.directToLearnerRenewal)

                    if (!businessModelCode.cgRenewals.isNullOrBlank())
                        DeliveryType.CG_RENEWALS.setValue(businessModelCode.cgRenewals)

                    if (!businessModelCode.cgCourseWare.isNullOrBlank())
                        DeliveryType.CG_COURSEWARE.setValue(businessModelCode.cgCourseWare)

                    if (!businessModelCode.directToConsumerSubscription.isNullOrBlank())
                        DeliveryType.DIRECT_TO_CONSUMER_SUB.setValue(businessModelCode.directToConsumerSubscription)
                }
            } catch (ex: Exception) {
                Timber.e(ex.message)
            }

        }
    }

    // Reads the currently active value on each call and returns false when initialize did not
    // create the config.
    fun isNudgeReaderPlus(): Boolean {
        var nudgeReaderPlus = false
        remoteConfig?.let {
            nudgeReaderPlus = it.getBoolean("nudgeRPlus")
            Timber.i("Fetched nudgeReaderPlus: $nudgeReaderPlus")
        }

        return nudgeReaderPlus
    }
}
