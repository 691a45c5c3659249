/*
 * Enumerates user and app events, grouped by comment headings, each holding a readable description
 * in value. The text in value often differs from the constant's name, so code matching on names
 * and code matching on value get different strings.
 */
package analytics

enum class UserEvent(val value: String) {
    //Eula
    LOGIN_FAILED_ON_SESSION_EXPIRED("Login failure due to session expired"),
    /**
     * This constant and the next two name an eula policy cause, unlike the session-expiry failure
     * above them.
     */
    LOGIN_FAILED_ON_POLICY_EXPIRY("Login failure due to eula policy expiry"),
    LOGIN_FAILED_ON_POLICY_DECLINE("Login failure due to eula policy decline"),
    LOGIN_FAILED_ON_POLICY_NOT_AVAILABLE("Login failure due to eula policy not available"),

    //Login
    LOGIN_SUCCESS_ON_FIRST_ATTEMPT("Login success on first attempt"),
    LOGIN_FAILED_ON_FIRST_ATTEMPT("Login failure on first attempt"),
    REFRESH_TOKEN_FAILURE("Refresh token failed"),


    //Download
    CANCEL_DOWNLOAD("Cancel Download"),
    /**
     * The value here reads No Space Error rather than echoing the constant name.
     */
    INSUFFICIENT_STORAGE("No Space Error"),
    DOWNLOAD_SUCCESS("Download Success"),
    DOWNLOAD_FAILURE("Download Failure"),
    TOC_FAILED("TOC Not Available"),

    //Onboarding
    ATTEMPT_SIGN_IN("Attempt Sign-In"),
    CREATE_ACCOUNT("Create Account"),
    SIGN_IN_HELP("Sign-In Help"),
    SIGN_OUT("Sign Out"),

    //Profile-->Help and Support
    HELP_AND_SUPPORT("Click Help and Support"),
    MY_ACCOUNT("Click My Account"),
    DEVICES("Click Devices"),
    ACCESSIBILITY("Click Accessibility"),
    ACCESSIBILITY_SUPPORT("Click Accessibility Support"),
    /**
     * The value text does not repeat this constant's name.
     */
    PEARSON_ACCESSIBILITY("Click Acme Accessibility"),
    LEGAL("Click Legal"),
    TERM_OF_USE("Click Terms of Use"),
    PRIVACY_POLICY("Click Privacy Policy"),
    COMMUNITY_GUIDELINES("Click Community Guidelines"),
    FAQS("Click FAQs"),

    //Profile-->Help and Support-->Support
    SUPPORT("Support"),
    CHAT_WITH_US("Click Chat With Us"),

    //Profile-->Help and Support
    UPDATE_PROFILE("Click Update Profile")

}
