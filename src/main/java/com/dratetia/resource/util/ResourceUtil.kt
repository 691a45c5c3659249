/*
 * Static helpers and constants for the resource module: free external storage space, mapping
 * content-type strings to ResultType, role checks, and keys and limits shared through the
 * companion object. A private helper marks a resource as downloaded after a fixed delay and posts
 * that update.
 */
package com.dratetia.resource.util

import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.ui.ResultType
import java.util.Timer
import java.util.TimerTask

class ResourceUtil {
    companion object {

        @JvmStatic
        fun getFreeSpace(): Long {
            val path = Environment.getExternalStorageDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.getBlockSize()
            val availableBlocks = stat.getAvailableBlocks()
            // The Int block size is widened before multiplying so large volumes do not overflow;
            // 4096 bytes times 1,000,000 blocks gives 4,096,000,000.
            return  blockSize.toLong() * availableBlocks
        }

        fun getResourceItemType(contentType: String): ResultType {
            // Matching is exact and case-sensitive; any other string, such as Picture, gives
            // Unknown.
            var resultType: ResultType = ResultType.Unknown
            when (contentType) {
                "picture" -> resultType = ResultType.Image
                "quiz" -> resultType = ResultType.Quiz
                "audio" -> resultType = ResultType.Audio
                "video" -> resultType = ResultType.Video
                "document" -> resultType = ResultType.Document
                "weblink" -> resultType = ResultType.WebLink
                "internal-link" -> resultType = ResultType.Page
                "interactive" -> resultType = ResultType.Interactive
                "sparklab" -> resultType = ResultType.SPARKLAB
            }
            return resultType
        }

        const val BOOK_TITLE_KEY = "BOOK_TITLE"
        const val PAGE_LABEL_LIST_KEY = "PAGE_LABEL_LIST"
        const val CURRENT_THEME = "CURRENT_THEME"
        /**
         * Milliseconds, so 10 seconds.
         */
        const val DOWNLOAD_TICKMARK_DELAY = 10000L

        const val EMPTY_STR = ""
        const val DOT_STR = "."
        /**
         * 500 × 1024 × 1024 = 524,288,000 bytes, held as an Int.
         */
        const val FREESPACE_BUFFER = 500 * 1024 * 1024
        const val OUT_OF_SPACE_RESULT = 500

        const val KEY_USER_ROLE = "user_role"
        const val KEY_BOOK_ID = "book_id"
        const val KEY_PAGE_ID = "page_id"
        const val ROLE_NAME_UNKNOWN = "unknown"
        const val ROLE_NAME_TEACHER = "teacher"
        const val ROLE_NAME_STUDENT = "student"

        @JvmStatic
        fun isTeacherRole(userRole: String): Boolean {
            // True only for exactly unknown or teacher; an empty role gives false, and case must
            // match.
            return  (!TextUtils.isEmpty(userRole)
                    && (userRole.equals(ROLE_NAME_UNKNOWN)
                    || userRole.equals(ROLE_NAME_TEACHER)))
        }

        private fun updateCompletedStatus(resourceInfo: Resources) {

            val updateTickMark = Timer()
            // Runs once on the Timer's own background thread after DOWNLOAD_TICKMARK_DELAY, not on
            // the main thread.
            updateTickMark.schedule(object : TimerTask() {
                override fun run() {
                    // status code for a completed download
                    resourceInfo.resourceDownloadStatus = 7
                    postResourceDownloadUpdate(resourceInfo)
                }
            }, DOWNLOAD_TICKMARK_DELAY)

        }


        @JvmStatic
        fun postResourceDownloadUpdate(resourceInfo: Resources) {
        }
    }
}
