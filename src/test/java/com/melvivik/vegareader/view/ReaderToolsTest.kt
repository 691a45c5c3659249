package com.melvivik.vegareader.view

import android.app.Activity
import android.app.job.JobScheduler
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.auth.SessionPrefs
import app.bookshelf.data.BookShelfRepository
import app.createcard.CreateDeckDialog
import app.reader2.NotesViewModel
import app.reader2.BookSearchViewModel
import annotation.sync.AnnotationSyncManager
import app.reader2.ReaderViewModel
import app.userprofile.UserProfileViewModel
import app.util5.BookShelfUtility
import com.dratetia.resource.R as RR
import com.dratetia.ada.notebook.ui.widget.MojoNoteItemView
import com.dratetia.resource.ResourceInterface
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.download.ResourceExtractorService
import com.dratetia.resource.download.ResourceManager
import com.dratetia.resource.repository.ResourceDataRepository
import com.dratetia.resource.ui.ResourceVideoPlayerActivity
import com.dratetia.resource.ui.ResourceWebviewActivity
import com.dratetia.study.match.ui.StudyMatchCardView
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.ui.StudyCardListView
import com.dratetia.study.ui.fragments.StudyMatchFragment
import com.dratetia.study.ui.fragments.StudySummaryFragment
import com.dratetia.ada.search2.model.SearchItemModel
import com.google.gson.JsonParser
import com.launchdarkly.sdk.android.LDClient
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.android.gutenberg.view.BookPageView
import com.melvivik.android.readerplus.R
import com.melvivik.flashcards.lib.R as FR
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import com.melvivik.sdk.mojo.social.main.MojoSdkInitializer
import com.melvivik.sdk.mojo.social.main.features.MojoSDKFragment
import com.melvivik.sdk.mojo.social.main.features.comments.fragments.PostsFilterFragment
import com.melvivik.sdk.mojo.social.main.providers.config.NetworkConfigProviderImpl
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.db.VegaReaderDataBase
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import data.maintenance.ReaderManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowStatFs
import testing.OpenedTitle
import testing.Screens
import testing.ServedAppTest
import testing.SignedInReader
import toc.NotebookFragment
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * The reader's tools as its feature bar opens them on a phone: the tool's screen
 * (ComponentContainerActivity) comes up with the reader's study decks, the book's social discussions or the
 * title's course resources. Display settings, search in the book and the notebook's note editor,
 * each opened from the bar's icon and used.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderToolsTest : ServedAppTest() {
    @After
    fun clear() {
        // the shelf and resource databases outlive the test: leave no title or resource behind for later tests
        BookShelfRepository(app).deleteAll()
        ResourceDataRepository.getInstance(app).deleteAllResources()
        DataManager.currentTheme = 1 // the light theme a reader starts with
    }

    /**
     * A sample title granted through [source], downloaded and opened in the reader, as OpenBookTest does; with
     * [download], the shelf's download runs first (package and TOC) and its extraction is laid out as it leaves it.
     */
    private fun openReader(title: String, files: List<String>, source: String, download: Boolean = false): VegaReaderActivity {
        val (viewModel, id) = SignedInReader.loadShelf(app, server, title, source)
        if (download) {
            viewModel.downloadBooks(id)
            SignedInReader.waitFor { app.getSystemService(JobScheduler::class.java).allPendingJobs.any { it.service.className == EpubExtractorService::class.java.name } }
        }
        val books = BookShelfRepository(app)
        val row = books.getBookById(id)!!
        val folder = BookShelfUtility().getBookDownloadPath(app, row.bookId)
        for (name in files) {
            File(folder, name).apply { parentFile!!.mkdirs() }
                .writeBytes(javaClass.classLoader!!.getResourceAsStream("stubdata/$title/$name")!!.readBytes())
        }
        books.updateWhenDownloadComplete(row.bookId, row.bookId, true, folder)
        // the bookshelf screen's listener hands the reader its book data, and its observer starts the reader
        viewModel.registerPageListener()
        val shelf = Robolectric.buildActivity(Activity::class.java).setup().get()
        viewModel.openBook(row.id, false, false)
        SignedInReader.waitFor { viewModel.getReaderConfigLiveData().value != null }
        assertTrue(ReaderManager.getInstance().startReader(shelf, viewModel.getReaderConfigLiveData().value!!, 333))
        return Robolectric.buildActivity(VegaReaderActivity::class.java,
            shadowOf(shelf).nextStartedActivityForResult.intent).setup().get()
    }

    /**
     * The reader's own launch of a tool's screen on a phone (what its feature bar's icon does once the
     * book's pages are set up; the test does not wait for them) and that screen started.
     */
    private fun openTool(reader: VegaReaderActivity, tool: ToolLayoutView.ToolOption): ComponentContainerActivity {
        reader.openToolOnActivity(tool)
        val intent = shadowOf(reader).nextStartedActivityForResult.intent
        assertEquals(ComponentContainerActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ComponentContainerActivity::class.java, intent).setup().get()
    }

    private fun shows(screen: Activity, text: String): Boolean {
        val root = screen.findViewById<View>(android.R.id.content)
        SignedInReader.waitFor { text in Screens.texts(root) }
        return text in Screens.texts(root)
    }

    private val epub = listOf("mimetype", "META-INF/container.xml", "OEBPS/content.opf", "OEBPS/toc.ncx", "OEBPS/chapter1.xhtml")
    private val pxe = listOf("mimetype", "META-INF/container.xml", "OPS/metadata.opf", "OPS/toc.ncx", "OPS/section1.xhtml")

    @Test
    fun theStudyToolListsTheReadersDecksOfTheBook() {
        // study tools are offered for titles outside Reader+ (an eText entitlement)
        val reader = openReader("sample-pxe", pxe, "ETEXT")
        app.getSharedPreferences(StudyPrepViewModel.PREFERENCES, 0).edit()
            .putString(StudyPrepViewModel.BASE_URL_SETTING, server.baseUrl() + "aggregation/").commit()
        val deck = """{"decks":[{"title":"Optics","userId":"${DataManager.userId}","bookOrProductId":"${DataManager.productId}"}]}"""
        (URL(server.baseUrl() + "aggregation/api/v2/decks/multiple").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            doOutput = true
            outputStream.write(deck.toByteArray())
            inputStream.close()
        }
        assertTrue(DataManager.isStudyToolsEnabled)
        val tool = openTool(reader, ToolLayoutView.ToolOption.STUDY_GUIDE)
        assertTrue(shows(tool, "Optics"))
    }

    /** [root]'s view showing [text] and the nearest view around it that takes a tap. */
    private fun tapText(root: View, text: String) {
        var v: View = Screens.views(root).filterIsInstance<TextView>().first { it.text.toString() == text }
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun type(form: View, input: Int, text: String) = form.findViewById<CustomInputTextLayout>(input)
        .findViewById<AppCompatEditText>(FR.id.customInputTextLayout_editText).setText(text)

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    @Test
    fun theStudyToolCreatesADeckAndOpensADeckWithItsCards() {
        val reader = openReader("sample-pxe", pxe, "ETEXT")
        app.getSharedPreferences(StudyPrepViewModel.PREFERENCES, 0).edit()
            .putString(StudyPrepViewModel.BASE_URL_SETTING, server.baseUrl() + "aggregation/").commit()
        // a deck of the book with one card, made earlier
        val deck = SignedInReader.call(app, server, "aggregation/api/v2/decks/multiple", """{"decks":[{"title":"Optics",
            "userId":"${DataManager.userId}","bookOrProductId":"${DataManager.productId}"}]}""")
        val deckId = JsonParser.parseString(deck).asJsonObject.getAsJsonArray("decks")[0].asJsonObject["id"].asString
        SignedInReader.call(app, server, "aggregation/api/v2/questions/multiple", """{"deckId":"$deckId","questions":[{
            "deckId":"$deckId","question":"Lens","questionMedia":"TEXT","creatorId":"${DataManager.userId}","type":"Manual",
            "answers":[{"correct":true,"id":1,"type":"TEXT","value":"Bends light"}]}]}""")
        val tool = openTool(reader, ToolLayoutView.ToolOption.STUDY_GUIDE)
        val root = tool.findViewById<View>(android.R.id.content)
        assertTrue(shows(tool, "Optics"))

        // "Create deck": the deck dialog, its name typed, then sent to the study service and listed
        root.findViewById<View>(com.dratetia.study.R.id.btn_create_deck).performClick()
        val dialog = SignedInReader.waitFor("the deck dialog") {
            fragments((tool as FragmentActivity).supportFragmentManager).filterIsInstance<CreateDeckDialog>().firstOrNull()?.view }
        type(dialog, FR.id.dialogCreateDeck_customInputTextLayout, "Genetics")
        dialog.findViewById<View>(FR.id.dialogCreateDeck_nextButton).performClick()
        assertTrue(shows(tool, "Genetics"))

        // the deck with its card opens on its card list
        tapText(root, "Optics")
        fun terms() = Screens.views(root).filterIsInstance<StudyCardListView>().firstOrNull()?.termDefList?.map { it.term.toString() }
        SignedInReader.waitFor { terms() == listOf("Lens") }
        assertEquals(Screens.texts(root).toString(), listOf("Lens"), terms())

        // "Create flashcard" on a phone: the card form on its own screen, its card sent into the deck and listed
        root.findViewById<View>(com.dratetia.study.R.id.btn_flashcard_create).performClick()
        val form = Robolectric.buildActivity(ActivityBase::class.java, shadowOf(tool).nextStartedActivity).setup().get()
        val card = form.supportFragmentManager.findFragmentById(FR.id.activityDeck_fragment)!!.requireView()
        type(card, FR.id.fragmentCreateCard_customInputTextLayoutFront, "Prism")
        type(card, FR.id.fragmentCreateCard_customInputTextLayoutBack, "Splits light")
        card.findViewById<View>(FR.id.fragmentCreateCard_saveAndCloseButton).performClick()
        SignedInReader.waitFor { terms() == listOf("Lens", "Prism") }
        assertEquals(listOf("Lens", "Prism"), terms())
    }

    /** The study tool opened on the book's deck "Optics" with [cards] (term to definition), made earlier. */
    private fun openDeck(vararg cards: Pair<String, String>): ComponentContainerActivity {
        val reader = openReader("sample-pxe", pxe, "ETEXT")
        app.getSharedPreferences(StudyPrepViewModel.PREFERENCES, 0).edit()
            .putString(StudyPrepViewModel.BASE_URL_SETTING, server.baseUrl() + "aggregation/").commit()
        val deck = SignedInReader.call(app, server, "aggregation/api/v2/decks/multiple", """{"decks":[{"title":"Optics",
            "userId":"${DataManager.userId}","bookOrProductId":"${DataManager.productId}"}]}""")
        val deckId = JsonParser.parseString(deck).asJsonObject.getAsJsonArray("decks")[0].asJsonObject["id"].asString
        for ((term, definition) in cards) SignedInReader.call(app, server, "aggregation/api/v2/questions/multiple", """{"deckId":"$deckId",
            "questions":[{"deckId":"$deckId","question":"$term","questionMedia":"TEXT","creatorId":"${DataManager.userId}",
            "type":"Manual","answers":[{"correct":true,"id":1,"type":"TEXT","value":"$definition"}]}]}""")
        val tool = openTool(reader, ToolLayoutView.ToolOption.STUDY_GUIDE)
        assertTrue(shows(tool, "Optics"))
        tapText(tool.findViewById(android.R.id.content), "Optics")
        SignedInReader.waitFor { terms(tool)?.size == cards.size }
        return tool
    }

    private fun terms(tool: Activity) = Screens.views(tool.findViewById(android.R.id.content))
        .filterIsInstance<StudyCardListView>().firstOrNull()?.termDefList?.map { it.term.toString() }

    @Test
    fun theStudyToolsPracticeGoesThroughItsCardsToItsSummary() {
        val definitions = mapOf("Lens" to "Bends light", "Prism" to "Splits light")
        val tool = openDeck(*definitions.toList().toTypedArray())
        val root = tool.findViewById<View>(android.R.id.content)
        // "Review" asks all cards or favourites; there are no favourites, so that choice is turned off
        root.findViewById<View>(com.dratetia.study.R.id.btn_review).performClick()
        val choice = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertFalse(choice.findViewById<View>(com.dratetia.study.R.id.favourite_only).isEnabled)
        choice.findViewById<View>(com.dratetia.study.R.id.key_term).performClick()
        val cards = SignedInReader.waitFor("the practice card") { root.findViewById<android.widget.ViewSwitcher>(com.dratetia.study.R.id.viewSwitcher)?.currentView }
        // the practice's first card (a flashcard, a choice or a typed answer, picked at random) is the one shown
        assertEquals(View.VISIBLE, cards.visibility)
        assertTrue(Screens.texts(cards).toString(), Screens.texts(cards).any { it == "Lens" || it == "Prism" })

        // each card answered through the view its type shows it in: the first right, the second wrong
        val main = shadowOf(Looper.getMainLooper())
        for (right in listOf(true, false)) {
            val card = root.findViewById<android.widget.ViewSwitcher>(com.dratetia.study.R.id.viewSwitcher).currentView
            val term = Screens.texts(card).first { it in definitions }
            val answer = if (right) definitions[term]!! else definitions.values.first { it != definitions[term] }
            when (card) {
                is com.dratetia.aquila.basics.flashcard.widget.FlashcardView2 -> {
                    card.findViewById<View>(com.dratetia.aquila.basics.R.id.card_root).performClick()
                    main.idleFor(java.time.Duration.ofSeconds(1))
                    card.findViewById<View>(if (right) com.dratetia.aquila.basics.R.id.know_it else com.dratetia.aquila.basics.R.id.do_not_know_it).performClick()
                }
                is app.cyvadex.McqItemView -> {
                    tapText(card, answer)
                    main.idleFor(java.time.Duration.ofSeconds(2))
                    card.findViewById<View>(com.dratetia.study.mcq.R.id.next).performClick()
                }
                else -> card.findViewById<EditText>(com.dratetia.study.textinput.R.id.answer).run {
                    setText(answer)
                    onEditorAction(EditorInfo.IME_ACTION_DONE)
                }
            }
            main.idleFor(java.time.Duration.ofSeconds(3))
        }
        // after the last card the practice's summary takes the screen with one of two right
        SignedInReader.waitFor("the practice summary") { fragments(tool.supportFragmentManager).filterIsInstance<StudySummaryFragment>().firstOrNull() }
        assertTrue(Screens.texts(Screens.laidOut(tool)).toString(), "Practice summary" in Screens.texts(root))
        assertTrue(Screens.texts(root).toString(), "1 of 2 terms correct" in Screens.texts(root))
        assertTrue(Screens.texts(root).toString(), "1 of 2 terms incorrect" in Screens.texts(root))
    }

    @Test
    fun theStudyToolEditsAndDeletesCardsAndADeck() {
        val tool = openDeck("Lens" to "Bends light", "Prism" to "Splits light")
        val root = tool.findViewById<View>(android.R.id.content)
        // a card's menu (its "more" icon) edits or deletes it, each on the card form's own screen
        fun cardScreen(term: String, action: Int): View {
            Screens.views(Screens.laidOut(tool)).filterIsInstance<app.study.summary.StudyCardView>().first { term in Screens.texts(it) }
                .findViewById<View>(com.dratetia.study.R.id.more_icon).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            root.findViewById<View>(action).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val form = Robolectric.buildActivity(ActivityBase::class.java, shadowOf(tool).nextStartedActivity).setup().get()
            return form.supportFragmentManager.findFragmentById(FR.id.activityDeck_fragment)!!.requireView()
        }
        val edit = cardScreen("Lens", com.dratetia.study.R.id.editNote)
        type(edit, FR.id.fragmentCreateCard_customInputTextLayoutFront, "Convex lens")
        edit.findViewById<View>(FR.id.fragmentCreateCard_nextButton).performClick()
        SignedInReader.waitFor { terms(tool) == listOf("Convex lens", "Prism") }
        assertEquals(listOf("Convex lens", "Prism"), terms(tool))
        cardScreen("Prism", com.dratetia.study.R.id.deleteNote).findViewById<View>(FR.id.fragDelete_buttonDelete).performClick()
        SignedInReader.waitFor { terms(tool) == listOf("Convex lens") }
        assertEquals(listOf("Convex lens"), terms(tool))

        // back on the deck list, the deck's "more" icon opens the deck dialog; its delete asks once more, then the deck goes
        tool.onBackPressedDispatcher.onBackPressed()
        val deck = SignedInReader.waitFor("the deck list") { Screens.views(Screens.laidOut(tool))
            .firstOrNull { it is com.dratetia.study.ui.widget.StudyDeckItemView && "Optics" in Screens.texts(it) } }
        fun shown() = Screens.views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
        assertTrue(shown().toString(), "Optics" in shown())
        deck.findViewById<View>(com.dratetia.study.R.id.more_icon).performClick()
        val dialog = SignedInReader.waitFor("the deck dialog") {
            fragments(tool.supportFragmentManager).filterIsInstance<CreateDeckDialog>().firstOrNull()?.view }
        dialog.findViewById<View>(FR.id.dialogCreate_deleteButton).performClick()
        val delete = SignedInReader.waitFor("the delete dialog") {
            fragments(tool.supportFragmentManager).filterIsInstance<app.createcard.DeleteDialog>().firstOrNull()?.view }
        delete.findViewById<View>(FR.id.dialogDelete_buttonDelete).performClick()
        // with no deck left the list is hidden and its empty state shown
        SignedInReader.waitFor { "Optics" !in shown() }
        assertFalse(shown().toString(), "Optics" in shown())
        assertEquals(View.VISIBLE, root.findViewById<View>(com.dratetia.study.R.id.empty_view).visibility)
    }

    @Test
    fun theStudyToolsFlashcardsAndMatch() {
        val tool = openDeck("Lens" to "Bends light", "Prism" to "Splits light")
        val root = tool.findViewById<View>(android.R.id.content)
        val main = shadowOf(Looper.getMainLooper())
        // "Flashcards" asks all cards or favourites, then shows the deck's cards one at a time
        root.findViewById<View>(com.dratetia.study.R.id.btn_all_flashcards).performClick()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(com.dratetia.study.R.id.key_term).performClick()
        val cards = SignedInReader.waitFor("the flashcards") {
            Screens.views(root).filterIsInstance<com.dratetia.aquila.basics.flashcard.widget.MojoFlashcardView>().firstOrNull() }
        fun card() = Screens.views(cards).filterIsInstance<com.dratetia.aquila.basics.flashcard.widget.FlashcardView2>()
            .first { it.adapterPosition == cards.currentPosition }
        val first = card()
        assertEquals(0, cards.currentPosition)
        // a tap flips the card to its back
        first.findViewById<View>(com.dratetia.aquila.basics.R.id.card_root).performClick()
        main.idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(first.isFlipped)
        assertEquals(View.VISIBLE, first.findViewById<View>(com.dratetia.aquila.basics.R.id.card_back).visibility)
        // "next" moves on to the second card
        root.findViewById<View>(com.dratetia.aquila.basics.R.id.nextItem).performClick()
        main.idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(1, cards.currentPosition)

        // back on the card list, "Match" lays the terms and definitions out as tiles to pair
        tool.onBackPressedDispatcher.onBackPressed()
        SignedInReader.waitFor("the card list") { terms(tool) }
        main.idleFor(java.time.Duration.ofSeconds(2))
        root.findViewById<View>(com.dratetia.study.R.id.btn_all_match).performClick()
        main.idle()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(com.dratetia.study.R.id.key_term).performClick()
        SignedInReader.waitFor { fragments(tool.supportFragmentManager).any { it is StudyMatchFragment } }
        main.idleFor(java.time.Duration.ofSeconds(2))
        fun tile(text: String) = Screens.views(root).filterIsInstance<StudyMatchCardView>()
            .first { text in Screens.texts(it) }
        fun tap(text: String) {
            tile(text).performClick()
            main.idleFor(java.time.Duration.ofSeconds(3)) // a wrong pair is shown 2 s before it resets
        }
        // a wrong pair is not kept: both tiles go back to unpaired
        tap("Lens"); tap("Splits light")
        assertEquals(listOf(StudyMatchCardView.CardState.DEFAULT, StudyMatchCardView.CardState.DEFAULT), listOf(tile("Lens").state, tile("Splits light").state))
        // a right pair is kept and hidden; with both pairs right the match's summary takes the screen
        tap("Lens"); tap("Bends light")
        assertEquals(View.INVISIBLE, tile("Lens").visibility)
        tap("Prism"); tap("Splits light")
        SignedInReader.waitFor("the match summary") { fragments(tool.supportFragmentManager).filterIsInstance<StudySummaryFragment>().firstOrNull() }
        assertTrue(Screens.texts(Screens.laidOut(tool)).toString(), "Match summary" in Screens.texts(root))
    }

    @Test
    fun theStudyToolInTheDarkThemeCreatesADeck() {
        val reader = openReader("sample-pxe", pxe, "ETEXT")
        DataManager.currentTheme = 3 // the reader's dark theme, which the study tool takes (CiteBookUtils.getStudyThemeRes)
        app.getSharedPreferences(StudyPrepViewModel.PREFERENCES, 0).edit()
            .putString(StudyPrepViewModel.BASE_URL_SETTING, server.baseUrl() + "aggregation/").commit()
        SignedInReader.call(app, server, "aggregation/api/v2/decks/multiple", """{"decks":[{"title":"Optics",
            "userId":"${DataManager.userId}","bookOrProductId":"${DataManager.productId}"}]}""")
        val tool = openTool(reader, ToolLayoutView.ToolOption.STUDY_GUIDE)
        assertTrue(shows(tool, "Optics"))
        val root = tool.findViewById<View>(android.R.id.content)
        root.findViewById<View>(com.dratetia.study.R.id.btn_create_deck).performClick()
        val dialog = SignedInReader.waitFor("the deck dialog") {
            fragments((tool as FragmentActivity).supportFragmentManager).filterIsInstance<CreateDeckDialog>().firstOrNull()?.view }
        // a deck with no name can't be saved
        assertFalse(dialog.findViewById<View>(FR.id.dialogCreateDeck_nextButton).isEnabled)
        type(dialog, FR.id.dialogCreateDeck_customInputTextLayout, "Genetics")
        dialog.findViewById<View>(FR.id.dialogCreateDeck_nextButton).performClick()
        assertTrue(shows(tool, "Genetics"))

        // the new deck opens; its card list shows empty at once, before the deck's cards have come in, so its cards are
        // made once they have (as a reader would); each card saved on the card form's screen is listed in the deck
        tapText(root, "Genetics")
        SignedInReader.waitFor { ViewModelProvider(tool as FragmentActivity)[StudyPrepViewModel::class.java].studyPrepFlashcardData != null }
        for ((term, definition) in listOf("Prism" to "Splits light", "Lens" to "Bends light")) {
            root.findViewById<View>(com.dratetia.study.R.id.btn_flashcard_create).performClick()
            val form = Robolectric.buildActivity(ActivityBase::class.java, shadowOf(tool).nextStartedActivity).setup().get()
            val card = form.supportFragmentManager.findFragmentById(FR.id.activityDeck_fragment)!!.requireView()
            type(card, FR.id.fragmentCreateCard_customInputTextLayoutFront, term)
            type(card, FR.id.fragmentCreateCard_customInputTextLayoutBack, definition)
            card.findViewById<View>(FR.id.fragmentCreateCard_saveAndCloseButton).performClick()
        }
        SignedInReader.waitFor { terms(tool)?.size == 2 }
        assertEquals(listOf("Prism", "Lens"), terms(tool))
    }

    /** The resources tool of sample-epub, its resources brought in by the shelf's download. */
    private fun openResources(): ComponentContainerActivity {
        // the splash's profile step signs the reader in at GLS too; the shelf's download then brings the title's resources in
        val (shelf, id) = SignedInReader.loadShelf(app, server, "sample-epub", "READER_PLUS")
        UserProfileViewModel(app).fetchUserDetails(false)
        SignedInReader.waitFor("the GLS sign-in") { SessionPrefs.getGabToken(app).ifEmpty { null } }
        shelf.downloadBooks(id)
        SignedInReader.waitFor("the title's resources") { true.takeIf { ResourceInterface.getInstance().isResourceAvailable(app, id) } }
        val reader = openReader("sample-epub", epub, "READER_PLUS")
        // the title's resources turn the reader's resources tool on
        assertTrue(DataManager.isResourceViewEnabled)
        return openTool(reader, ToolLayoutView.ToolOption.RESOURCE)
    }

    @Test
    fun theResourcesToolListsTheTitlesResources() {
        val tool = openResources()
        assertTrue(shows(tool, "Chapter 1 slides"))
    }

    /** The resource labels the tool's list shows on screen. */
    private fun listed(tool: Activity): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val list = tool.findViewById<RecyclerView>(RR.id.resList)
        return if (!list.isShown) emptyList() else Screens.views(list).filter { it.id == RR.id.resource_title }.map { (it as TextView).text.toString() }
    }

    private fun search(tool: Activity, query: String) = tool.findViewById<EditText>(RR.id.resSearchView).run {
        setText(query)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun theResourcesToolSearchesAndFiltersTheTitlesResources() {
        val tool = openResources()
        val root = tool.findViewById<View>(android.R.id.content)
        assertTrue(shows(tool, "Optics lab"))
        // search: the resources whose label holds the query; a query with no hit shows the empty state
        root.findViewById<View>(RR.id.resSearchIcon).performClick()
        search(tool, "chapter 1")
        SignedInReader.waitFor { listed(tool).size == 2 }
        assertEquals(listOf("Chapter 1 slides", "Chapter 1 read aloud"), listed(tool))
        search(tool, "xyz")
        assertTrue(shows(tool, "No results"))
        assertEquals(emptyList<String>(), listed(tool))
        search(tool, "")
        // filter: the content types of the title's resources; Audio applied keeps the recording
        root.findViewById<View>(RR.id.resFilterIcon).performClick()
        assertTrue(shows(tool, "Videos"))
        tapText(root, "Audio")
        val apply = root.findViewById<TextView>(RR.id.buttonApply)
        assertEquals("Apply", apply.text.toString())
        apply.performClick()
        SignedInReader.waitFor { listed(tool).size == 1 }
        assertEquals(listOf("Chapter 1 read aloud"), listed(tool))
    }

    @Test
    fun theResourcesToolOpensWebVideoAndAudioResources() {
        val tool = openResources()
        val root = tool.findViewById<View>(android.R.id.content)
        assertTrue(shows(tool, "Optics lab"))
        while (shadowOf(app).nextStartedActivity != null) continue
        // a web link opens in the resource web view, a video in the resource player
        tapText(root, "Light on the web")
        val web = shadowOf(app).nextStartedActivity
        assertEquals(ResourceWebviewActivity::class.java.name, web.component!!.className)
        assertEquals(server.baseUrl() + "data/sample-cite/page1.html", web.getStringExtra(ResourceWebviewActivity.URL))
        tapText(root, "Prism in motion")
        assertEquals(ResourceVideoPlayerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // on a phone an audio resource goes back to the reader, whose player plays it
        tapText(root, "Chapter 1 read aloud")
        assertTrue(tool.isFinishing)
        assertEquals(server.baseUrl() + "data/sample-pxe/OPS/section1.mp3", shadowOf(tool).resultIntent.getStringExtra("AudioUrl"))
    }

    @Test
    fun theResourcesToolOpensADownloadedZipUnzipped() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000)
        val tool = openResources()
        val root = tool.findViewById<View>(android.R.id.content)
        assertTrue(shows(tool, "Optics lab"))
        // the title's download fetched the zip; its extraction, queued, runs as the system runs it
        val repository = ResourceDataRepository.getInstance(app)
        fun lab() = repository.getAllResources("sample-epub")?.single { it.label == "Optics lab" }
        SignedInReader.waitFor("the extraction") { app.getSystemService(JobScheduler::class.java).allPendingJobs
            .firstOrNull { it.service.className == ResourceExtractorService::class.java.name } }
        val folder = ResourceManager::class.java.getDeclaredField("resourceFolder").apply { isAccessible = true }.get(ResourceManager.getInstance(app)) as File
        // the manager outlives a test: its folder may hold an earlier test's download too
        val zip = folder.walk().filter { it.name == "optics-lab.zip" }.maxBy { it.lastModified() }
        val extractor = Robolectric.buildService(ResourceExtractorService::class.java).create()
        ResourceExtractorService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(extractor.get(), Intent().putExtra(ResourceExtractorService.RESOURCE_INFO, lab()!!.apply { localUrl = zip.path })
                .putExtra("operation", "extract"))
        extractor.destroy()
        SignedInReader.waitFor("the unzipped folder") { true.takeIf { lab()?.resourceExtractionStatus == 2 } }
        while (shadowOf(app).nextStartedActivity != null) continue
        tapText(root, "Optics lab")
        val page = shadowOf(app).nextStartedActivity
        assertEquals(ResourceWebviewActivity::class.java.name, page.component!!.className)
        val url = page.getStringExtra(ResourceWebviewActivity.URL)!!
        assertTrue(url, url.startsWith("file://") && url.endsWith("/optics-lab/index.html"))
        assertTrue(File(url.removePrefix("file://")).readText().contains("Move the lens"))
    }

    @Test
    fun theResourcesToolDownloadsTheCheckedResources() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000)
        val tool = openResources()
        val root = tool.findViewById<View>(android.R.id.content)
        assertTrue(shows(tool, "Lens notes"))
        fun row(label: String) = Screens.views(root).first { it.id == RR.id.cell_layout && it.findViewById<TextView>(RR.id.resource_title).text.toString() == label }
        fun stored(label: String) = ResourceDataRepository.getInstance(app).getAllResources("sample-epub")!!.single { it.label == label }
        val download = root.findViewById<View>(RR.id.resDownloadButton)
        // the handout checked; the notes checked and unchecked again by mistake: only the handout downloads
        row("Colour handout").findViewById<View>(RR.id.resource_checkbox).performClick()
        row("Lens notes").findViewById<View>(RR.id.resource_checkbox).performClick()
        row("Lens notes").findViewById<View>(RR.id.resource_checkbox).performClick()
        download.performClick()
        SignedInReader.waitFor("the handout's download") { true.takeIf { stored("Colour handout").resourceDownloadStatus == Resources.DOWNLOADED } }
        assertEquals(Resources.ON_CLOUD, stored("Lens notes").resourceDownloadStatus)
        row("Lens notes").findViewById<View>(RR.id.resource_checkbox).performClick()
        download.performClick()
        SignedInReader.waitFor("the notes' download") { true.takeIf { stored("Lens notes").resourceDownloadStatus == Resources.DOWNLOADED } }
        // both are stored, and their rows show them downloaded
        assertTrue(File(stored("Colour handout").localUrl!!.removePrefix("file://")).readText().isNotEmpty())
        assertTrue(File(stored("Lens notes").localUrl!!.removePrefix("file://")).readText().isNotEmpty())
        for (label in listOf("Colour handout", "Lens notes")) {
            SignedInReader.waitFor("$label shown downloaded") { true.takeIf { row(label).findViewById<View>(RR.id.resCompletedImg).visibility == View.VISIBLE } }
        }
    }

    @Test
    fun theSocialToolListsTheDiscussionsOfTheBook() {
        // the flag service turns social on for this reader (the stand-in serves what the test stores)
        LDClient.setFlag("enable-social-mobileapp", true)
        try {
            app.getSharedPreferences(NetworkConfigProviderImpl.PREFERENCES_NAME, 0).edit()
                .putString(NetworkConfigProviderImpl.SOCIAL_API_URL_KEY, server.baseUrl()).commit()
            // the social SDK keeps the first app it was started with in this JVM: the reader starts it again with this one
            MojoSdkInitializer.close()
            // a Reader+ title downloaded from the shelf (an eText title's download needs the device key, which the
            // licence stand-in refuses), opened in the reader
            val reader = openReader("sample-pxe", pxe, "READER_PLUS", download = true)
            // the extraction the reader queued, run as the system runs it; the book's pages are then set up
            val extractor = Robolectric.buildService(EpubExtractorService::class.java).create()
            EpubExtractorService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
                .invoke(extractor.get(), Intent().putExtra(EpubExtractorService.BOOK_INFO, BookInfo().apply {
                    bookId = "sample-pxe"; bookFile = File(BookShelfUtility().getBookDownloadPath(app, "sample-pxe")) })
                    .putExtra("operation", "extract"))
            SignedInReader.waitFor { ViewModelProvider(reader).get(ReaderViewModel::class.java).isBookControllerSet }
            extractor.destroy()
            SignedInReader.call(app, server, "v2/posts", """{"title":"Why does a lens bend light?",
                "content":{"html":"<p>?</p>"},"link":{"id":"${DataManager.productId}","subLink":{"id":"c1","subLink":{"id":"s1"}}}}""")

            // the feature bar shows the social icon; on a phone a tap opens the tool on its own screen
            val icon = reader.findViewById<FeatureBar>(R.id.featureBar).findCachedView(R.id.sidePanelSocial)!!
            assertEquals(View.VISIBLE, icon.visibility)
            icon.performClick()
            var started: Intent? = null
            SignedInReader.waitFor { started = started ?: shadowOf(reader).nextStartedActivityForResult?.intent; started != null }
            val tool = Robolectric.buildActivity(ComponentContainerActivity::class.java, started).setup().get()
            fun titles() = (tool as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MojoSDKFragment>()
                .firstOrNull()?.childFragmentManager?.findFragmentById(com.melvivik.sdk.mojo.social.main.R.id.main_nav_host_fragment)
                ?.let { (it as NavHostFragment).childFragmentManager.primaryNavigationFragment as? PostsFilterFragment }
                ?.viewModel?.state?.value?.posts?.values?.flatten()?.map { it.title }.orEmpty()
            SignedInReader.waitFor { "Why does a lens bend light?" in titles() }
            assertTrue(titles().toString(), "Why does a lens bend light?" in titles())
        } finally {
            LDClient.setFlag("enable-social-mobileapp", null)
            MojoSdkInitializer.close()
        }
    }

    /**
     * The reader's feature bar icon [icon] tapped on a phone: the tool's screen that it starts (set up), with the
     * intent that started it for a result.
     */
    private fun tapTool(reader: VegaReaderActivity, icon: Int): Pair<Intent, ActivityController<ComponentContainerActivity>> {
        reader.findViewById<FeatureBar>(R.id.featureBar).findCachedView(icon)!!.performClick()
        val intent = shadowOf(reader).nextStartedActivityForResult.intent
        assertEquals(ComponentContainerActivity::class.java.name, intent.component!!.className)
        return intent to Robolectric.buildActivity(ComponentContainerActivity::class.java, intent).setup()
    }

    /** [tool] closed as the system closes a finished screen, its result handed to [caller] for [intent]. */
    private fun close(tool: ActivityController<out Activity>, caller: Activity, intent: Intent) {
        tool.pause().stop().destroy()
        shadowOf(caller).receiveResult(intent, shadowOf(tool.get()).resultCode, shadowOf(tool.get()).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun displaySettingsChosenInThePanelReachThePageAndTheReopenedPanel() {
        val reader = OpenedTitle.open(app, server, OpenedTitle.epub)
        val (intent, panel) = tapTool(reader, R.id.sidePanelFontSettings)
        assertEquals(ToolLayoutView.ToolOption.FONT_SETTINGS, intent.getSerializableExtra("Tool_Option"))
        panel.get().findViewById<View>(R.id.colorModeSepia).performClick()
        panel.get().findViewById<SeekBar>(R.id.fontSize).progress = 7
        panel.get().findViewById<View>(R.id.close).performClick()
        close(panel, reader, intent)

        // the page turns sepia and takes the size chosen (step 7 of the reader's scale: 115%)
        val pages = Screens.views(reader.findViewById(R.id.frameHolder)).filterIsInstance<BookPageView>()
        assertTrue(pages.any { shadowOf(it).backgroundColor == Color.parseColor("#F4F2E4") })
        assertTrue(pages.map { shadowOf(it).lastEvaluatedJavascript }.toString(),
            pages.any { shadowOf(it).lastEvaluatedJavascript == "document.body.style.fontSize = '1.15em';" })
        // the panel opens again on the size chosen
        val (_, again) = tapTool(reader, R.id.sidePanelFontSettings)
        assertEquals(7, again.get().findViewById<SeekBar>(R.id.fontSize).progress)
    }

    @Test
    fun searchInTheBookShowsHowManyHitsEachQueryFoundAndItsHistory() {
        // outside Reader+ (an eText entitlement) the book is searched at the search service, not in its local index
        val reader = OpenedTitle.open(app, server, OpenedTitle.pxe, "sample-pxe", "ETEXT")
        Screens.online(app)
        // the reader's annotation sync sets the services' addresses up (SyncConfigurator), the search service's too
        AnnotationSyncManager.syncAnnotations(app)
        var tool = tapTool(reader, R.id.sidePanelSearch).second
        fun input() = tool.get().findViewById<EditText>(R.id.queryInput)
        fun searches() = ViewModelProvider((tool.get() as FragmentActivity).supportFragmentManager.fragments
            .first { it.javaClass.simpleName == "SearchFragment" })[BookSearchViewModel::class.java]
        // the texts of the query's hits, as the results list shows them once the answer (the first page asked for) has arrived
        fun hits(query: String): List<String> {
            SignedInReader.waitFor { searches().state().value!!.let { it.query == query && it.result != null } }
            return Screens.texts(Screens.laidOut(tool.get()).findViewById(R.id.searchResultsView))
        }
        // the hit counts shown: the list's per section (the header row of All results shows none)
        fun counts() = Screens.views(Screens.laidOut(tool.get())).filterIsInstance<TextView>().filter { it.isShown }
            .map { it.text.toString() }.filter { it.matches(Regex("\\d+ results?")) }
        // a word the book does not hold
        input().setText("zebra")
        assertTrue(hits("zebra").none { "Section 1" in it || "lens" in it })
        // two searches whose hit the reader opens: the screen records each and closes on the hit's page
        for (query in listOf("lens", "light")) {
            input().setText(query)
            assertTrue(hits(query).containsAll(listOf("Section 1", "lens · A curved piece of glass that bends light.")))
            assertEquals(listOf("1 result", "1 result"), counts())
            tapText(tool.get().findViewById(R.id.searchResultsView), "Section 1")
            SignedInReader.waitFor { tool.get().isFinishing }
            assertTrue(tool.get().isFinishing)
            tool = tapTool(reader, R.id.sidePanelSearch).second
        }
        // a query of spaces searches nothing: the screen offers the history, and a tap on an entry searches it again
        fun entries(): List<String> {
            input().setText("")
            input().setText("  ")
            return Screens.views(Screens.laidOut(tool.get())).filter { it.id == R.id.search_history_title && it.isShown }
                .map { (it as TextView).text.toString() }.filter { it.isNotEmpty() }
        }
        SignedInReader.waitFor { entries().size == 2 }
        assertEquals(listOf("lens", "light"), entries().sorted())
        tapText(tool.get().findViewById(R.id.searchHistory), "light")
        assertEquals("light", input().text.toString())
        assertTrue(hits("light").contains("Section 1"))
    }

    @Test
    fun aNoteFoundInAPdfWhosePageIdIsNoNumberOpensItsPage() {
        val reader = OpenedTitle.open(app, server, emptyList(), "sample-pdf")
        // a note kept on a page named by its id (a collection's page), not by a number
        Executors.newSingleThreadExecutor().submit { VegaReaderDataBase.getDatabase(app).annotationDao().insertAnnotation(
            Annotations(productId = DataManager.productId, highlightId = "h-intro", pageId = "intro", noteText = "Light bends",
                annotationType = "Note")) }.get()
        val tool = tapTool(reader, R.id.sidePanelSearch).second.get()
        val search = (tool as FragmentActivity).supportFragmentManager.fragments.first { it.javaClass.simpleName == "SearchFragment" }
        // the note's hit selected, as a PDF's search hands it on
        search.javaClass.getDeclaredMethod("navigateToItem", SearchItemModel::class.java).apply { isAccessible = true }
            .invoke(search, SearchItemModel.Note("n1", 1f, "u1", "h-intro", "Note", "", "Intro", "Light bends", "", "Yellow"))
        assertTrue(tool.isFinishing)
        assertTrue(shadowOf(tool).resultIntent.hasExtra("page_number"))
    }

    @Test
    fun aFilterChosenInTheSearchFilterPanelNarrowsTheHits() {
        val reader = OpenedTitle.open(app, server, OpenedTitle.pxe, "sample-pxe", "ETEXT")
        Screens.online(app)
        AnnotationSyncManager.syncAnnotations(app)
        val tool = tapTool(reader, R.id.sidePanelSearch).second.get()
        tool.findViewById<EditText>(R.id.queryInput).setText("lens")
        fun hits() = Screens.texts(Screens.laidOut(tool).findViewById(R.id.searchResultsView))
        val term = "lens · A curved piece of glass that bends light."
        SignedInReader.waitFor { hits().containsAll(listOf("Section 1", term)) }
        // the filter icon opens the panel, whose key-terms row is ticked and applied: the page hit goes
        tool.findViewById<View>(R.id.action_filter).performClick()
        val panel = Screens.laidOut(tool).findViewById<View>(R.id.filterDropdownContainer)
        tapText(panel, "Key terms")
        tapText(panel, "Apply")
        SignedInReader.waitFor { term in hits() && "Section 1" !in hits() }
        assertTrue(hits().toString(), term in hits() && "Section 1" !in hits())
    }

    @Test
    fun searchInTheBookLoadsTheNextPageOfHitsAsTheListIsScrolledToItsEnd() {
        val reader = OpenedTitle.open(app, server, OpenedTitle.pxe, "sample-pxe", "ETEXT")
        Screens.online(app)
        AnnotationSyncManager.syncAnnotations(app)
        val list = tapTool(reader, R.id.sidePanelSearch).second.get().let { tool ->
            tool.findViewById<EditText>(R.id.queryInput).setText("ray")
            tool.findViewById<RecyclerView>(R.id.searchResultsView)
        }
        // the rows the list has laid out on the screen (not all it holds), once its layout passes and delayed scrolls
        // have run
        fun shown() = Screens.texts(list)
        fun settle(done: () -> Boolean) = SignedInReader.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            done()
        }
        // 17 glossary terms name a ray; the screen asks for 15 hits a page, and its overview lists 4 of them
        settle { shown().contains("17 results") }
        assertTrue(shown().toString(), shown().contains("17 results"))
        // the section's footer, at the overview's end, shows all that is loaded: the first page, from its top
        list.scrollToPosition(5)
        settle { list.layoutManager!!.findViewByPosition(5) != null }
        list.layoutManager!!.findViewByPosition(5)!!.findViewById<View>(R.id.showAll).performClick()
        settle { shown().firstOrNull()?.startsWith("ray · ") == true }
        assertEquals(15, list.adapter!!.itemCount)
        // scrolled to its end, the list asks for the next page, and its hits follow
        list.scrollToPosition(14)
        settle { list.adapter!!.itemCount == 17 }
        list.scrollToPosition(16)
        settle { shown().any { it.startsWith("ray tracing · ") } }
        assertTrue(shown().toString(), shown().any { it.startsWith("ray tracing · ") })
    }

    @Test
    fun notesAreCreatedEditedAndDeletedInTheNotebooksEditor() {
        val reader = OpenedTitle.open(app, server, OpenedTitle.pxe, "sample-pxe")
        val (_, tool) = tapTool(reader, R.id.sidePanelNotesPanel)
        val notebook = tool.get().supportFragmentManager.fragments.filterIsInstance<NotebookFragment>().single()
        fun shown() = ViewModelProvider(notebook)[NotesViewModel::class.java].state().value?.notes?.mapNotNull { it.note?.note }?.sorted()
        /** The editor that [open] starts for a result, its text set to [text] and saved, closed back to the notebook. */
        fun edit(open: View, text: String) {
            open.performClick()
            val started = shadowOf(tool.get()).nextStartedActivityForResult.intent
            val editor = Robolectric.buildActivity(CreateEditNoteMobActivity::class.java, started).setup()
            editor.get().findViewById<EditText>(R.id.markdown_edit_text).setText(text)
            editor.get().findViewById<View>(R.id.saveButton).performClick()
            close(editor, tool.get(), started)
        }
        fun card(text: String) = Screens.views(Screens.laidOut(tool.get())).filterIsInstance<MojoNoteItemView>()
            .first { text in Screens.texts(it) }.findViewById<View>(R.id.optionButtonImage)

        // two notes written with the notebook's create button; an empty note can't be saved
        tool.get().findViewById<View>(R.id.notebook_create_note).performClick()
        val empty = Robolectric.buildActivity(CreateEditNoteMobActivity::class.java,
            shadowOf(tool.get()).nextStartedActivityForResult.intent).setup().get()
        assertFalse(empty.findViewById<View>(R.id.saveButton).isEnabled)
        empty.finish()
        edit(tool.get().findViewById(R.id.notebook_create_note), "Light is fast")
        edit(tool.get().findViewById(R.id.notebook_create_note), "Photons carry energy")
        SignedInReader.waitFor { shown() == listOf("Light is fast", "Photons carry energy") }
        assertEquals(listOf("Light is fast", "Photons carry energy"), shown())

        // one opened from its card in the editor's edit mode, changed and saved: listed once, as changed
        edit(card("Light is fast"), "Light is very fast")
        SignedInReader.waitFor { shown() == listOf("Light is very fast", "Photons carry energy") }
        assertEquals(listOf("Light is very fast", "Photons carry energy"), shown())

        // the other deleted from its editor, once the delete screen confirms it
        card("Photons carry energy").performClick()
        val started = shadowOf(tool.get()).nextStartedActivityForResult.intent
        val editor = Robolectric.buildActivity(CreateEditNoteMobActivity::class.java, started).setup()
        editor.get().findViewById<View>(R.id.deleteButton).performClick()
        val asked = shadowOf(editor.get()).nextStartedActivityForResult.intent
        val delete = Robolectric.buildActivity(DeleteNoteMobActivity::class.java, asked).setup()
        delete.get().findViewById<View>(R.id.imgdeleteNote).performClick()
        close(delete, editor.get(), asked)
        close(editor, tool.get(), started)
        SignedInReader.waitFor { shown() == listOf("Light is very fast") }
        assertEquals(listOf("Light is very fast"), shown())
    }

    @Test
    fun theStudyGaugesTotalCountStandsAtTheArcsEnd() {
        val gauge = com.dratetia.study.ui.widget.StudyCircularProgressView(app)
        gauge.totalCard = 12
        gauge.correctCard = 3
        gauge.layout(0, 0, 600, 300)
        var at = android.graphics.PointF()
        gauge.draw(object : android.graphics.Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: android.graphics.Paint) { if (text == "12") at = android.graphics.PointF(x, y) }
        })
        assertTrue("$at", at.x > 300 && at.y < 300)
    }
}
