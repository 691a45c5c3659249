/*
 * Hosts the study screen as a StudyHostFragment and answers its host callbacks with decks, term
 * definitions, progress counts and user info built from reader state in DataManager. Deck content
 * comes from one of two sources chosen by DataManager.bookType: for types 11 and 12 the nested
 * StudyViewModel parses a study guide file into glossary items, and for 13 and 14 GlossaryLoader
 * delivers TermDefSet lists to onTermDefSetsLoaded. Once content is stored in glossaryItems or
 * termDefSets, deck ids are built with buildDeckId and per-deck counts are fetched by a blocking
 * network call on a GlobalScope coroutine. The merged StudyDeck list is then posted through
 * postKeyTermsDeckInfo, while card actions go to openFlashcard, which packs the annotation's
 * location into an Intent for the StudyNavigationView. newInstance must write the arguments and
 * the callback before onCreate and onViewCreated read them.
 */
package com.melvivik.vegareader.belvivio.view

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.annotation2.ApiClientProvider
import app.annotation2.AppConfig
import app.annotation2.CiteBookUtils
import app.config.SyncConfigurator
import app.belvivio.viewmodel.StudyRecommendationViewModel
import analytics3.AnalyticsEvents
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.NavigationData
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.GlossaryItem
import com.melvivik.vegareader.model.MediaList
import com.melvivik.vegareader.belvivio.model.KeyTermDeckActivityRequest
import com.melvivik.vegareader.belvivio.model.StudyGuideBook
import com.melvivik.vegareader.belvivio.model.StudyGuideResponse
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyActivityType
import com.dratetia.study.model.enums.StudyEnvironmentType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.StudyThemeMode
import com.dratetia.study.model.prep.DeckActivity
import com.dratetia.study.model.prep.StudyPrepDeckActivities
import altavo.StudyHostFragment
import study.glossary.GlossaryLoader
import toc.StudyNavigationView
import toc.fileExists
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException

