/*
 * Holds the active backend environment and the sign-in and SSO addresses for it in mutable
 * process-wide fields. initialize picks an index into environments from its argument, from shared
 * preferences or from the default. It then fills the address fields through
 * applyUrlsForEnvironment and applySsoUrlsForEnvironment, and a stored ApiBaseUrl preference can
 * then override three of them. Every lateinit field stays unset until initialize has run, so
 * initialize must come before any read of them, and setDefaultEnvironmentIndex only matters if it
 * is called first.
 */
package auth.env

import android.content.Context
import android.content.SharedPreferences

/**
 * Singleton class responsible for managing application environments and their corresponding URLs.
 */
object EnvironmentConfig {

// <editor-fold defaultstate="collapsed" desc="Global Variables">
    val environments = arrayOf(Environment2.PROD, Environment2.STG, Environment2.QA, Environment2.PRE_PROD, Environment2.DEV)
    /**
     * Position in environments, not an enum ordinal. The number saved under CurrentEnvironment is
     * this same index, so reordering environments changes which environment a saved index selects;
     * values outside 0..4 make getCurrentEnvironment throw.
     */
    private var environmentIndex = 0
    /**
     * Used by initialize when preferences hold no CurrentEnvironment value, or when neither a
     * context nor an index is given; 0 selects PROD.
     */
    private var defaultEnvironmentIndex = 0

    var isEnabled: Boolean = true

    /**
     * Assigned only inside this object, by applyUrlsForEnvironment and by the ApiBaseUrl override
     * in initialize; reading it before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var apiBaseUrl: String
        private set

    /**
     * These and siteId are reassigned on every initialize, so a value set from outside lasts only
     * until the next call.
     */
    lateinit var loginCanadianSSOUrl : String
    lateinit var loginCanadianErrorUrl : String
    lateinit var loginCanadianPISessionUrl : String
    lateinit var loginCanadianOkUrl : String
    lateinit var loginCanadianSuccessUrl : String
    lateinit var loginCanadianPIErrorUrl : String
    lateinit var loginCanadianPILoginUrl : String
    lateinit var siteId : String

    // SSO
    lateinit var internalUserURL: String
    /**
     * Filled together with internalUserURL by applySsoUrlsForEnvironment; the ApiBaseUrl override
     * in initialize leaves these SSO fields alone.
     */
    lateinit var cookieName: String
    lateinit var regionName: String

    var sessionData: String = ""

    var storedState:String? = null

// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Getters/Setters">

    // Get current environment
    fun getCurrentEnvironment(): Environment2 {

        // Throws ArrayIndexOutOfBoundsException when environmentIndex is out of range, e.g. 5
        // passed to initialize.
        return environments[environmentIndex]

    }

    // Apply the URLs of the given environment
    private fun applyUrlsForEnvironment(environment: Environment2) {

        // Each branch assigns all nine fields, so switching environments leaves nothing from the
        // previous one; a new field must be set in every branch.
        when (environment) {
            // DEV shares every address and siteId with PRE_PROD and PROD; only apiBaseUrl differs
            // among the three.
            Environment2.DEV -> {
                apiBaseUrl = "https://login-dev.auth.example/v1/piapi-dev/"
                loginCanadianSSOUrl = "https://sso-ca.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console.auth.example"
                loginCanadianOkUrl = "https://console.auth.example"
                loginCanadianPISessionUrl = "https://login.auth.example/v1/piapi/login/generatePiSession/"
                loginCanadianSuccessUrl ="https://console.auth.example"
                loginCanadianPIErrorUrl = "https://login.auth.example/v1/piapi/login/webchallenge?client_id="
                loginCanadianPILoginUrl = "https://login.auth.example/v1/piapi/login/webchallenge?client_id="
                siteId = "YOUR_SITE_ID"
            }
            Environment2.STG -> {
                apiBaseUrl = "https://login-stg.auth.example/v1/piapi-int/"
                loginCanadianSSOUrl = "https://sso-dev.auth.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console-stg.auth.example"
                loginCanadianOkUrl = "https://console-stg.auth.example"
                loginCanadianPISessionUrl = "https://login-stg.auth.example/v1/piapi-int/login/generatePiSession/"
                loginCanadianSuccessUrl ="https://console-stg.auth.example"
                loginCanadianPIErrorUrl = "https://console-stg.auth.example?client_id="
                loginCanadianPILoginUrl = "https://console-stg.auth.example?client_id="
                siteId = "YOUR_TEST_SITE_ID"
            }
            Environment2.QA -> {
                apiBaseUrl = "https://login-qa.auth.example/v1/piapi-test/"
                loginCanadianSSOUrl = "https://sso-dev.auth.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console-qa.auth.example"
                loginCanadianOkUrl = "https://console-qa.auth.example"
                loginCanadianPISessionUrl = "https://login-qa.auth.example/v1/piapi-test/login/generatePiSession/"
                loginCanadianSuccessUrl ="https://console-qa.auth.example"
                loginCanadianPIErrorUrl = "https://console-qa.auth.example?client_id="
                loginCanadianPILoginUrl = "https://console-qa.auth.example?client_id="
                siteId = "YOUR_TEST_SITE_ID"
            }
            Environment2.PRE_PROD -> {
                apiBaseUrl = "https://login-ppe.auth.example/v1/piapi-pqa/"
                loginCanadianSSOUrl = "https://sso-ca.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console.auth.example"
                loginCanadianOkUrl = "https://console.auth.example"
                loginCanadianPISessionUrl = "https://login.auth.example/v1/piapi/login/generatePiSession/"
                loginCanadianSuccessUrl ="https://console.auth.example"
                loginCanadianPIErrorUrl = "https://login.auth.example/v1/piapi/login/webchallenge?client_id="
                loginCanadianPILoginUrl = "https://login.auth.example/v1/piapi/login/webchallenge?client_id="
                siteId = "YOUR_SITE_ID"
            }

            else -> {
                // Reached only for PROD, the one value without its own branch.
                apiBaseUrl = "https://login.auth.example/v1/piapi/"
                loginCanadianSSOUrl = "https://sso-ca.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console.auth.example"
                loginCanadianOkUrl = "https://console.auth.example"
                loginCanadianPISessionUrl = "https://login.auth.example/v1/piapi/login/generatePiSession/"
                loginCanadianSuccessUrl ="https://console.auth.example"
                loginCanadianPIErrorUrl = "https://login.auth.example/v1/piapi/login/webchallenge?client_id="
                loginCanadianPILoginUrl = "https://login.auth.example/v1/piapi/login/webchallenge?client_id="
                siteId = "YOUR_SITE_ID"
            }
        }
    }

