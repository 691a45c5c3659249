/*
 * Lists the deployment environments, each with a string id that find maps back to its constant.
 */
package com.melvivik.sdk.mojo.social.base.network.config

enum class EnvironmentType(val id: String) {
    DEV("dev"),
    QA("qa"),
    STG("stg"),
    PRE_PROD("preProd"),
    PROD("prod");

    companion object {
        /**
         * Exact, case-sensitive scan: find("preProd") gives PRE_PROD, while find("Prod") gives
         * null.
         */
        fun find(id: String): EnvironmentType? {
            for (e in EnvironmentType.values()) {
                if (e.id == id) {
                    return e
                }
            }
            return null
        }
    }
}
