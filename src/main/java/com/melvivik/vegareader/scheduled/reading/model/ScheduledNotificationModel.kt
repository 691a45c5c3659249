package com.melvivik.vegareader.scheduled.reading.model

data class ScheduledNotificationModel(
    var courseId:String,
    var scheduledNotificationDetails : MutableList<ScheduledList>
) {
    // Models are considered equal when they belong to the same course.
    override fun equals(other: Any?): Boolean {
        // The detail list is ignored, so two models for one course match even with different
        // entries.
        val scheduledList: ScheduledNotificationModel = other as ScheduledNotificationModel
        return courseId.equals(scheduledList.courseId)
    }

    override fun hashCode(): Int {
        return courseId.hashCode()
    }
}
