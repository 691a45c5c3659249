/*
 * Drives the sign-in, account-creation, password-reset and EULA-consent screens by running API
 * calls on IO coroutines and publishing their outcomes as LiveData. Public methods usually check
 * connectivity first, posting 109 when offline, then create an API interface through
 * SessionManager and hand the ApiResult to a private handle*Response method. That handler posts a
 * numeric status code, a flow step, or an Intent for the host to observe. State carries between
 * calls: a fetched escrow token is stored for the later OTP send and verify calls, and OTP sends
 * set createAccountFlow, ownerId and the phone number that verifyOtp relies on. The EULA ticket
 * fetched after a 403 login is what acceptEulaPolicies sends, and navigateByFlowState reads the
 * current step and status back to choose the next step.
 */
package auth.login.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import auth.AccountStatus
import auth.AuthAccountManager
import auth.LoginUiType

import app.analytics3.AnalyticsEvents

import com.google.gson.Gson
import com.dratetia.auth.createaccount.model.AccountInfos
import com.dratetia.auth.createaccount.model.AccountList
import com.dratetia.auth.createaccount.model.CreateAccount
import com.dratetia.auth.createaccount.model.CreateAccountResponse
import com.dratetia.auth.createaccount.model.CreateEscrowResponse
import com.dratetia.auth.createaccount.model.EmailTemplateNotFound
import com.dratetia.auth.createaccount.model.EmailUserNameAvailableResponse
import com.dratetia.auth.createaccount.model.EscrowData
import com.dratetia.auth.createaccount.model.EscrowResponse
import com.dratetia.auth.createaccount.model.InstitutionResponse
import com.dratetia.auth.createaccount.model.Organization
import com.dratetia.auth.createaccount.model.ResetPasswordResponse
import com.dratetia.auth.createaccount.model.SendCreateAccountOTPResponse
import com.dratetia.auth.createaccount.repo.CreateAccountAPI
import com.dratetia.auth.login.model.CookieInfo
import com.dratetia.auth.login.model.LoginError
import com.dratetia.auth.login.model.LoginResponse
import com.dratetia.auth.login.model.PolicyId
import com.dratetia.auth.login.model.PolicyInfo
import com.dratetia.auth.login.repo.LoginAPI
import com.dratetia.auth.signinhelp.model.PasswordResetResponse
import com.dratetia.auth.signinhelp.model.SendVerificationCodeResponse
import com.dratetia.auth.signinhelp.repo.SignInHelpAPI
import com.dratetia.etext.R

import auth.env.EnvironmentConfig

import java.net.HttpURLConnection
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.ellazo.ApiResult
import net.ellazo.SessionManager

import app.util4.getAppLanguageCode
import app.util4.md5Hash
import app.util4.filterDigits
import app.util4.getCookieValue
import app.util4.isNetworkConnected
import app.util4.logDebug
import app.util4.logError

/**
 * Every network call runs in viewModelScope on Dispatchers.IO, so results are published with
 * postValue, and pending calls are cancelled when the ViewModel is cleared.
 */
class LoginViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * Holds the current screen step as a number and has no initial value, so the handlers that
     * read flowStep.value!! need some step to have been posted and applied first.
     */
    private val flowStep = MutableLiveData<Int>()
    /**
     * Holds the last outcome code, for example 109 offline, 105 signed in, or -1 cleared;
     * navigateByFlowState reads it back.
     */
    private val statusCode = MutableLiveData<Int>()
    /**
     * Carries the final login, EULA or failure results for the host to act on.
     */
    private val authStatusIntent = MutableLiveData<Intent>()
    /**
     * Carries navigation events named in the "Callback" extra: "CreateAccount", "SignInHelp" or
     * "SignInAttempt".
     */
    private val callbackIntent = MutableLiveData<Intent>()
    /**
     * Starts as false, so loading.value is never null.
     */
    private val loading = MutableLiveData(false)

    /**
     * Set by the OTP send methods; verifyResetOtp sends it, and getPhoneNumber throws if it is
     * read before any send.
     */
    private lateinit var phoneNumber: String
    private lateinit var countryCode: String

    /**
     * Owner id from the last successful OTP send; verifyResetOtp needs it to be set.
     */
    private lateinit var ownerId: String
    /**
     * Filled only when account creation fails with the email-template error, so that
     * signInWithCreatedAccount has data to use.
     */
    private lateinit var createAccount: CreateAccount

    /**
     * Set by a successful institution fetch (status 134); reading it earlier throws.
     */
    private lateinit var institutionList: List<Organization>

    /**
     * True after a create-account OTP send succeeds and false after a reset OTP send succeeds;
     * verifyOtp and sendCreateAccountOtp branch on it.
     */
    private var createAccountFlow = false
    /**
     * Set when a reset OTP is verified with account infos (status 132).
     */
    private lateinit var resetPasswordInfo: ResetPasswordResponse

    /**
     * EULA data fetched after a 403 login: its ticket feeds acceptEulaPolicies, its value feeds
     * getPolicyIds, and its userName goes into the accept intent.
     */
    private var escrowData: EscrowData? = null
    /**
     * markEulaAccepted and markEulaDeclined keep these two flags mutually exclusive; the plain
     * setters do not.
     */
    private var eulaAccepted = false
    private var eulaDeclined = false

    /**
     * Must be supplied through setAccountInfo before createNewPassword runs.
     */
    private lateinit var accountInfo: AccountInfos

    /**
     * On success it clears the status, stores the Set-Cookie values on the login data, calls
     * AuthAccountManager.resetStatusCodes for 403 and 401, and posts a POLICY_ACCEPTED login
     * intent for the EULA user name. On failure it posts 120.
     */
    private fun handleAcceptEulaResponse(result: ApiResult<LoginResponse>) {
        when (result) {
            is ApiResult.Success -> {
                logDebug(message = "AcceptEulaPolicyResponseSuccess")
                postStatusCode(-1)
                val loginResponseData = result.data?.data
                if (loginResponseData != null) {
                    // Header values are joined with "|", so ["a=1", "b=2"] becomes "[a=1|b=2]";
                    // with no header the cookie is the empty string.
                    loginResponseData.cookie =
                        result.header?.values("Set-Cookie")?.joinToString("|", "[", "]") ?: ""
                }
                AuthAccountManager.resetStatusCodes(403, 401)
                // flowStep.value!! throws if no step has been applied yet, and the intent may be
                // null, hence the safe call that follows.
                val intent = AuthAccountManager.createLoginIntent(
                    escrowData?.userName ?: "",
                    loginResponseData,
                    false, flowStep.value!!
                )
                intent?.putExtra("auth_account_status_type", AccountStatus.POLICY_ACCEPTED.name)
                authStatusIntent.postValue(intent)
                saveBundle(AnalyticsEvents.loginSuccessBundle(app.applicationContext))
            }

            is ApiResult.Failure -> {
                logError(message = "AcceptEulaPolicyResponseFailure = " + Gson().toJson(result.data))
                postStatusCode(120)
            }
        }
    }

    /**
     * On success it stores the EULA data, tags it with the user name and moves to step 12. On
     * failure it posts 121 and a POLICY_NOT_AVAILABLE intent carrying the code, body, message and
     * user name.
     */
    private fun handleEulaPoliciesResponse(userName: String, result: ApiResult<EscrowResponse>) {

        when (result) {
            is ApiResult.Success -> {
                logDebug(message = "GetEulaPolicesResponse Success= " + Gson().toJson(result.data))
                escrowData = result.data?.data
                escrowData?.userName = userName
                postFlowStep(12)
            }
            is ApiResult.Failure -> {

                logError(message = "GetEulaPolicesResponse Failure= " + Gson().toJson(result.data))
                postStatusCode(121)

                val intent = Intent("com.dratetia.auth.login.authentication.status").apply {
                    putExtra("auth_account_status_type", AccountStatus.POLICY_NOT_AVAILABLE.name)
                    putExtra("login_status_code", result.code)
                    putExtra("login_body_message", result.data)
                    putExtra("login_header_message", result.message)
                    putExtra("auth_login_username", userName)
                }
                authStatusIntent.postValue(intent)
            }
        }
    }

    /**
     * Status 134 tells observers that getInstitutionList is ready; a success without an
     * organization list throws on the !! before 134 is posted.
     */
    private fun handleInstitutionResponse(result: ApiResult<InstitutionResponse>) {

        when (result) {
            is ApiResult.Success -> {
                logDebug(message = "InstituteResponse Success= ${result.data}")
                institutionList = result.data?.data?.organizations!!
                postStatusCode(134)
            }
            is ApiResult.Failure -> {
                logDebug(message = "InstituteResponse Failure= ${result.data}")
                postStatusCode(135)
            }
        }
    }

    /**
     * Maps a failed login to a status code and, unless a EULA retry starts, posts a LOGIN_FAILURE
     * intent carrying the code, body, message and user name.
     */
    private fun handleLoginFailure(
        result: ApiResult.Failure,
        userName: String,
        password: String,
        isOTPForResetFlow: Boolean,
        retryAsCanadianUser: Boolean
    ) {
        var isIntentRequire = true
        // Example mappings: a 401 whose body contains "account locked" gives 128; any other 401
        // starts the Canadian sign-in or gives 104; a 503 or the code 1002 gives 500; a 418 gives
        // 109.
        when (result.code) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                if (result.data?.contains("account locked") == true) {
                    postStatusCode(128)
                } else {
                    // The LOGIN_FAILURE intent below is still posted in this case, and the
                    // Canadian attempt reports its own result later.
                    if (retryAsCanadianUser) signInCanadianUser(
                        userName,
                        password,
                        isOTPForResetFlow
                    ) else
                        postStatusCode(104)
                }
            }
            HttpURLConnection.HTTP_FORBIDDEN -> {
                // The error message carries the ticket used to fetch the EULA policies
                val errorMessage =
                    try {
                        Gson().fromJson(
                            result.data,
                            LoginError::class.java
                        ).message
                    } catch (e: Exception) {
                        logError(message = "EulaPolicy token exception ${e.message}")
                        null
                    }
                // A user name and a ticket are both needed to fetch the policies; the web-token
                // path passes an empty user name, so a 403 there always ends with 122.
                if (!userName.isNullOrEmpty() && !errorMessage.isNullOrEmpty()) {
                    postStatusCode(130)
                    retryWithToken(userName, errorMessage)
                    // The EULA result handler posts its own intent, so the failure intent is
                    // skipped.
                    isIntentRequire = false
                } else {
                    postStatusCode(122)
                }
            }
            HttpURLConnection.HTTP_NOT_FOUND -> {
                postStatusCode(121)
            }
            in 500..599, 1002 -> {
                postStatusCode(500)
            }
            else -> {
                postStatusCode(109)
            }
        }
        if (isIntentRequire) {
            val intent = Intent("com.dratetia.auth.login.authentication.status").apply {
                putExtra("auth_account_status_type", AccountStatus.LOGIN_FAILURE.name)
                putExtra("login_status_code", result.code)
                putExtra("login_body_message", result.data)
                putExtra("login_header_message", result.message)
                putExtra("auth_login_username", userName)
            }
            authStatusIntent.postValue(intent)
        }
    }

    /**
     * On success it marks the create-account path, stores the owner id, and posts 137 for a resend
     * or 129 plus step 4 for a first send. A 400 gives 103 and any other failure 131.
     */
    private fun handleSendCreateOtpResponse(result: ApiResult<SendCreateAccountOTPResponse>, isResend: Boolean) {

        when (result) {
            is ApiResult.Success -> {
                createAccountFlow = true
                ownerId = result.data?.data?.ownerId ?: ""
                if (isResend) {
                    postStatusCode(137)
                } else {
                    postStatusCode(129)
                    postFlowStep(4)
                }
                logDebug(message = "SendCreateAccountOTPResponse = ${result.data}")
            }
            is ApiResult.Failure -> {
                logError(message = "SendCreateAccountOTPResponse = ${result.data}")
                if (result.code == HttpURLConnection.HTTP_BAD_REQUEST) {
                    postStatusCode(103)
                } else {
                    postStatusCode(131)
                }
            }
        }
    }

    /**
     * Works like the create-account handler but for the reset path. It clears createAccountFlow so
     * verifyOtp goes to verifyResetOtp, and posts 127 for a resend or 123 plus step 4.
     */
    private fun handleSendVerificationCodeResponse(result: ApiResult<SendVerificationCodeResponse>, isResendOtp: Boolean) {
        when (result) {
            is ApiResult.Success -> {
                createAccountFlow = false
                ownerId = result.data?.data?.ownerId ?: ""
                if (isResendOtp) {
                    postStatusCode(127)
                } else {
                    postStatusCode(123)
                    postFlowStep(4)
                }
                logDebug("SignInHelpFragment", "SendMobileVerificationCode API response:$result")
            }
            is ApiResult.Failure -> {
                logError("SignInHelpFragment", "SendMobileVerificationCode API response:$result")
                if (result.code == HttpURLConnection.HTTP_BAD_REQUEST) {
                    postStatusCode(103)
                } else {
                    postStatusCode(131)
                }
            }
        }
    }

    /**
     * navigateByFlowState checks for 124 at step 4 to go to the dashboard; 108 means the code was
     * rejected.
     */
    private fun handleVerifyCreateOtpResponse(result: ApiResult<AccountList>) {

        when (result) {
            is ApiResult.Success -> {

                logDebug(message = "VerifyCreateAccountOTP ResponseSuccess= ${result.data}")
                postStatusCode(124)
            }
            is ApiResult.Failure -> {

                logError(message = "VerifyCreateAccountOTP ResponseFailure = ${result.data}")
                postStatusCode(108)
            }
        }
    }

    /**
     * On success it posts 106 and signs in with the new credentials. A 409 gives 114, a 500
     * carrying the email-template error gives 136 and keeps the account data, and anything else
     * gives 111.
     */
    private fun handleCreateAccountResponse(result: ApiResult<CreateAccountResponse>, createAccount: CreateAccount) {

        when (result) {
            is ApiResult.Success -> {
                postStatusCode(106)
                signIn(createAccount.userName, createAccount.password, AuthAccountManager.shouldDeferLoginResult())
            }
            is ApiResult.Failure -> {
                if (result.code == HttpURLConnection.HTTP_CONFLICT) {
                    postStatusCode(114)
                } else {
                    logError("AuthSDK", result.toString())
                    // Only a non-empty 500 body is parsed; a body that cannot be parsed yields
                    // null and falls through to 111.
                    if (result.data?.isNotEmpty() == true && result.code == 500) {
                        val errorResponse =
                            try {
                                Gson().fromJson(result.data, EmailTemplateNotFound::class.java)
                            } catch (e: Exception) {
                                logError("AuthSDK", "CreateAccount error body exception ${e.message}")
                                null
                            }
                        // Both the error code and the message must match, and the message is
                        // compared to the app's localized string for the current locale.
                        if (errorResponse?.fault?.detail?.errorcode == "pi.failedEmailSend" && errorResponse?.message == app.applicationContext.getString(R.string.email_template_not_found)) {
                            // Kept so that the sign in can be retried with the same account data
                            this.createAccount = createAccount
                            postStatusCode(136)
                        } else {
                            postStatusCode(111)
                        }
                    } else {
                        postStatusCode(111)
                    }

                }
            }
        }
    }

    private fun handleCreatePasswordResponse(result: ApiResult<PasswordResetResponse>) {
        when (result) {
            is ApiResult.Success -> {
                logDebug(message = "CreatePassword Response = $result")
                postStatusCode(118)
            }
            is ApiResult.Failure -> {
                logError(message = "CreatePassword Response = ${result.data}")
                postStatusCode(119)
            }
        }
    }

    /**
     * 112 means the email is taken, 100 that it is free, and 102 that the check failed; a success
     * without a body posts nothing.
     */
    private fun handleEmailAvailabilityResponse(result: ApiResult<EmailUserNameAvailableResponse>) {
        when (result) {
            is ApiResult.Success -> {
                result.data?.run {
                    if (this.data.exists) {
                        postStatusCode(112)
                    } else {
                        postStatusCode(100)
                    }
                }
            }
            is ApiResult.Failure -> {
                postStatusCode(102)
            }
        }
    }

    /**
     * navigateByFlowState checks for 110 at step 3; a 404 gives 102 and any other failure 101.
     */
    private fun handleSendPasswordResetResponse(result: ApiResult<PasswordResetResponse>) {
        when (result) {
            is ApiResult.Success -> {
                postStatusCode(110)
                logDebug("SignInHelpFragment", "SendEmailForPasswordReset API Response: $result")
            }
            is ApiResult.Failure -> {
                if (result.code == HttpURLConnection.HTTP_NOT_FOUND) {
                    postStatusCode(102)
                } else {
                    postStatusCode(101)
                }
                logError("SignInHelpFragment", "SendEmailForPasswordReset API Response: $result")
            }
        }
    }

    /**
     * On success it stores a session cookie on the login data and builds the login intent. It then
     * moves to step 11 for the reset flow, or otherwise posts 105 with the intent. On failure it
     * logs the failure event and delegates to handleLoginFailure.
     */
    private fun handleLoginResponse(
        result: ApiResult<LoginResponse>,
        userName: String,
        password: String,
        isOTPForResetFlow: Boolean,
        retryAsCanadianUser: Boolean,
        isCanadianUser: Boolean = false
    ) {
        when (result) {
            is ApiResult.Success -> {
                logDebug("Response", "Login response received")
                val responseData = result.data?.data
                // Example: headers ["x=1", "PiAuthSession=abc"] join to "[x=1,PiAuthSession=abc]",
                // and the stored cookie becomes that string plus "|". With no session cookie, or
                // no headers, it is replaced by "PiAuthSession=" plus the refresh token.
                val cookie =
                    result.header?.values("Set-Cookie")?.joinToString(",", "[", "]") ?: ""
                if (responseData != null) {
                    responseData.cookie =
                        if (!cookie.contains("PiAuthSession")) "PiAuthSession=${responseData.refresh_token}"
                        else "$cookie|"
                }

                // flowStep.value!! needs a step to be applied before the reply arrives.
                val intent = AuthAccountManager.createLoginIntent(
                    userName,
                    responseData,
                    false,
                    flowStep.value!!
                )

                // Only the final call in signInCanadianUser passes isCanadianUser as true.
                if (intent != null && isCanadianUser) {
                    intent.putExtra("auth_is_canadian_user", true)
                }
                // In the reset flow the intent is not posted here. Step 11 leads
                // navigateByFlowState to navigateIntoDashboard, which posts AuthAccountManager's
                // login intent instead.
                if (isOTPForResetFlow) {
                    postFlowStep(11)
                } else {
                    postStatusCode(105)
                    authStatusIntent.postValue(intent)
                }

                // loading starts as false, so it always holds a value. It reads the value already applied on
                // the main thread, not any post still pending.
                AuthAccountManager.setLoading(loading.value!!)
                saveBundle(AnalyticsEvents.loginSuccessBundle(app.applicationContext))
            }
            is ApiResult.Failure -> {
                logError("Response", result.data.toString())
                saveBundle(AnalyticsEvents.loginFailureBundle(app.applicationContext))
                handleLoginFailure(result, userName, password, isOTPForResetFlow, retryAsCanadianUser)
            }
        }
    }

    /**
     * 114 means the user name is taken and 115 that it is free; a failed check only logs and posts
     * no status.
     */
    private fun handleUserNameAvailabilityResponse(result: ApiResult<EmailUserNameAvailableResponse>) {
        when (result) {
            is ApiResult.Success -> {
                result.data?.run {
                    if (this.data.exists) {
                        postStatusCode(114)
                    } else {
                        postStatusCode(115)
                    }
                }
            }
            is ApiResult.Failure -> {
                logError("UserNameAvailabilityResponse", "Error : ${result.data}")
            }
        }
    }

    /**
     * Only a reply with account infos moves to step 10 with 132; a success without them posts
     * nothing.
     */
    private fun handleVerifyResetOtpResponse(result: ApiResult<AccountList>) {
        when (result) {
            is ApiResult.Success -> {
                val resetPwLinksData = result.data?.data?.resetPwLinksData
                if (resetPwLinksData?.accountInfos != null) {
                    postStatusCode(132)
                    resetPasswordInfo = resetPwLinksData
                    postFlowStep(10)
                }
                logDebug(message = "VerifyMobileCode Response received")

            }
            is ApiResult.Failure -> {
                logError(message = "Verification code response = ${result.data}")

                postStatusCode(108)
            }
        }
    }

    /**
     * On success it sends the returned refresh token as a PiAuthSession cookie to refreshWebToken,
     * and handleLoginResponse handles that reply with a blank user name and no Canadian retry. On
     * failure it logs the failure event and maps the error with an empty user name.
     */
    private fun handleWebTokenResponse(result: ApiResult<LoginResponse>, loginAPI: LoginAPI, cookie: String, params: HashMap<String, String>) {

        when (result) {
            is ApiResult.Success -> {
                logDebug("WebToken API for external user", params.toString())
                val refreshToken = "PiAuthSession=" + result.data?.data?.refresh_token

                // Starts a new IO coroutine because this handler is not a suspend function.
                viewModelScope.launch(Dispatchers.IO) {
                    handleLoginResponse(loginAPI.refreshWebToken(refreshToken, cookie, params), " ", "", false, false)
                }
            }
            is ApiResult.Failure -> {
                saveBundle(AnalyticsEvents.loginFailureBundle(app.applicationContext))
                handleLoginFailure(result, "", "", false, false)
            }
        }
    }

    /**
     * Sends the ticket stored by handleEulaPoliciesResponse, or an empty ticket when there is
     * none; the reply goes to handleAcceptEulaResponse.
     */
    fun acceptEulaPolicies() {

        if (isNetworkConnected(app).not()) {
            postStatusCode(109)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            logError(message = "AcceptEulaPolicy escrowData ticket = ${escrowData?.ticket}")
            val loginAPI = SessionManager.getInstance(getApplication<Application>()).create(LoginAPI::class.java)
            handleAcceptEulaResponse(
                loginAPI.acceptConsent(
                    escrowData?.ticket ?: "",
                    AuthAccountManager.clientId ?: "",
                    AuthAccountManager.buildDeviceInfoHeader(app)
                )
            )
        }
    }

    fun navigateToCreateAccount() {
        val intent = Intent("com.dratetia.auth.login.authentication.status")
        intent.putExtra("Callback", "CreateAccount")
        callbackIntent.postValue(intent)

        postFlowStep(2)
        postStatusCode(-1)
    }

    /**
     * Chooses the next step from the current step and status, using only values already applied on
     * the main thread.
     */
    fun navigateByFlowState(loginSuccess: Boolean) {

        val stepType = flowStep.value

        // For steps 2, 14 and 15, status 116 is answered with 117 and a recorded EULA choice moves
        // to step 13; otherwise control falls through to the default at the end.
        if (stepType == 2 || stepType == 14 || stepType == 15) {
            if (statusCode.value == 116) {
                postStatusCode(117)
                return
            }
            if (isEulaAccepted() || isEulaDeclined()) {
                postFlowStep(13)
                postStatusCode(-1)
                return
            }
        } else if (stepType == 3) {
            // Step 3 stays on step 3 only after a reset email was sent (110); otherwise it returns
            // to step 1 without clearing the status.
            if (statusCode.value != 110) {
                postFlowStep(1)
            } else {
                postFlowStep(3)
                postStatusCode(-1)
            }
            return
        } else if (stepType == 11) {
            // Step 11 is where the reset-flow sign-in lands.
            navigateIntoDashboard()
            return
        } else if (stepType == 4) {
            // At step 4, when mobile verification is required, a verified create-account code
            // (124) goes to the dashboard and anything else to step 11; without verification it
            // goes to step 3.
            if (AuthAccountManager.shouldVerifyMobile()) {
                if (statusCode.value != 124) {
                    postFlowStep(11)
                } else {
                    navigateIntoDashboard()
                }
            } else {
                postFlowStep(3)
            }
            postStatusCode(-1)
            return
        } else if (stepType == 1) {
            // Step 1 answers 116 with 117 and 139 with 140; other statuses fall through.
            if (statusCode.value == 116) {
                postStatusCode(117)
                return
            }
            if (statusCode.value == 139) {
                postStatusCode(140)
                return
            }
        }
        // By default it clears the status and returns to step 1 unless the login succeeded; for
        // example, step 12 with loginSuccess false posts -1 and then step 1.
        postStatusCode(-1)
        if (loginSuccess.not()) {
            postFlowStep(1)
        }
    }

    /**
     * Posts AuthAccountManager's login intent from an IO context, then calls onLoginCompleted back
     * on the scope's main dispatcher once the post has been made.
     */
    fun navigateIntoDashboard() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                authStatusIntent.postValue(AuthAccountManager.getLoginIntent())
            }
            AuthAccountManager.onLoginCompleted()
        }
    }

    /**
     * Builds "name=value" cookie strings from EnvironmentConfig's names and the stored values; for
     * example, name "sess" and token "t1" give "sess=t1". It then calls the internal-user refresh
     * and passes the region string on as the cookie for the follow-up refresh.
     */
    fun refreshWebToken(cookieInfo: CookieInfo, context: Context) {
        val loginAPI = SessionManager.getInstance(getApplication<Application>()).create(LoginAPI::class.java)
        val params: HashMap<String, String> = HashMap(3)

        val refreshToken = EnvironmentConfig.cookieName + "=" + cookieInfo.refreshToken
        val region = EnvironmentConfig.regionName + "=" + cookieInfo.routingRegion
        params["client_id"] = AuthAccountManager.clientId ?: ""
        params["refresh"] = "true"
        params["isMobile"] = "true"
        val authHeader = AuthAccountManager.buildDeviceInfoHeader(context)
        logDebug("WebToken API for internal user", params.toString())
        viewModelScope.launch(Dispatchers.IO) {

            val apiResponse = loginAPI.refreshTokenForInternalUser(refreshToken, region, authHeader, params)
            handleWebTokenResponse(apiResponse, loginAPI, region, params)
        }
    }

    /**
     * Posts the "SignInHelp" callback, moves to step 3, clears the status and logs the link event.
     */
    fun navigateToSignInHelp() {
        val intent = Intent("com.dratetia.auth.login.authentication.status")
        intent.putExtra("Callback", "SignInHelp")
        callbackIntent.postValue(intent)

        postFlowStep(3)
        postStatusCode(-1)
        saveBundle(AnalyticsEvents.signinHelpLinkBundle(app.applicationContext))
    }

    /**
     * Routes by the flow of the last successful OTP send.
     */
    fun verifyOtp(verificationCode: String) {

        if (isNetworkConnected(app).not()) {
            postStatusCode(109)
            return
        }

        if (createAccountFlow) {
            verifyCreateAccountOtp(verificationCode)
        } else {
            verifyResetOtp(verificationCode)
        }

    }

    /**
     * An accepted exit goes to step 13 and any other to step 2, after the status is cleared.
     */
    fun handleAuthExit(isAccepted: Boolean = false) {
        postStatusCode(-1)
        if (isAccepted) {
            postAcceptedStep()
        } else {
            postDeclinedStep()
        }

        saveBundle(AnalyticsEvents.authExitBundle(app.applicationContext))
    }

    /**
     * In the create-account flow it resends using the stored country code, ignores phoneCode, and
     * marks the reply as a resend; otherwise it sends a reset OTP with the given values.
     */
    fun sendCreateAccountOtp(
        phoneCode: String,
        phoneNumber: String,
        isIntent: Boolean
    ) {

        if (isNetworkConnected(app).not()) {
            postStatusCode(109)
            return
        }

        // countryCode must already be set by an earlier send, or reading it throws.
        if (createAccountFlow) {
            sendCreateAccountOtpTo(
                phoneNumber, countryCode, true
            )
        } else {
            sendResetPasswordOtp(phoneCode, phoneNumber, isIntent)
        }

    }

    /**
     * Sends a create-account OTP using the escrow token stored by parseEscrowToken, and posts 131
     * when there is none.
     */
    fun sendCreateAccountOtpTo(
        phoneNumber: String,
        countryCode: String,
        isIntent: Boolean = false
    ) {

        if (isNetworkConnected(app).not()) {
            postStatusCode(109)
            return
        }

        this.phoneNumber = phoneNumber
        this.countryCode = countryCode

        var formattedPhoneNumber = phoneNumber
        // Only "+001" numbers gain a leading plus, so "5550100" becomes "+5550100" for both the
        // request and the stored number; other codes travel in a separate field.
        if (countryCode == "+001") {
            this.phoneNumber = "+" + phoneNumber
            formattedPhoneNumber = "+" + phoneNumber
        }

        viewModelScope.launch(Dispatchers.IO) {
            val escrowToken = AuthAccountManager.getEscrowToken()
            if (escrowToken.isNullOrEmpty())
                postStatusCode(131)
            else {
                handleSendCreateOtpResponse(
                    SessionManager.getInstance(getApplication<Application>()).create(CreateAccountAPI::class.java)
                        .sendOTPForCreateAccount(
                            AuthAccountManager.getEscrowToken() ?: "",
                            "client_id:" + AuthAccountManager.clientId,
                            formattedPhoneNumber, countryCode, getAppLanguageCode(),
                            "createAccount"
                        ), isIntent
                )
            }
        }
    }

    /**
     * A malformed email gets 101 before the network is checked; the reply maps to 110, 102 or 101.
     */
    fun sendPasswordResetEmail(email: String) {

        if (isValidEmail(email).not()) {
            postStatusCode(101)
            return
        }

        if (isNetworkConnected(app).not()) {
            postStatusCode(109)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            handleSendPasswordResetResponse(
                SessionManager.getInstance(getApplication<Application>()).create(SignInHelpAPI::class.java)
                    .sendEmailForPasswordReset(
                        email, AuthAccountManager.clientId ?: "",
                        getAppLanguageCode()
                    )
            )
        }
    }

    /**
     * Sends a reset OTP and keeps the number for verifyResetOtp; isAddNumber also marks the reply
     * as a resend.
     */
    fun sendResetPasswordOtp(
        countryCode: String,
        mobileNumber: String,
        isAddNumber: Boolean
    ) {

        if (isNetworkConnected(app).not()) {
            postStatusCode(109)
            return
        }

        this.countryCode = countryCode
        // For "+001", a plus is added only when isAddNumber is false, so "5550100" becomes
        // "+5550100"; any other code is prefixed to the filterDigits result.
        val number =
            if (countryCode == "+001") formatPhoneNumber(isAddNumber, mobileNumber) else countryCode + filterDigits(mobileNumber)

        phoneNumber = number

        viewModelScope.launch(Dispatchers.IO) {
            // AuthAccountManager.clientId is read with !!, so it must be set here.
            handleSendVerificationCodeResponse(
                SessionManager.getInstance(getApplication<Application>()).create(SignInHelpAPI::class.java)
                    .sendMobileVerificationCode(
                        number,
                        getAppLanguageCode(),
                        AuthAccountManager.clientId!!
                    ), isAddNumber
            )
        }
    }

    private fun formatPhoneNumber(isAddNumber: Boolean, mobileNumber: String): String {
        return if (isAddNumber.not()) {
            "+$mobileNumber"
        } else {
            mobileNumber
        }
    }

    /**
     * Logs the create-account event even when offline, then fetches a fresh escrow token and
     * creates the account with it. If the token fetch fails, parseEscrowToken has already posted a
     * status and nothing else happens.
     */
    fun createAccount(
        formData: CreateAccount
    ) {

        saveBundle(AnalyticsEvents.createAccountLinkBundle(app.applicationContext))

        if (isNetworkConnected(app).not()) {
            postStatusCode(109)
            return
        }

        logDebug("CreateAccount", formData.userName)

        viewModelScope.launch(Dispatchers.IO) {
            val escrowApi = SessionManager.getInstance(getApplication<Application>()).create(CreateAccountAPI::class.java)
            val escrowToken = parseEscrowToken(escrowApi.fetchEscrowToken(clientIdHeader()))

            escrowToken?.let {
                handleCreateAccountResponse(
                    escrowApi.createAccount(it, formData), formData
                )
            }
        }
    }

    /**
     * Returns the escrow token and stores it in AuthAccountManager, where the OTP send and verify
     * calls read it later; a success without the field returns null. On failure it returns null
     * and posts 113, preceded by 109 when the body mentions a connection error.
     */
    private fun parseEscrowToken(result: ApiResult<CreateEscrowResponse>): String? {

        var token: String? = null
        when (result) {
            is ApiResult.Success -> {

                token = result.data?.data?.createAccountEscrow
                AuthAccountManager.setEscrowToken(token)
            }
            is ApiResult.Failure -> {
                if (result.data?.contains("Connection Error") == true) {
                    postStatusCode(109)
                }
                postStatusCode(113)
                logError("AuthSDK", result.message)
            }
        }
        return token
    }

    /**
     * Uses the ticket from the 403 body to fetch the EULA policies, and hands the reply to
     * handleEulaPoliciesResponse.
     */
    private fun retryWithToken(userName: String, errorToken: String) {
        val api = SessionManager.getInstance(app).create(LoginAPI::class.java)
        viewModelScope.launch(Dispatchers.IO) {
            val policiesResponse = api.getEscrowTicket(errorToken)
            handleEulaPoliciesResponse(userName, policiesResponse)
        }
    }

    /**
     * Step 14 lets navigateByFlowState move on to step 13.
     */
    fun markEulaAccepted() {
        eulaAccepted = true
        eulaDeclined = false
        postFlowStep(14)
    }

    /**
     * Step 15 likewise leads navigateByFlowState on to step 13.
     */
    fun markEulaDeclined() {
        eulaAccepted = false
        eulaDeclined = true
        postFlowStep(15)
    }

    /**
     * Needs setAccountInfo to have been called first; empty password fields send nothing and post
     * no status.
     */
    fun createNewPassword(newPassword: String, confirmPassword: String) {

        if (isNetworkConnected(app).not()) {
            postStatusCode(109)
            return
        }

        if (newPassword.isNotEmpty() && confirmPassword.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                // The reset token sits between "reset-pw/" and the query string
                val resetURL = accountInfo.resetUrl.split("reset-pw/")
                // Example: ".../reset-pw/abc123?lang=en" yields "abc123"; resetUrl must contain
                // "reset-pw/" for index 1 to exist.
                val formatedURL = resetURL[1].split("?")

                handleCreatePasswordResponse(
                    SessionManager.getInstance(getApplication<Application>()).create(SignInHelpAPI::class.java)
                        .createNewPassword(
                            formatedURL[0],
                            newPassword,
                            confirmPassword,
                            accountInfo.userName,
                            AuthAccountManager.clientId ?: ""
                        )
                )
            }
        }
    }

    /**
     * Returns to step 1 and posts a POLICY_DECLINED intent with code 1001.
     */
    fun declineEulaPolicies() {
        postFlowStep(1)
        val intent = Intent("com.dratetia.auth.login.authentication.status")
        intent.putExtra("auth_account_status_type", AccountStatus.POLICY_DECLINED.name)
        intent.putExtra("auth_api_status_code", 1001)
        intent.putExtra("auth_api_error_message", "Eula policy declined")
        authStatusIntent.postValue(intent)
    }

    /**
     * Checks the email format, then fetches a fresh escrow token for each check.
     */
    fun checkEmailAvailability(email: String) {

        if (isValidEmail(email).not()) {
            postStatusCode(101)
            return
        }

        if (isNetworkConnected(app).not()) {
            postStatusCode(109)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {

            val createAccountAPI = SessionManager.getInstance(getApplication<Application>()).create(CreateAccountAPI::class.java)
            val escrowToken = parseEscrowToken(createAccountAPI.fetchEscrowToken(clientIdHeader()))

            escrowToken?.let {
                handleEmailAvailabilityResponse(
                    createAccountAPI.checkEmailAvailability(it, email)
                )
            }
        }
    }

    /**
     * Unlike the email check, the user name is not validated before the request.
     */
    fun checkUserNameAvailability(userName: String) {

        if (isNetworkConnected(app).not()) {
            postStatusCode(109)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {

            val createAccountAPI = SessionManager.getInstance(getApplication<Application>()).create(CreateAccountAPI::class.java)
            val escrowToken = parseEscrowToken(createAccountAPI.fetchEscrowToken(clientIdHeader()))

            escrowToken?.let {
                handleUserNameAvailabilityResponse(
                    createAccountAPI.checkUserNameAvailability(it, userName,
                        "client_id:" + AuthAccountManager.clientId))
            }
        }
    }

    /**
     * Uses the password grant. A 401 is retried as a Canadian user only when
     * AuthAccountManager.isSsoEnabled is set.
     */
    fun signIn(userName: String, password: String, isOtpForResetPwd: Boolean = false) {

        if (isNetworkConnected(app).not()) {
            postStatusCode(109)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val loginAPI = SessionManager.getInstance(getApplication<Application>()).create(LoginAPI::class.java)
            val params: MutableMap<String, String> = HashMap(5)
            params["client_id"] = AuthAccountManager.clientId ?: ""
            params["grant_type"] = "password"
            params["password"] = password
            params["username"] = userName
            params["isMobile"] = "true"

            val authHeader = AuthAccountManager.buildDeviceInfoHeader(app)
            val apiResponse = loginAPI.loginAuthentication(params, authHeader)

            // Clears the loading flag once the request returns, whatever the outcome.
            loading.postValue(false)

            handleLoginResponse(apiResponse, userName, password, isOtpForResetPwd, AuthAccountManager.isSsoEnabled)
        }

        // The "SignInAttempt" callback is posted at once, before the request finishes.
        val intent = Intent("com.dratetia.auth.login.authentication.status")
        intent.putExtra("Callback", "SignInAttempt")
        callbackIntent.postValue(intent)
    }

    /**
     * A failure of either of the first two calls fails the sign-in (104). The
     * password is lowercased with the default locale before encoding. The final token response is
     * marked as a Canadian user and allows no further retry.
     */
    private fun signInCanadianUser(userName: String, password: String, isOtpForResetPwd: Boolean) {
        // Runs three calls in order: a user-info call with the credentials, a session call, and a
        // token refresh whose reply goes to handleLoginResponse.
        viewModelScope.launch(Dispatchers.IO) {
            val loginAPI = SessionManager.getInstance(getApplication<Application>()).create(LoginAPI::class.java)
            val apiResponse = loginAPI.fetchCanadianUserInfo(
                EnvironmentConfig.loginCanadianSSOUrl,
                EnvironmentConfig.loginCanadianErrorUrl,
                EnvironmentConfig.loginCanadianOkUrl,
                "login", EnvironmentConfig.siteId,
                "Y", "N", userName,
                md5Hash(password.lowercase(Locale.getDefault()))
            )
            when (apiResponse) {
                is ApiResult.Success -> {
                    logDebug("Can", "Response Canadian Response= ${apiResponse.data}")
                }
                is ApiResult.Failure -> {
                    logError("Can", "Response Canadian Failure ${apiResponse.message}")
                    postStatusCode(104)
                    return@launch
                }
            }

            // The session URLs are built by appending the client id, for example the session URL
            // plus clientId plus "/" plus siteId.
            val canadianClientId = AuthAccountManager.clientId ?: ""
            val responsePISession = loginAPI.fetchCanadianUserPISession(
                EnvironmentConfig.loginCanadianPISessionUrl + canadianClientId + "/" + EnvironmentConfig.siteId,
                EnvironmentConfig.loginCanadianSuccessUrl,
                EnvironmentConfig.loginCanadianPIErrorUrl + canadianClientId,
                EnvironmentConfig.loginCanadianPILoginUrl + canadianClientId,
                EnvironmentConfig.storedState ?: ""
            )
            when (responsePISession) {
                is ApiResult.Success -> {
                    logDebug("Can", "Response Canadian responsePISession= ${responsePISession.data}")
                }
                is ApiResult.Failure -> {
                    logError("Can", "Response Canadian responsePISession ${responsePISession.message}")
                    postStatusCode(104)
                    return@launch
                }
            }

            val params: HashMap<String, String> = HashMap(3)

            params["client_id"] = AuthAccountManager.clientId ?: ""
            params["refresh"] = "true"
            params["isMobile"] = "true"

            val xCommonCookie = EnvironmentConfig.sessionData

            // Use the bracketed part of the cookie when one is present
            val cookie = if (xCommonCookie.contains("[") && xCommonCookie.contains("]")) {
                // Example: "[a=1; b=2]" splits into "", "a=1; b=2" and "", and the middle part is
                // used; "[]" leaves an empty middle part, so the whole string is used.
                val data = xCommonCookie.split("[", "]")
                if (data[1].isNotEmpty()) data[1] else xCommonCookie
            } else {
                xCommonCookie
            }

            val authHeader =
                AuthAccountManager.buildDeviceInfoHeader(app.applicationContext)

            val apiResponse1 = loginAPI.refreshToken(cookie, authHeader, params)

            // retryAsCanadianUser is false here, so a 401 ends with 104 instead of another
            // Canadian attempt.
            handleLoginResponse(apiResponse1, userName, password, isOtpForResetPwd, false, true)
        }
    }

    /**
     * Fetches a fresh escrow token and then the organizations matching query; observers get the
     * result through 134 or 135.
     */
    fun fetchInstitutionList(query: String) {

        if (isNetworkConnected(app.applicationContext).not()) {
            postStatusCode(109)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val api = SessionManager.getInstance(getApplication<Application>()).create(CreateAccountAPI::class.java)
            val loginResponse = api.fetchEscrowToken(clientIdHeader())
            val escrow = parseEscrowToken(loginResponse)
            escrow?.let {
                handleInstitutionResponse(
                    api.getInstiutionList(it, query)
                )
            }
        }
    }

    /**
     * An empty string is rejected before Android's email pattern is applied.
     */
    private fun isValidEmail(target: String): Boolean {
        return target.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(target)
            .matches()
    }

    /**
     * Reads the escrow token stored by an earlier parseEscrowToken, and posts 131 when there is
     * none.
     */
    private fun verifyCreateAccountOtp(verificationCode: String) {
        viewModelScope.launch(Dispatchers.IO) {

            val escrowToken = AuthAccountManager.getEscrowToken()
            if (escrowToken.isNullOrEmpty())
                postStatusCode(131)
            else {
                val verificationResponse =
                    SessionManager.getInstance(getApplication<Application>()).create(CreateAccountAPI::class.java)
                        .verifyOTPForCreateAccount(
                            escrowToken,
                            "client_id:" + AuthAccountManager.clientId,
                            verificationCode
                        )

                handleVerifyCreateOtpResponse(
                    verificationResponse
                )
            }
        }
    }

    /**
     * Sends the number stored by sendResetPasswordOtp and the owner id from its reply, so both
     * must be set first.
     */
    private fun verifyResetOtp(verificationCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val apiResponse =
                SessionManager.getInstance(getApplication<Application>()).create(SignInHelpAPI::class.java)
                    .verifyMobileCode(
                        phoneNumber,
                        verificationCode,
                        AuthAccountManager.clientId ?: "",
                        ownerId
                    )

            handleVerifyResetOtpResponse(apiResponse)
        }
    }

    private fun clientIdHeader(): String {
        return "client_id:" + AuthAccountManager.clientId
    }

    fun getAuthConfig(): LoginUiType {
        return AuthAccountManager.loginUiType
    }

    fun getCallbackIntent(): MutableLiveData<Intent> = callbackIntent

    /**
     * Reads two cookies from the URL, named by the first two array entries; fewer than two names
     * or a missing cookie throws.
     */
    fun getCookieInfo(url: String, arrayOf: Array<String>): CookieInfo {
        return CookieInfo(getCookieValue(url, arrayOf[0])!!, getCookieValue(url, arrayOf[1])!!)
    }

    /**
     * Throws if no OTP send has set it yet.
     */
    fun getCountryCode(): String = countryCode

    fun getInstitutionList(): List<Organization> = institutionList

    fun getPhoneNumber(): String = phoneNumber

    /**
     * Parses the JSON held in escrowData.value, which comes from the EULA fetch after a 403 login.
     */
    fun getPolicyIds(): List<PolicyId> {
        return Gson().fromJson(escrowData?.value, PolicyInfo::class.java).policyId
    }

    fun getAuthStatusIntent(): MutableLiveData<Intent> = authStatusIntent

    fun getFlowStep(): MutableLiveData<Int> = flowStep

    fun getLoading(): MutableLiveData<Boolean> = loading

    /**
     * Because this uses postValue, getLoading().value changes only after the main thread applies
     * it.
     */
    fun setLoading(isLoading: Boolean) {
        loading.postValue(isLoading)
    }

    fun isEulaAccepted(): Boolean = eulaAccepted

    fun isEulaDeclined(): Boolean = eulaDeclined

    fun getStatusCode(): MutableLiveData<Int> = statusCode

    fun setAccountInfo(accountInfo: AccountInfos) {
        this.accountInfo = accountInfo
    }

    /**
     * Unlike markEulaAccepted, this sets a single flag and posts no step.
     */
    fun setEulaAccepted(eulaAccepted: Boolean) {
        this.eulaAccepted = eulaAccepted
    }

    fun setEulaDeclined(eulaDeclined: Boolean) {
        this.eulaDeclined = eulaDeclined
    }

    /**
     * Uses the account data kept after status 136; calling it earlier throws.
     */
    fun signInWithCreatedAccount() {
        signIn(createAccount.userName, createAccount.password, AuthAccountManager.shouldDeferLoginResult())
    }

    fun postStatusCode(status: Int) {
        statusCode.postValue(status)
    }

    fun clearSession() {
        AuthAccountManager.clear()
    }

    fun postFlowStep(flowType: Int) {
        flowStep.postValue(flowType)
    }

    /**
     * Step 13 follows an accepted exit.
     */
    fun postAcceptedStep() {
        flowStep.postValue(13)
    }

    /**
     * Step 2 follows a declined exit.
     */
    fun postDeclinedStep() {
        flowStep.postValue(2)
    }

    fun saveBundle(bundle: Bundle) {
        AuthAccountManager.sendAnalyticsEvent(bundle)
    }

    fun getAccountInfo(): AccountInfos = accountInfo

    /**
     * Set only after status 132.
     */
    fun getResetPasswordInfo(): ResetPasswordResponse = resetPasswordInfo


    private suspend fun escrowTicketCoroutine(
            api: LoginAPI,
            authToken: String,
            ssoGuid: String
    ) {
        val escrowTicket = api.getEscrowTicket(authToken)
        handleEulaPoliciesResponse(ssoGuid, escrowTicket)
    }

    private suspend fun callWebTokenCoroutine(
            api: LoginAPI,
            clientId: String,
            authToken: String,
            ssoGuid: String,
            options: HashMap<String, String>
    ) {
        val response = api.refreshTokenForInternalUser(clientId, authToken, ssoGuid, options)
        handleWebTokenResponse(response, api, ssoGuid, options)
    }

    private fun dashboardIntentCoroutine() {
        val intent = Intent()
        intent.putExtra("auth_account_status_type",
                AccountStatus.LOGIN_SUCCESS.name)
        authStatusIntent.value = intent
    }

    private suspend fun updateWebTokenCoroutine(
            api: LoginAPI,
            clientId: String,
            authToken: String,
            options: HashMap<String, String>
    ) {
        val response = api.refreshToken(clientId, authToken, options)
        handleLoginResponse(
                response,
                " ",
                "",
                false,
                false,
                false
        )
    }
}
