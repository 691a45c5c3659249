package repository

import android.content.Context

/**
 * The courses of the titles on this device: a title's (book, course) pair is set while its
 * course's content is kept and removed when the title is removed from the device.
 */
class CourseRepository(context: Context) {

    private val prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun setCourse(bookId: String, courseId: String) {
        prefs.edit().putStringSet(KEY, courses() + key(bookId, courseId)).apply()
    }

    fun removeCourse(bookId: String, courseId: String) {
        prefs.edit().putStringSet(KEY, courses() - key(bookId, courseId)).apply()
    }

    private fun courses(): Set<String> = prefs.getStringSet(KEY, emptySet()) ?: emptySet()

    private fun key(bookId: String, courseId: String) = "$bookId/$courseId"

    companion object {
        private const val PREFERENCES = "com.dratetia.aqua.courses.pref"
        private const val KEY = "courses"
    }
}
