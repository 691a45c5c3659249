package app.util5

/**
 * A title's business model, as its bookshelf entry's businessModelCode names it. The codes default
 * to the names that the remote config's businessModelCodes entry keys them by, and that entry
 * (RemoteConfigManager) sets each one it carries.
 */
enum class DeliveryType(private var code: String) {
    COURSE_AWARE("courseWare"),
    DIRECT_TO_LEARNER("directToLearner"),
    DIRECT_TO_LEARNER_RENEWAL("directToLearnerRenewal"),
    CG_RENEWALS("cgRenewals"),
    CG_COURSEWARE("cgCourseWare"),
    DIRECT_TO_CONSUMER_SUB("directToConsumerSubscription");

    val value: String
        get() = code

    fun setValue(value: String) {
        code = value
    }
}
