package history

import android.content.Context
import com.melvivik.vegareader.db.entities.BookHistory
import app.annotation3.AnnotationRepository

/** The stored reading history of a book in a course. */
object BookHistoryStore {
    fun find(context: Context, productId: String?, courseId: String?): BookHistory? =
        AnnotationRepository.instance.getBookHistory(productId, courseId)
}