class StudyFragment : StudyHostFragment(), StudyHostFragment.HostCallbacks,
    GlossaryLoader.Callback {

    // fields
    private var glossaryItems: ArrayList<GlossaryItem>? = null
    /**
     * Assigned only by onTermDefSetsLoaded for book types 13 and 14 with a non-empty list.
     */
    private var termDefSets: List<TermDefSet>? = null
    /**
     * Set by newInstance through setStudyCallback; every use is a safe call, so navigation,
     * closing and expand-mode actions do nothing while it is null.
     */
    private var studyCallback: StudyNavigationView? = null
    /**
     * Read from the "flash_card_info" argument in onCreate; when present, getLastLocation prefers
     * it over the deck stored in DataManager.
     */
    private var flashcardInfo: FlashcardInfo? = null
    private var initFromSearch: Boolean = false
    /**
     * Assigned only when the "BOOK_OBJECT" argument exists, and that is the only case where
     * viewModel is created and loadStudyGuideBook runs.
     */
    private lateinit var studyGuideBook: StudyGuideBook
    private lateinit var viewModel: StudyViewModel
    private var fullScreenEnabled = false
    /**
     * Taken from the "CURRENT_THEME" argument in onViewCreated and stays -1 when that argument is
     * missing.
     */
    var currentTheme: Int = -1
        private set

    /**
     * One instance is returned by every getPrepDeckActivities call, whatever the deck; background
     * coroutines fill it with postValue.
     */
    private val progressLiveData = MutableLiveData<StudyPrepDeckActivities>()

    /**
     * Scoped to the activity, so other fragments of the same activity see the chapter title, term
     * sets and recommendations written here.
     */
    private val sharedViewModel: StudyRecommendationViewModel by activityViewModels()

    private fun createKeyTermRequest(deckIds: List<String>) = KeyTermDeckActivityRequest(
        DataManager.userId,
        deckIds,
        true
    )

    /**
     * Calls execute(), which blocks, so every caller runs it inside a GlobalScope coroutine. It
     * returns null when the fragment is not attached, when there is no network, on IOException, on
     * a failed response or with no body, and callers then use zero counts.
     */
    private fun requestDeckActivities(deckIds: List<String>): List<DeckActivity>? {

        // This check comes before requireContext, which would throw on a detached fragment.
        if (!isAdded || isDetached) return null
        val context = requireContext()
        if (!CiteBookUtils.isNetworkConnected(context)) return null

        val request = createKeyTermRequest(deckIds)
        // If getStudyGuideApiCached yields null, call and response stay null and the check below
        // returns null.
        val call = ApiClientProvider.getStudyGuideApiCached()?.fetchKeyTermDeckActivity(request)
        val response = try {
            call?.execute()
        } catch (e: IOException) {
            return null
        }

        // A comparison with true treats a null response and an unsuccessful one alike.
        if (response?.isSuccessful != true) return null

        val deckActivityResponse = response?.body()
        return deckActivityResponse?.deckActivity
    }

    /**
     * Builds one deck per stored glossary item, in list order; an item whose id has no matching
     * activity gets all counts set to 0.
     */
    private fun buildKeyTermDecks(deckIds: List<String>) {
        val glossaryItemList = this.glossaryItems ?: return
        if (glossaryItemList.isEmpty()) return

        // An empty id list skips the network call completely.
        val deckActivityList = if (deckIds.isNotEmpty()) requestDeckActivities(deckIds) else null

        val decks = ArrayList<StudyDeck>()

        for (item in glossaryItemList) {
            // This loop also includes items whose chapterIndex is null; Kotlin prints a null as
            // "null", so with index id "B" such a deck gets the id "B_null" and zero counts.
            val deckId = buildDeckId(
                DataManager.indexId,
                item.chapterIndex.toString()
            )

            // The match ignores case, so with a book type other than 11 the id "B_3" matches an
            // activity whose id is "b_3".
            val deckActivity = deckActivityList?.find { it.deckId.equals(deckId, true) }

            val deck = StudyDeck(
                deckId,
                item.chapterTitle ?: "",
                deckActivity?.totalCards?.toLong() ?: 0L,
                deckActivity?.learnedCards ?: 0,
                deckActivity?.seenCards ?: 0,
                deckActivity?.unseenCards ?: 0,
                DeckType.KEY_TERMS,
                deckActivity?.recentActivity?.correctCards ?: 0,
                deckActivity?.recentActivity?.totalCards ?: 0
            )

            decks.add(deck)
        }

        // This runs on the coroutine's thread rather than the main thread.
        showDeckList(
            StudyDeckList(
                "Key terms",
                "2",
                decks
            )
        )

    }

    /**
     * Same merge as buildKeyTermDecks, except each deck takes its id and title directly from a
     * TermDefSet.
     */
    private fun buildTermDefDecks(deckIds: List<String>) {
        val termDefSetList = this.termDefSets ?: return
        if (termDefSetList.isEmpty()) return

        val deckActivityList = if (deckIds.isNotEmpty()) requestDeckActivities(deckIds) else null

        val decks = ArrayList<StudyDeck>()

        for (termDefSet in termDefSetList) {

            val deckActivity = deckActivityList?.find { it.deckId.equals(termDefSet.id, true) }

            val deck = StudyDeck(
                termDefSet.id,
                termDefSet.title,
                deckActivity?.totalCards?.toLong() ?: 0L,
                deckActivity?.learnedCards ?: 0,
                deckActivity?.seenCards ?: 0,
                deckActivity?.unseenCards ?: 0,
                DeckType.KEY_TERMS,
                deckActivity?.recentActivity?.correctCards ?: 0,
                deckActivity?.recentActivity?.totalCards ?: 0
            )

            decks.add(deck)
        }

        showDeckList(
            StudyDeckList(
                "Key terms",
                "2",
                decks
            )
        )

    }

    /**
     * loadStudyGuide runs before the switch for every book type and reads its files on the calling
     * thread; only types 11 and 12 observe its result.
     */
    private fun loadStudyGuideBook() {
        this.viewModel.loadStudyGuide(studyGuideBook)

        when (DataManager.bookType) {
            11,
            12 ->
                this.viewModel.getGlossaryItems().observe(viewLifecycleOwner) { onGlossaryLoaded(it) }

            13,
            14 -> {
                context?.let { ctx ->
                    CiteBookUtils.getStudyGuideMediaPath(
                        DataManager.productId,
                        ctx
                    )
                    // The fragment itself is passed as the callback, so the results arrive in
                    // onTermDefSetsLoaded; with no context, nothing is loaded.
                    GlossaryLoader.loadGlossaryAsync(ctx, this)
                }
            }

            else -> activity?.finish()
        }
    }

    /**
     * Collects one id for each item with a non-null chapterIndex. The fold does not remove
     * duplicates, so two items for chapter 4 give the same id twice.
     */
    private fun onGlossaryLoaded(list : ArrayList<GlossaryItem>?) {
        if (list != null && list.isNotEmpty()) {
            this.glossaryItems = list
            val distinctDeckIds = list.fold(ArrayList<String>()) { acc, item ->
                if (item.chapterIndex != null) {
                    val deckId = buildDeckId(
                        DataManager.indexId,
                        item.chapterIndex.toString()
                    )

                    acc.add(deckId)
                }

                acc
            }

            // Runs on a background coroutine because buildKeyTermDecks makes a blocking request.
            GlobalScope.launch { buildKeyTermDecks(distinctDeckIds) }
        }
    }


    /**
     * Looks up the annotation by card id in the shared view model; with no annotation the Intent
     * is built but never sent.
     */
    private fun openFlashcard(cardId: String) {
        val annotation = sharedViewModel.getAnnotations(cardId)

        val intent = Intent()
        intent.putExtra("Flashcard_Id", cardId)
        intent.putExtra("flashcard_nav_from_study_deck", true)
        if (annotation != null) {
            when (DataManager.bookType) {
                // Types 13 and 14 locate the card by XPath and page id, and type 10 by
                // NavigationData built from the highlight.
                13, 14 -> {
                    val startOffsetXpath = annotation.startOffsetXpath
                    if (startOffsetXpath != null) {
                        intent.putExtra("xpath_value", startOffsetXpath)
                    }
                }

                10 -> {
                    val highlight = Annotations.toHighlight(annotation)
                    val navigationData = NavigationData.CREATOR.toNavigationData(highlight)
                    intent.putExtra("nav_data", navigationData)
                }

                else -> {}
            }

            if (DataManager.bookType == 13 || DataManager.bookType == 14) {
                intent.putExtra("page_id", annotation.pageId ?: "")
            } else {
                // page numbers are shifted by one between the annotation and the reader depending on book type
                val pageNumber = when (DataManager.bookType) {
                    10 -> {
                        try {
                            // A page number of "12" becomes "11", while a null gives "0" and a
                            // non-numeric value such as "x12" throws and gives "0".
                            annotation.pageNumber?.toInt()?.minus(1)?.toString() ?: "0"
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            "0"
                        }
                    }

                    11 -> {
                        // Only legacy annotations whose page id is all digits are shifted, so "7"
                        // becomes "8"; any other page id is passed as it is.
                        if (DataManager.isLegacyAnnotation && annotation.pageId?.let {
                                TextUtils.isDigitsOnly(
                                    it
                                )
                            } == true) {
                            try {
                                (annotation.pageId ?: "0").toInt().plus(1).toString()
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                                "0"
                            }
                        } else {
                            annotation.pageId ?: "0"
                        }
                    }

                    else -> annotation.pageId ?: "0"
                }
                intent.putExtra("page_number", pageNumber)
            }
            if (DataManager.bookType == 12) {
                // Type 12 also passes the annotation id as "Highlight_Id".
                intent.putExtra("Highlight_Id", annotation.id)
            }

            // The result goes back through the StudyNavigationView with request code 10001;
            // nothing is started while studyCallback is null.
            this.studyCallback?.startActivityForResult(intent, 10001)
        }
    }

    /**
     * Rebuilds the decks from stored content each time the card list is shown, so the counts are
     * fetched again; when nothing is stored yet, no request is made.
     */
    override fun onCardListShown() {

        when (DataManager.bookType) {
            11, 12 -> {
                val glossaryList = this.glossaryItems
                if (!glossaryList.isNullOrEmpty()) {
                    val distinctDeckIds = glossaryList.fold(ArrayList<String>()) { acc, item ->

                        if (item.chapterIndex != null) {

                            val deckId = buildDeckId(
                                DataManager.indexId,
                                item.chapterIndex.toString()
                            )

                            acc.add(deckId)
                        }

                        acc
                    }

                    GlobalScope.launch { buildKeyTermDecks(distinctDeckIds) }

                }
            }

            13, 14 -> {
                val list = this.termDefSets


                if (list != null && list.isNotEmpty()) {

                    // Term set ids are used directly as deck ids, with no buildDeckId step.
                    val distinctDeckIds = list.map { it.id }
                    GlobalScope.launch { buildTermDefDecks(distinctDeckIds) }

                }
            }

            else -> {}
        }
    }

    /**
     * Ignores results for other book types and empty lists, so termDefSets keeps any earlier
     * value.
     */
    override fun onTermDefSetsLoaded(termDefList: List<TermDefSet>) {
        when (DataManager.bookType) {
            13, 14 -> {
                if (termDefList.isNotEmpty()) {
                    this.termDefSets = termDefList

                    val distinctDeckIds = termDefList.map { it.id }
                    GlobalScope.launch { buildTermDefDecks(distinctDeckIds) }
                }
            }

            else -> {}
        }
    }

    override fun getUserInfo(): StudyUserInfo {
        // Any endpoint other than PROD or QA maps to STAGING.
        val env = AppConfig.serverEndpoint.run {
            when (this) {
                SyncConfigurator.Environment.PROD -> StudyEnvironmentType.PRODUCTION
                SyncConfigurator.Environment.QA -> StudyEnvironmentType.QA
                else -> StudyEnvironmentType.STAGING
            }
        }
        return StudyUserInfo(
            DataManager.userId,
            DataManager.productId,
            "",
            DataManager.productId,
            env,
            DataManager.studyTenantId,
            DataManager.studyTenantKey
        )
    }

    /**
     * A null or empty id clears DataManager.deckId, but the deck title is copied in every case
     * before the study panel is closed.
     */
    override fun onLastLocationChanged(studyLastLocation: StudyLastLocation) {
        if (!TextUtils.isEmpty(studyLastLocation.id)) {
            DataManager.deckId = studyLastLocation.id
        } else {
            DataManager.deckId = null
        }

        DataManager.deckTitle = studyLastLocation.deckName
        studyCallback?.closeStudy()
    }

    /**
     * Arguments come first: with both card and deck ids the location points to the card, with only
     * a deck id it points to the deck, and otherwise it is empty. A non-null flashcardInfo with no
     * deck id gives an empty location even when DataManager.deckId is set. With no flashcardInfo,
     * the stored deck id and last activity are used.
     */
    override fun getLastLocation(): StudyLastLocation {

        if (flashcardInfo != null) {
            return if (!TextUtils.isEmpty(flashcardInfo?.cardId) && !TextUtils.isEmpty(flashcardInfo?.deckId)) {
                StudyLastLocation(
                    "", "", flashcardInfo?.deckId,
                    flashcardInfo?.cardId, "", "", initFromSearch
                )
            } else if (!TextUtils.isEmpty(flashcardInfo?.deckId)) {
                StudyLastLocation("", "", flashcardInfo?.deckId, "", "", "", initFromSearch)
            } else {
                StudyLastLocation()
            }
        } else if (!TextUtils.isEmpty(DataManager.deckId)) {
            return StudyLastLocation(
                DataManager.lastActivity ?: "",
                "",
                DataManager.deckId ?: "",
                "",
                "",
                "",
                false
            )
        }
        return StudyLastLocation()
    }

    /**
     * Returns the shared LiveData at once. A value is posted later only when the request yields at
     * least one activity and exactly one stored item's id equals the first activity's id exactly;
     * singleOrNull gives null for zero or several matches. Because one LiveData serves every deck,
     * a new observer first receives the value posted last, which may belong to another deck.
     */
    override fun getPrepDeckActivities(deckId: String): LiveData<StudyPrepDeckActivities> {


        when (DataManager.bookType) {
            11, 12 -> {
                val list = this.glossaryItems

                if (!list.isNullOrEmpty()) {
                    GlobalScope.launch {
                        val deckActivities = requestDeckActivities(listOf(deckId))

                        if (!deckActivities.isNullOrEmpty()) {
                            val deckActivity = deckActivities[0]

                            val item = glossaryItems?.filter { item ->
                                val id = buildDeckId(
                                    DataManager.indexId,
                                    item.chapterIndex.toString()
                                )
                                deckActivity.deckId == id
                            }?.singleOrNull()

                            item?.let {

                                // The id rebuilt here equals deckActivity.deckId, since the filter
                                // above matched on it.
                                progressLiveData.postValue(
                                    StudyPrepDeckActivities(
                                        arrayListOf(
                                            DeckActivity(
                                                buildDeckId(
                                                    DataManager.indexId,
                                                    it.chapterIndex.toString()
                                                ),
                                                deckActivity.learnedCards,
                                                deckActivity.seenCards,
                                                deckActivity.unseenCards,
                                                deckActivity.favoriteCards,
                                                deckActivity.correctCards,
                                                deckActivity.totalCards,
                                                deckActivity.recentActivity
                                            )
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            }

            13, 14 -> {
                val list = this.termDefSets

                if (list != null && list.isNotEmpty()) {
                    GlobalScope.launch {
                        val deckActivities = requestDeckActivities(listOf(deckId))

                        if (!deckActivities.isNullOrEmpty()) {
                            val deckActivity = deckActivities[0]

                            val termDefSet = this@StudyFragment.termDefSets
                                ?.filter { deckActivity.deckId == it.id }
                                ?.singleOrNull()

                            termDefSet?.let {

                                progressLiveData.postValue(
                                    StudyPrepDeckActivities(
                                        arrayListOf(
                                            DeckActivity(
                                                it.id,
                                                deckActivity.learnedCards,
                                                deckActivity.seenCards,
                                                deckActivity.unseenCards,
                                                deckActivity.favoriteCards,
                                                deckActivity.correctCards,
                                                deckActivity.totalCards,
                                                deckActivity.recentActivity
                                            )
                                        )
                                    )
                                )
                            }
                        }
                    }
                }

            }

            else -> {}
        }

        return progressLiveData
    }

    /**
     * Launch Study events are not forwarded. Create Deck sets AppConfig.flag to true and Delete
     * Deck sets it to false before logging. A missing event_action yields null, and Kotlin's
     * nullable equals returns false, so that event is logged.
     */
    override fun logEvent(extras: Bundle) {

        if (!extras.getString("event_action")
                .equals("Launch Study", true)
        ) {

            if (extras.getString("event_action")
                    .equals("Create Deck", true)
            ) {
                AppConfig.flag = true
            }

            if (extras.getString("event_action")
                    .equals("Delete Deck", true)
            ) {
                AppConfig.flag = false
            }

            AnalyticsEvents.logStudyEvent(extras)
        }

    }

    /**
     * Pushes the matching deck's term set into the shared view model and returns that view model's
     * LiveData. With no match, the returned LiveData still holds whatever term set was set last.
     */
    override fun getTermDefs(item: StudyDeck): LiveData<TermDefSet?> {

        val deckId = item.deckId

        when (DataManager.bookType) {
            11, 12 -> {
                this.glossaryItems?.forEach { glossaryItem ->
                    val itemDeckId =
                        buildDeckId(DataManager.indexId, glossaryItem.chapterIndex.toString())

                    // Types 11 and 12 also publish the chapter title and preferred card ids, and
                    // convert the glossary item with GlossaryLoader. The deck id given to
                    // setDeckId is the book index id, or "" when that id is null.
                    if (deckId == itemDeckId) {
                        sharedViewModel.setChapterTitle(glossaryItem.chapterTitle)
                        sharedViewModel.setPreferredCardIds(glossaryItem.keys)
                        val termDefSet: TermDefSet = GlossaryLoader.getTermDefSet(glossaryItem)
                        sharedViewModel.setTermDefSet(termDefSet)
                        sharedViewModel.postTermDefSet(termDefSet)
                        sharedViewModel.setDeckId(DataManager.indexId ?: "")
                    }
                }
            }

            13, 14 -> {
                this.termDefSets?.forEach { termDefSet ->
                    if (deckId == termDefSet.id) {
                        sharedViewModel.setTermDefSet(termDefSet)
                        sharedViewModel.postTermDefSet(termDefSet)
                        sharedViewModel.setDeckId(DataManager.indexId ?: "")
                    }
                }

            }

            else -> {}
        }

        @Suppress("UNCHECKED_CAST")
        return sharedViewModel.getTermDefSet() as LiveData<TermDefSet?>
    }

    /**
     * Reads the flashcard info and the search flag before super.onCreate: on tablets from the
     * fragment arguments, on phones from the activity's intent extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setListener2(this)

        this.flashcardInfo = arguments?.getParcelable<FlashcardInfo>("flash_card_info")

        initFromSearch = if (isTablet()) {
            arguments?.getBoolean("isInitFromSearch", false) == true
        } else {
            activity?.intent?.extras?.getBoolean("isInitFromSearch", false) == true
        }

        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For type 11 the companion's language is set through languageSetter, and buildDeckId
        // includes it, so ids built before the setter runs use the current value, "en_us" by
        // default.
        if (DataManager.bookType == 11) {
            CiteBookUtils.findGlossaryLanguage(languageSetter)
        }

        // Without a book argument, studyGuideBook and viewModel stay uninitialized, nothing is
        // loaded for any book type, and an empty key-terms list is shown.
        this.arguments?.getParcelable<StudyGuideBook?>("BOOK_OBJECT")?.let {
            studyGuideBook = it
            viewModel = ViewModelProvider(this).get(StudyViewModel::class.java)
            this.loadStudyGuideBook()
        } ?: run {
            showDeckList(StudyDeckList("Key terms", "2", ArrayList()))
        }

        currentTheme = arguments?.getInt("CURRENT_THEME", -1) ?: -1
        fullScreenEnabled = arguments?.getBoolean("IS_FULL_SCREEN_ENABLED") == true

        AnalyticsEvents.trackScreenView("Study")
    }

    private fun isTablet() = resources.getBoolean(R.bool.is_tablet)

    private fun showDeckList(deckList: StudyDeckList) {
        postKeyTermsDeckInfo(deckList)
    }

    /**
     * Phones get the drop-down and tablets get the close control; the two results are always
     * opposite.
     */
    override fun isDropDownEnabled(): Boolean {
        return !isTablet()
    }

    override fun isCloseEnabled(): Boolean {
        return isTablet()
    }

    override fun isTablet2(): Boolean {
        return isTablet()
    }

    override fun onTermActivity(termDef: TermDef, studyActivityType: StudyActivityType, numCorrect: Int) {
        sharedViewModel.onQuizActivity(termDef, studyActivityType, numCorrect)
    }

    override fun getRecommendations(
        includeCardList: Boolean,
        includeDeckList: Boolean
    ): LiveData<StudyRecommendation?> {
        @Suppress("UNCHECKED_CAST")
        return sharedViewModel.getRecommendations(includeCardList, includeDeckList) as LiveData<StudyRecommendation?>
    }

    override fun onTermAction(termDef: TermDef, deckId: String, cardId: String) {
        openFlashcard(cardId)
    }

    /**
     * Both close callbacks only ask the StudyNavigationView to refresh.
     */
    override fun onClose() {
        studyCallback?.onRefresh()
    }

    /** Closing from the card list closes the study panel in the reader. */
    override fun onClose2() {
        studyCallback?.onRefresh()
    }

    override fun isShowViewInContent(): Boolean {
       return DataManager.enableStudyViewInContent
    }

    override fun isShowAiCreatedDecks(): Boolean {
      return DataManager.showAiCreatedDecks;
    }

    override fun getStudyThemeStyle2(): Int {
        return CiteBookUtils.getStudyThemeRes()
    }

    /**
     * The mode is stored on the StudyNavigationView, and getExpandMode reads it back from there,
     * returning COLLAPSE while no callback is set.
     */
    fun onExpandModeSelected(mode: StudyExpandMode) {
        studyCallback?.expandMode = mode
    }

    override fun onExpandModeChanged(mode: StudyExpandMode) {
        studyCallback?.applyExpandMode(mode)
    }

    override fun getExpandMode(): StudyExpandMode {
        return studyCallback?.expandMode ?: StudyExpandMode.COLLAPSE
    }

    override fun getExpandMode3(): StudyExpandMode {
        return getExpandMode()
    }

    /**
     * Copies the sync headers and drops entries whose value is null; a null header map gives an
     * empty result.
     */
    override fun getToken(): HashMap<String, String> {
        return HashMap(SyncConfigurator.getHeaders().orEmpty().mapNotNull { (key, value) -> value?.let { key to it } }.toMap())
    }

    fun setFullScreenMode(enabled: Boolean) {
        fullScreenEnabled = enabled
    }

    fun reloadDeckList() {
        refreshFragment()
    }

    fun setStudyCallback(studyNavigationView: StudyNavigationView) {
        this.studyCallback = studyNavigationView
    }

    /**
     * Hand-written Parcelable: the constructor must read the strings in the same order
     * writeToParcel writes them, cardId first and then deckId. Both equals and hashCode compare
     * the two nullable ids by value.
     */
    class FlashcardInfo(val cardId: String?, val deckId: String?) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cardId)
            parcel.writeString(deckId)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FlashcardInfo) return false

            if (cardId != other.cardId) return false
            if (deckId != other.deckId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = cardId?.hashCode() ?: 0
            result = 31 * result + (deckId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "FlashcardInfo(cardId=$cardId, deckId=$deckId)"
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FlashcardInfo> {
                override fun createFromParcel(parcel: Parcel): FlashcardInfo {
                    return FlashcardInfo(parcel)
                }

                override fun newArray(size: Int): Array<FlashcardInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Created with ViewModelProvider(this), so it is scoped to this fragment and its glossary
     * LiveData is not shared with the activity.
     */
    class StudyViewModel : ViewModel() {
        private val glossaryItemsLiveData = MutableLiveData<ArrayList<GlossaryItem>>()

        /**
         * Joins each glossary reference with the first media reference that has the same
         * chapterIndex; without a match, or with no media list, the media count and URN are null.
         */
        private fun buildGlossaryItems(rsp: StudyGuideResponse, mediaList: MediaList?) : ArrayList<GlossaryItem> {
            val list = ArrayList<GlossaryItem>()

            rsp.glossaryRef?.forEach {ref ->
                val media = mediaList?.mediaRef?.firstOrNull {it.chapterIndex == ref.chapterIndex}
                val item = GlossaryItem(
                    ref.chapterIndex,
                    ref.chapterImage,
                    ref.chapterTitle,
                    ref.lastReviewedDate,
                    ref.keys,
                    media?.mediaCount,
                    media?.chapterUrn
                )

                list.add(item)
            }

            return list
        }

        /**
         * When the path is missing, the file does not exist or no text is read, nothing is posted
         * and observers of getGlossaryItems never fire. The media file is optional.
         */
        fun loadStudyGuide(studyGuideBook: StudyGuideBook) {
            studyGuideBook.studyGuidePath?.let {path ->
                if (path.fileExists()) {
                    CiteBookUtils.readFileText(path)?.let {text ->
                        val studyGuideResponse: StudyGuideResponse =
                            Gson().fromJson(text, object : TypeToken<StudyGuideResponse>() {}.type)

                        var mediaList: MediaList? = null
                        studyGuideBook.studyGuideMediaPath?.let {mediaPath ->
                            if (mediaPath.fileExists()) {
                                CiteBookUtils.readFileText(mediaPath)?.let { text ->
                                    mediaList = Gson().fromJson(text, object : TypeToken<MediaList>() {}.type)
                                }
                            }
                        }

                        // postValue lets this work from any thread; the list is delivered to
                        // observers on the main thread.
                        glossaryItemsLiveData.postValue(buildGlossaryItems(studyGuideResponse, mediaList))
                    }
                }
            }
        }

        fun getGlossaryItems() = this.glossaryItemsLiveData
    }

    companion object {
        /**
         * Shared by all instances through the companion, and changed only by languageSetter.
         */
        var language = "en_us"
        private val languageSetter = { i: String -> language = i }

        /**
         * Theme values 2 and 3 map to SEPIA and DARK, and every other value to LIGHT. The raw
         * theme number is also stored as CURRENT_THEME.
         */
        fun newInstance(
            studyGuideBook: StudyGuideBook?,
            studyCallback: StudyNavigationView,
            isFullScreenEnabled: Boolean = false,
            flashcardInfo: FlashcardInfo? = null, 
            initFromSearch: Boolean = false
        ): StudyFragment {
            val fragment = StudyFragment()
            val args = Bundle()
            val themeMode = when (DataManager.currentTheme) {
                2 -> StudyThemeMode.SEPIA.name
                3 -> StudyThemeMode.DARK.name
                1 -> StudyThemeMode.LIGHT.name
                else -> StudyThemeMode.LIGHT.name
            }
            studyGuideBook?.let {
                args.putParcelable("BOOK_OBJECT", it)
            }
            args.putBoolean("IS_FULL_SCREEN_ENABLED", isFullScreenEnabled)
            args.putString("theme_mode", themeMode)
            args.putInt("CURRENT_THEME", DataManager.currentTheme)
            args.putParcelable("flash_card_info", flashcardInfo)
            args.putBoolean("isInitFromSearch", initFromSearch)
            args.putBoolean("illustration_enabled", DataManager.isIllustrationEnabled)
            fragment.arguments = args
            // The callback is set on the instance rather than written into the arguments Bundle.
            fragment.setStudyCallback(studyCallback)
            return fragment
        }

        // book type 11 decks also carry the glossary language
        fun buildDeckId(bookIndexId: String?, chapterIndex: String): String {
            // With index id "B1", language "en_us" and chapter "4", type 11 gives "B1_en_us_4" and
            // other types give "B1_4"; a null index id is printed as "null".
            return if (DataManager.bookType == 11) {
                "${bookIndexId}_${language}_$chapterIndex"
            } else {
                "${bookIndexId}_$chapterIndex"
            }
        }
    }
}