    // Apply the SSO URLs of the given environment
    private fun applySsoUrlsForEnvironment(environment: Environment2) {

        // DEV and STG get identical values, QA differs from them only in cookieName, and
        // regionName is the same in all five cases.
        when (environment) {
            Environment2.DEV -> {
                internalUserURL =
                    "https://iam-stage.auth.example/auth/UI/?realm=/main&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&goto=https://store-stg.auth.example/store/en-us/plus//internaluseraccess.html"
                cookieName = "PearsonExtSTGSSOSession"
                regionName = "routingRegion"
            }
            Environment2.STG -> {
                internalUserURL =
                    "https://iam-stage.auth.example/auth/UI/?realm=/main&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&goto=https://store-stg.auth.example/store/en-us/plus//internaluseraccess.html"
                cookieName = "PearsonExtSTGSSOSession"
                regionName = "routingRegion"
            }
            Environment2.QA -> {
                internalUserURL =
                    "https://iam-stage.auth.example/auth/UI/?realm=/main&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&goto=https://store-stg.auth.example/store/en-us/plus//internaluseraccess.html"
                cookieName = "PearsonExtTSTSSOSession"
                regionName = "routingRegion"
            }
            Environment2.PRE_PROD -> {
                internalUserURL =
                    "https://iam-ppe.auth.example/auth/UI/?realm=/main&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&likelyhcc=US&goto=https://store-ppe.auth.example/store/en-us/plus//internaluseraccess.html"
                cookieName = "PearsonExtPPESSOSession"
                regionName = "routingRegion"
            }

            else -> {
                internalUserURL =
                    "https://iam.auth.example/auth/UI/?realm=/main&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&likelyhcc=US&goto=https://store.auth.example/store/en-us/plus//internaluseraccess.html"
                cookieName = "PearsonExtSSOSession"
                regionName = "routingRegion"
            }
        }
    }

// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Methods">

    // Initialize the environment configuration
    fun initialize(context: Context?, index: Int? = null) {

        // With a context the stored choice beats the default, and a differing index argument
        // replaces it both in memory and in preferences, so it lasts past this process.
        if (context != null) {

            environmentIndex = getPreferences(context).getInt("CurrentEnvironment", defaultEnvironmentIndex)

            index?.let {
                // The edit happens only when the value changes; apply() writes in the background,
                // while environmentIndex is updated at once.
                if (environmentIndex != index) {
                    getPreferences(context).edit().putInt("CurrentEnvironment", it).apply()
                    environmentIndex = it
                }
            }

        } else {
            // Without a context nothing is read or written, the choice lasts only for this
            // process, and the ApiBaseUrl override below is skipped.
            environmentIndex = index ?: defaultEnvironmentIndex
        }

        applyUrlsForEnvironment(getCurrentEnvironment())
        applySsoUrlsForEnvironment(getCurrentEnvironment())
        // A local identity server (the stand-in of stubs/server) is chosen by this setting; the
        // Canadian sign-in pages that the app fetches move there with it.
        context?.let { getPreferences(it).getString("ApiBaseUrl", null) }?.let {
            // Only apiBaseUrl and two Canadian addresses follow the override; the other Canadian
            // URLs, siteId and the SSO fields keep the environment's values. The suffixes are
            // appended as is, so a base ending in /api/ gives /api/canada/login.
            apiBaseUrl = it
            loginCanadianSSOUrl = it + "canada/login"
            loginCanadianPISessionUrl = it + "canada/session/"
        }

    }

    // Get Shared Preferences instance for environment settings
    private fun getPreferences(context: Context): SharedPreferences {

        // Every call opens the same private preferences file, which holds the Int
        // CurrentEnvironment and the String ApiBaseUrl keys.
        return context.getSharedPreferences("com.dratetia.auth.pref", Context.MODE_PRIVATE)

    }

    // Set the default environment index
    fun setDefaultEnvironmentIndex(index: Int) {
        // Only read by a later initialize, and there only when no index is stored or passed; the
        // current environment and fields stay as they are.
        defaultEnvironmentIndex = index
    }

// </editor-fold>

}
