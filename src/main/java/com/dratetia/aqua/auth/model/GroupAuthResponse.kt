/*
 * Wraps one nullable flag that is false when omitted but may be null if passed explicitly.
 */
package com.dratetia.aqua.auth.model

data class GroupAuthResponse(
    val canLaunchCourseFlag: Boolean? = false
)
