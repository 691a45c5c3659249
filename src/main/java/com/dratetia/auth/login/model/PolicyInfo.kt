package com.dratetia.auth.login.model

/**
 * The escrow value of a policy-blocked login: the policies the user must accept.
 */
data class PolicyInfo(val policyId: List<PolicyId>)
