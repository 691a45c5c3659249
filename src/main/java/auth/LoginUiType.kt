/*
 * Login UI variants. AuthAccountManager.initialize stores one, and Generic is the default until
 * then.
 */
package auth

enum class LoginUiType {
    eText,
    eTextGlobal,
    Mojo,
    Revel,
    PEPA,
    Generic
}
