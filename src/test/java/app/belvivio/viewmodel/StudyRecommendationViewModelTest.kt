/*
 * Checks that an activity on a card, made while offline, is written into the deck's stored study
 * row. The test seeds a StudyToolData row for book-1, deck-1 and chapter "0" that holds a
 * recommendation, then turns the network off and stars card-1 through the view model. It then
 * expects the same row's plaActivityRequest to name that card.
 */
package app.belvivio.viewmodel

import app.annotation2.RepositoryProvider
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.enums.StudyActivityType
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.StudyToolData
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Screens
import testing.ServedAppTest

/** The study guide's recommendations and the activities it keeps for a deck in the local store. */
@RunWith(RobolectricTestRunner::class)
class StudyRecommendationViewModelTest : ServedAppTest() {
    @Test
    fun aCardStarredOfflineIsKeptWithTheDecksStoredRecommendation() {
        // The product id must match the seeded row's productId, since the row is read back by the
        // same three keys.
        DataManager.productId = "book-1"
        val repo = RepositoryProvider.provideStateStore(app)
        repo.saveStudyTool(StudyToolData(productId = "book-1", indexId = "deck-1", chapterIndex = "0",
            plaRecommendation = """{"deck":"deck-1","session":{"sessionId":"s-1","sessionSize":1}}"""))
        // The second argument turns the network off, so the activity is only stored locally.
        Screens.online(app, false)
        val model = StudyRecommendationViewModel(app)
        model.setDeckId("deck-1")
        model.onQuizActivity(TermDef("card-1", Content.from("Mars"), Content.from("The red planet")), StudyActivityType.FAVORITE, 0)
        val pending = repo.loadStudyToolData("book-1", "deck-1", "0")?.plaActivityRequest
        // The pending request's text is the assertion's message, so a failure shows what was
        // stored.
        assertTrue("$pending", pending.orEmpty().contains("card-1"))
    }
}
