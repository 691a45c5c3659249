/*
 * Immutable holder of six non-null string codes, one per named business model.
 */
package com.dratetia.aqua.remoteconfig.model

/**
 * Being a data class, two instances are equal only when all six codes match.
 */
data class BusinessModelCodes(val courseWare: String,
                              val directToLearner: String,
                              val directToLearnerRenewal: String,
                              val cgRenewals: String,
                              val cgCourseWare: String,
                              val directToConsumerSubscription: String)
