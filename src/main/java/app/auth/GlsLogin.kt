package app.auth

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.framework.web.WebDataError
import com.alvitix.provider.GLSAuthProvider
import com.alvitix.request.AlviTix
import com.alvitix.request.ServiceBuilder
import com.alvitix.v2data.UserV2
import auth.env.EnvironmentConfig
import timber.log.Timber
import app.network.ServiceUrls
import security.CryptoProvider

/**
 * Login runs as a callback chain: GAB token, then user, then storing the session. Every response
 * is passed to the caller before the next step starts.
 */
object GlsLogin {

    /**
     * Callback for the GLS login flow.
     */
    interface GlsLoginCallBack : GLSAuthProvider.GLSUserCallBack, GLSAuthProvider.GLSGABTokenCallBack {
        /**
         * Returns the logged-in user id from GLS.
         *
         * @param tokenstr
         * @param userId
         */
        fun onUserIdResolved(tokenstr: String?, userId: String?)
    }

    /**
     * Initialises the key from the given token when it is not empty
     *
     * @param context
     * @param ssoToken String - GLS Token
     */
    private fun saveSsoToken(context: Context, ssoToken: String?) {
        // TextUtils.isEmpty is true for null, so the !! only sees a non-empty value.
        if (!TextUtils.isEmpty(ssoToken)) CryptoProvider.initKey(context, ssoToken!!)
    }

    private fun onGabTokenReceived(
            glsLoginCallBack: GlsLoginCallBack,
            context: Context,
            userName: String?,
            password: String?,
            authPassCode: String?,
            isRetry: Boolean,
            gabToken: String?,
            error: WebDataError?
    ) {
        glsLoginCallBack.onGLSGABTokenResponse(gabToken, error)
        Timber.tag("OneReader").d("GLS GAB TOKEN received: ${gabToken != null}")
        // A null token ends the flow after the error has been reported.
        gabToken?.let {
            fetchUser(
                    context, it, glsLoginCallBack, userName, password, authPassCode, isRetry
            )
        }
    }

    private fun onUserReceived(
            glsLoginCallBack: GlsLoginCallBack,
            context: Context,
            isRetry: Boolean,
            userName: String?,
            password: String?,
            authPassCode: String?,
            gabToken: String,
            user: UserV2?,
            error: WebDataError?,
    ) {
        // A null user ends the flow here, and onUserIdResolved is never called.
        glsLoginCallBack.onGLSUserResponse(user, error)
        if (user != null) {
            val isPearsonPlaceUser = isPearsonPlacesUser(user)
            // The SSO flag and environment URLs are set before the retry check, so a restarted
            // login builds AlviTix from the updated ServiceUrls.
            SessionPrefs.setGlsSsoUser(context, isPearsonPlaceUser)
            ServiceUrls.applyEnvironment(
                    context, EnvironmentConfig.getCurrentEnvironment().value
            )
            // Users whose identityRef matches restart the whole flow once with isRetry true. Only
            // that second pass stores the session.
            if (isPearsonPlaceUser && !isRetry) {
                startLogin(context, userName, password, authPassCode, glsLoginCallBack, true)
                return
            }

            Timber.tag("OneReader").d("GLS UserID: " + user.id)
            // The session is stored before onUserIdResolved, and each save commits synchronously,
            // so the caller can read the stored values at once.
            SessionPrefs.saveGabToken(context, gabToken)
            SessionPrefs.saveUserId(context, user.id)
            SessionPrefs.saveUserRole(context, user.role)
            saveSsoToken(context, user.id)
            glsLoginCallBack.onUserIdResolved(gabToken, user.id)
        }
    }

    /**
     * Decode gabToken
     */
    fun decodeGabToken(gabToken: String): String {
        var gabDecodeToken: String
        try {
            // Invalid Base64 throws, and an empty string is returned in that case.
            val data: ByteArray = Base64.decode(gabToken, Base64.DEFAULT)
            gabDecodeToken = String(data, Charsets.UTF_8)
        } catch (ex: Exception) {
            ex.printStackTrace()
            gabDecodeToken = ""
        }
        return gabDecodeToken
    }

    /**
     * Requests a GAB token from GLS and then fetches the user
     *
     * @param context
     * @param userName
     * @param password
     * @param authPassCode
     * @param glsLoginCallBack
     * @param isRetry
     */
    fun startLogin(
            context: Context,
            userName: String?,
            password: String?,
            authPassCode: String?,
            glsLoginCallBack: GlsLoginCallBack,
            isRetry: Boolean,
    ) {
        // AlviTix is recreated on every login so that it uses the current ServiceUrls values.
        AlviTix.create(
                ServiceUrls.getGlsBaseUrl(),
                "application/vnd.gls.pearson.v2+json",
                ServiceUrls.getGlsAppId(),
                ServiceUrls.getGlsKey(),
                ServiceUrls.getGlsSecret()
        )
        ServiceBuilder.initialize(AlviTix.sharedInstance())

        GLSAuthProvider.sharedInstance().getAuthToken(userName, password, authPassCode) { gabToken, error ->
            onGabTokenReceived(
                            glsLoginCallBack,
                            context,
                            userName,
                            password,
                            authPassCode,
                            isRetry,
                            gabToken,
                            error
                    )
            }
    }

    /**
     * Logs out the stored GAB token from GLS
     */
    fun logout2(context: Context) {
        AlviTix.create(
                ServiceUrls.getGlsBaseUrl(),
                "application/vnd.gls.pearson.v2+json",
                ServiceUrls.getGlsAppId(),
                ServiceUrls.getGlsKey(),
                ServiceUrls.getGlsSecret()
        )
        ServiceBuilder.initialize(AlviTix.sharedInstance())
        // With no token saved, an empty string is sent.
        GLSAuthProvider.sharedInstance().logout(SessionPrefs.getGabToken(context))
    }

    /**
     * Retrieve the logged-in user id from gls
     *
     * @param context
     * @param gabToken
     * @param glsLoginCallBack
     * @param userName
     * @param userPwd
     * @param authPassCode
     * @param isRetry
     */
    private fun fetchUser(
            context: Context,
            gabToken: String,
            glsLoginCallBack: GlsLoginCallBack,
            userName: String?,
            userPwd: String?,
            authPassCode: String?,
            isRetry: Boolean,
    ) {
        GLSAuthProvider.sharedInstance().getUser(gabToken) { user, error ->
            onUserReceived(
                            glsLoginCallBack,
                            context,
                            isRetry,
                            userName,
                            userPwd,
                            authPassCode,
                            gabToken,
                            user,
                            error
                    )
            }
    }

    private fun isPearsonPlacesUser(user: UserV2): Boolean {
       val ref = user.identityRef
        // Case-insensitive match. A null or empty identityRef counts as false.
        return ref!=null && ref.isNotEmpty() && ref.contains("pearsonplaces_saml", true)
    }
}
