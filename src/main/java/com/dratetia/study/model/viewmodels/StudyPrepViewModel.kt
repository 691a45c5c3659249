/*
 * Holds the state behind a study-prep flow and talks to a remote study service for decks,
 * questions, favourites, activities and recommendations. Reading runs as a LiveData chain: a deck
 * id put into termDefSetInputLiveData loads that deck's questions as a TermDefSet, and each new
 * set triggers a recommendation request whose response becomes a StudyRecommendation with an
 * interactive type per card. Two forever observers copy both results into public LiveData, and
 * onCleared removes them. Write methods launch a coroutine, call the service, patch the cached
 * studyPrepFlashcardData and termDefSetLiveData where needed, then report through callbacks on the
 * main thread. setUserInfo and listener must be set before any network call.
 */
package com.dratetia.study.model.viewmodels

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.callbacks.DeckCallbacks
import app.callbacks.ItemCallbacks
import com.melvivik.flashcards.lib.model.Deck
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.api.StudyPrepInterface
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckInfo
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyActivityType
import com.dratetia.study.model.enums.StudyEnvironmentType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.ext.toStudyDeck
import com.dratetia.study.model.prep.Favourite
import com.dratetia.study.model.prep.LocationReference
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.dratetia.study.model.prep.StudyPrepActivity
import com.dratetia.study.model.prep.StudyPrepActivityEvent
import com.dratetia.study.model.prep.StudyPrepActivityEventType
import com.dratetia.study.model.prep.StudyPrepActivityRequest
import com.dratetia.study.model.prep.StudyPrepActivityResponse
import com.dratetia.study.model.prep.StudyPrepAnswer
import com.dratetia.study.model.prep.StudyPrepCardFavourites
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.model.prep.StudyPrepDeckActivities
import com.dratetia.study.model.prep.StudyPrepDeckModel
import com.dratetia.study.model.prep.StudyPrepDecks
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepProgress
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.model.prep.StudyPrepRecommendationRequest
import com.dratetia.study.model.prep.StudyPrepRecommendationResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import network.ApiResult
import network.ServiceFactory
import altavo.StudyHostFragment
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Random
import java.util.TimeZone
import java.util.UUID

/**
 * The suppressed lint check concerns the SimpleDateFormat in the companion, which is built without
 * an explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
class StudyPrepViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Interactive type given to the card being processed in prepareRecommendation.
     * previousInteractive holds the type given to the card before it. Both are reset at the start
     * of every prepareRecommendation call.
     */
    private var currentInteractive: String? = null
    private var previousInteractive: String? = null
    /**
     * Passed to ServiceFactory every time studyInterface is read. The getter asserts it non-null,
     * so every network method fails until it is set.
     */
    var listener: StudyHostFragment.HostCallbacks? = null
    /**
     * Filled by setUserInfo. Reading any of these lateinit fields before that call throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var baseUrl: String
    internal lateinit var userId: String
    internal lateinit var tenantId: String
    internal lateinit var tenantKey: String
    var isFromDeckScreen: Boolean = false
    /**
     * Source of ids for request bodies. createDeck and editDeck take the book id from it, falling
     * back to bookOrProductId, and createFlashCard and createNoteViaFlashCard assert its userId
     * non-null.
     */
    internal var userInfo: StudyUserInfo? = null

    /**
     * Only ever replaced by a non-null value, through setChapterId.
     */
    private var chapterId: String? = null
    /**
     * Reset to zero by createDeck and editDeck, and raised by one on each successful
     * createFlashCard.
     */
    var newCardCountForCurrentDeck: Long = 0

    /**
     * Its deckType picks the branch prepareRecommendation uses for each card. It also decides
     * whether prepareDistractions offers terms or definitions.
     */
    var currentDeck: StudyDeck? = null
    var studyDeckInfo: StudyDeckInfo? = null
    var keyTermsDeckInfo: MutableLiveData<StudyDeckList> = MutableLiveData()
    /**
     * editDeck searches this list by id so that a rename keeps the deck's other fields.
     */
    var prepDeckList: ArrayList<StudyPrepDeck>? = null
    var showAiCreatedDecks: Boolean = false

    /**
     * Like chapterId, only replaced by non-null values, through setHighlightInfo.
     */
    private var highlightInfo: StudyHighlightLocation? = null
    /**
     * Raw question data for the current deck. fetchQuestionsByDeck replaces it. The create, delete
     * and favourite methods swap in edited copies, and editFlashcard edits it in place.
     * prepareRecommendation reads each question's server answers and kind from it.
     */
    var studyPrepFlashcardData: StudyPrepFlashCard? = null
    /**
     * Many methods assert this non-null. setCurrentDeckId also feeds it into the question-loading
     * chain.
     */
    internal var currentDeckId: String? = null
    private val studyPrepCardList: MutableList<StudyPrepFlashCard> = mutableListOf()

    /**
     * Public output for the current deck's cards. termDefSetObserver relays the chain into it,
     * prepareRecommendation posts to it when store is true, and the card edit methods and clear
     * write to it directly.
     */
    internal val termDefSetLiveData: MutableLiveData<TermDefSet> = MutableLiveData()
    /**
     * Starts with a null value through createRecommendationsLiveData. It receives the chain's
     * results via recommendationObserver and the refreshed recommendations posted by
     * onQuizActivity. getRecommendations sets it back to null when it starts a new fetch.
     */
    private val recommendationsLiveData: MutableLiveData<StudyRecommendation?> by lazy { createRecommendationsLiveData() }
    /**
     * Deck id that drives the question chain. Each new value makes switchMap start a fresh
     * fetchQuestionsByDeck.
     */
    private val termDefSetInputLiveData: MutableLiveData<String> by lazy(TermDefSetInputLiveDataFactory)
    /**
     * Deck id that drives the favourites recommendation chain in
     * favRecommendationsLiveDataInternal.
     */
    private val favRecommendationInputLiveData: MutableLiveData<String> by lazy(FavRecommendationInputLiveDataFactory)

    // Internal
    private val termDefSetLiveDataInternal: LiveData<TermDefSet> = termDefSetInputLiveData.switchMap { deckId ->
        return@switchMap fetchQuestionsByDeck(deckId)
    }

    // Internal
    private val recommendationsLiveDataInternal: LiveData<StudyRecommendation?> = termDefSetLiveDataInternal.switchMap { termDefSet->
        return@switchMap createRecommendationLiveData(termDefSet)
    }

    /**
     * Each new deck id starts a new favourites request. switchMap only reacts while its result has
     * an active observer, and init does not observe this one. It therefore runs only once a caller
     * observes what getRecommendations(true) returns.
     */
    private val favRecommendationsLiveDataInternal: LiveData<StudyRecommendation?> = favRecommendationInputLiveData.switchMap { deckId->
        return@switchMap createFavoriteRecommendationLiveData(deckId)
    }

    /**
     * Copies each set from the chain into termDefSetLiveData, so chain results and direct writes
     * share one output.
     */
    private val termDefSetObserver = Observer<TermDefSet> {
        termDefSetLiveData.value = it
    }

    /**
     * Copies each chain recommendation into recommendationsLiveData, the LiveData that
     * getRecommendations hands out.
     */
    private val recommendationObserver = Observer<StudyRecommendation?> {
        recommendationsLiveData.value = it
    }

    /**
     * observeForever keeps both chains active for the life of the view model, so setting
     * termDefSetInputLiveData alone starts the network fetches. Kotlin runs initializers in
     * declaration order. Moving this block above the chain properties or the observers would
     * therefore pass null fields.
     */
    init {
        termDefSetLiveDataInternal.observeForever(termDefSetObserver)
        recommendationsLiveDataInternal.observeForever(recommendationObserver)
    }

    /**
     * Builds the favourites-only recommendation from the set already held in termDefSetLiveData,
     * not from a set loaded for deckId. A missing or EMPTY set yields a LiveData that already
     * holds EMPTY. Otherwise a request is sent. Success maps the response through
     * prepareRecommendation, which also resets the interactive rotation and re-posts the set.
     * Failure sets EMPTY, and an exception leaves the LiveData without any value.
     */
    private fun createFavoriteRecommendationLiveData(deckId: String): LiveData<StudyRecommendation?> {
        Log.d(TAG, "createFavoriteRecommendationLiveData: $deckId")
        val termDefSet = this@StudyPrepViewModel.termDefSetLiveData.value
        return if (termDefSet == null || termDefSet == TermDefSet.EMPTY) {
            MutableLiveData<StudyRecommendation?>().apply {
                value = StudyRecommendation.EMPTY
            }
        } else {
            val recommendationLiveData = MutableLiveData<StudyRecommendation?>()
            // The results are assigned with value, which LiveData accepts only on the main thread,
            // so the coroutine runs on Dispatchers.Main.
            viewModelScope.launch(Dispatchers.Main) {
                val api = studyInterface
                // The two string arguments are the same pair that createRecommendationLiveData
                // sends only when favoritesOnly is true.
                val recommendationRequest = StudyPrepRecommendationRequest(
                    deckId,
                    userId,
                    "FAVORITE",
                    "PREFERENCE"
                )
                try {
                    // make the call
                    val result = api.fetchStudyPrepRecommendation(
                        tenantId,
                        tenantKey,
                        recommendationRequest
                    )

                    // set the state
                    if (result is ApiResult.Success<*>) {
                        val recommendationResponse =
                            result.data as StudyPrepRecommendationResponse
                        recommendationLiveData.value = prepareRecommendation(termDefSet, recommendationResponse)
                    } else if (result is ApiResult.Failure) {
                        recommendationLiveData.value = StudyRecommendation.EMPTY
                    }
                } catch (e: Exception) {
                    // Observers of the returned LiveData then never receive a value for this
                    // request.
                    e.printStackTrace()
                }
            }
            recommendationLiveData
        }
    }

    /**
     * Builds one activity record for a single card event. The UTC time fills both date positions
     * of the record, and a fresh random UUID is its id. The event carries the label mapped from
     * type, plus the score. For example, ANSWER with score 1 gives one event with ANSWERED's label
     * and score 1. Any type outside the four mapped ones gets an empty label.
     */
    private fun createPlaActivity(sessionId: String, termDef: TermDef, type: StudyActivityType, score: Int): StudyPrepActivity {
        val now = Date()
        val slickDate: String = activityDateTimeFormat.format(now)
        var slickEventType = when(type) {
            StudyActivityType.FAVORITE -> StudyPrepActivityEventType.FAVORITE.label
            StudyActivityType.UN_FAVORITE -> StudyPrepActivityEventType.UN_FAVORITE.label
            StudyActivityType.ANSWER -> StudyPrepActivityEventType.ANSWERED.label
            StudyActivityType.SKIP -> StudyPrepActivityEventType.SKIPPED.label
            else -> ""
        }
        val slickTime = StudyPrepActivityEvent(slickEventType, slickDate, score)
        val uuid = UUID.randomUUID().toString()
        val cardId = termDef.id
        // A card without a type is reported as a flashcard.
        val cardKind: String = termDef.cardType ?: StudyInteractive.FLASHCARDS.type
        val eventList: List<StudyPrepActivityEvent> = listOf(slickTime)
        return StudyPrepActivity(uuid, cardId, cardKind, sessionId, slickDate, slickDate, eventList)
    }

    /**
     * Runs when fetchQuestionsByDeck emits a set, and asks the service which cards to study next.
     * The request names currentDeckId, not termDefSet.id, so currentDeckId must be non-null when
     * this runs. The switchMap calls it with the default favoritesOnly = false, so both filter
     * arguments are null. Success maps through prepareRecommendation, failure gives EMPTY, and an
     * exception leaves no value.
     */
    private fun createRecommendationLiveData(termDefSet: TermDefSet, favoritesOnly: Boolean = false): LiveData<StudyRecommendation?> {
        Log.d(TAG, "createRecommendationLiveData: ${termDefSet.id}")
        // This transformation happens when fetchQuestionsByDeck ends.
        return if (termDefSet == TermDefSet.EMPTY) {
            // An EMPTY set maps to null rather than EMPTY, the same value getRecommendations sets
            // when it begins a fetch.
            MutableLiveData<StudyRecommendation?>().apply {
                value = null
            }
        } else {
            val recommendationLiveData = MutableLiveData<StudyRecommendation?>()
            viewModelScope.launch(Dispatchers.Main) {
                val api = studyInterface
                val recommendationRequest = StudyPrepRecommendationRequest(
                    this@StudyPrepViewModel.currentDeckId!!,
                    userId,
                    if(favoritesOnly) "FAVORITE" else null,
                    if(favoritesOnly) "PREFERENCE" else null
                )
                try {
                    // make the call
                    val result = api.fetchStudyPrepRecommendation(
                        tenantId,
                        tenantKey,
                        recommendationRequest
                    )

                    // set the state
                    if (result is ApiResult.Success<*>) {
                        val recommendationResponse =
                            result.data as StudyPrepRecommendationResponse
                        recommendationLiveData.value = prepareRecommendation(termDefSet, recommendationResponse)
                    } else if (result is ApiResult.Failure) {
                        recommendationLiveData.value = StudyRecommendation.EMPTY
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            recommendationLiveData
        }
    }

    /**
     * Loads all questions of a deck. The path is baseUrl plus the questions endpoint with deckId
     * substituted; deck d1, for example, gives api/v2/questions?deckId=d1 after baseUrl. On
     * success the raw response is cached in studyPrepFlashcardData and transformed into a
     * TermDefSet. Failure and exceptions both emit EMPTY, so the recommendation step still runs
     * and produces null.
     */
    private fun fetchQuestionsByDeck(deckId: String): LiveData<TermDefSet> {
        val termDefSetLiveData: MutableLiveData<TermDefSet> = MutableLiveData()
        viewModelScope.launch(Dispatchers.Main) {
            val api = studyInterface
            try {
                // make the call
                val builder = StringBuilder()
                builder.append(baseUrl)
                builder.append("api/v2/questions?deckId={id}".replace("{id}", deckId))
                val path = builder.toString()
                val result = api.fetchQuestionsByDeck(path, tenantId, tenantKey)

                // set the state
                if (result is ApiResult.Success<*>) {
                    // The raw data is cached before transform runs. transform receives
                    // currentDeckId rather than the deckId argument, and a null response makes the
                    // !! throw. That exception lands in the catch below and emits EMPTY.
                    this@StudyPrepViewModel.studyPrepFlashcardData = result.data as StudyPrepFlashCard?
                    termDefSetLiveData.value = this@StudyPrepViewModel.studyPrepFlashcardData?.transform(currentDeckId!!)!!
                } else if (result is ApiResult.Failure) {
                    termDefSetLiveData.value = TermDefSet.EMPTY
                }
            } catch (e: Exception) {
                e.printStackTrace()
                termDefSetLiveData.value = TermDefSet.EMPTY
            }
        }
        return termDefSetLiveData
    }

    /**
     * Gives MCQ cards up to count answer options drawn from the deck; every other card type gets
     * null. With items A to F, card E and count 4: subset gives A, B, C, D, then A is dropped and
     * E appended, and the four are shuffled. With card B, the list stays A, B, C, D in deck order
     * because no shuffle happens.
     */
    private fun prepareDistractions(termDefSet:TermDefSet, termDef: TermDef, count: Int): List<String>? {
        val allItems =
            if (termDef.cardType == StudyInteractive.MCQ.type) {
                subset(termDefSet.items, count)
            } else {
                null
            }
        // The subset may not include the correct card, so replace the first one with it and shuffle
        if(allItems != null && !allItems.contains(termDef)) {
            allItems.removeAt(0)
            allItems.add(termDef)
            Collections.shuffle(allItems)
        }
        // KEY_TERMS and PRACTICE decks offer terms as options, and all other decks offer
        // definitions. ArrayList(10) only sets the initial capacity.
        return allItems?.mapTo(ArrayList(10)) {
            "${if(this@StudyPrepViewModel.currentDeck?.deckType == DeckType.KEY_TERMS || this@StudyPrepViewModel.currentDeck?.deckType == DeckType.PRACTICE) it.term else it.definition}"
        }
    }

    /**
     * Turns a server recommendation into cards for the UI. Ids in session.cards are looked up in
     * the set in server order, and each card found gets a copy with an interactive type chosen by
     * deck type. The starred flags in the set are then refreshed from the response's card
     * preferences. Mastery change is the new mastery minus the previous recommendation's: 0.55
     * after 0.4 gives about 0.15, and 0 when there was none. store = false skips re-posting the
     * set.
     */
    private fun prepareRecommendation(termDefSet: TermDefSet, recommendationResponse: StudyPrepRecommendationResponse, store: Boolean = true): StudyRecommendation {
        // Resetting means the first card of every response starts with no previous type.
        currentInteractive = null
        previousInteractive = null
        // Pool of types for the rotating branches. A pick is removed from the pool and the
        // previous pick is put back, so no two consecutive cards share a type. Trace: [F, M, T]
        // and pick M leaves [F, T]. The next pick T leaves [F], and adding back M gives [F, M].
        // The next pick F leaves [M], and adding back T gives [M, T].
        val list:MutableList<String> = mutableListOf(
            StudyInteractive.FLASHCARDS.type,
            StudyInteractive.MCQ.type,
            StudyInteractive.TEXT_INPUT.type
        )

        // Read before anything is posted, so it still holds the previous recommendation, which is
        // needed for the mastery change.
        val currentRecommendation = this.recommendationsLiveData.value

        // Built from the response's deck, session id and mastery, with two null positions, and the
        // mastery change computed above.
        val metadata = StudyRecommendation.Metadata(
            recommendationResponse.deck,
            recommendationResponse.session.sessionId,
            null,
            null,
            recommendationResponse.mastery,
            if(currentRecommendation?.metadata != null) recommendationResponse.mastery - currentRecommendation.metadata.mastery else 0f
        )

        val list2: MutableList<TermDef> = mutableListOf()

        // Created only if a branch needs a random pick; the AI branch never does.
        val random by lazy { Random() }


        // Recommendations - actual recommended cards

        recommendationResponse.session.cards?.forEach { cardGuid ->
            val termDef = termDefSet.items.find { it.id == cardGuid }
            // Ids the server names but the set lacks are skipped, so the result can hold fewer
            // cards than session.cards.
            termDef?.let {

                // PRACTICE decks rotate through the pool with one extra rule. When the question's
                // first server answer is MEDIA or HTML (case-insensitive), TEXT_INPUT is taken out
                // of the pool. Otherwise TEXT_INPUT is added back, unless it is already present or
                // was the last pick. A null answer list makes both checks false.
                if (this.currentDeck?.deckType == DeckType.PRACTICE) {
                    //Get interactive type from server
                    val question = this.studyPrepFlashcardData?.questions?.find { it.id == termDef.id }
                    val answer = question?.answers
                    // Saved before the pool is adjusted, so the TEXT_INPUT re-add check compares
                    // against the card just before this one.
                    previousInteractive = currentInteractive


                    //When card has a images/Html then we should not pick TextInput or answer type
                    if (answer?.get(0)?.type.equals("MEDIA", true) ||
                        answer?.get(0)?.type.equals("HTML", true)
                    ) {
                        list.remove(StudyInteractive.TEXT_INPUT.type)
                    } else if (!list.contains(StudyInteractive.TEXT_INPUT.type) &&
                        previousInteractive != StudyInteractive.TEXT_INPUT.type
                    ) {
                        list.add(StudyInteractive.TEXT_INPUT.type)

                    }
                    // randomly pick the interactive (mcq/Fib/flashcard)

                    currentInteractive = list[random.nextInt(list.size)]
                    // Taking out the pick and returning the previous one is what stops two
                    // consecutive cards from sharing a type.
                    list.remove(currentInteractive!!)

                    if (previousInteractive != null) {
                        list.add(previousInteractive!!)
                    }

                    // PRACTICE MCQ options come from the server answers with their correct flags,
                    // stored as expertChoices. The locally built choices field is not used for
                    // them.
                    if (currentInteractive == StudyInteractive.MCQ.type) {
                        val choices = java.util.ArrayList<Content>()
                        answer?.forEach {
                            val content = Content()
                            content.text = it.value
                            content.type = it.type
                            content.correct = it.correct
                            choices.add(content)
                        }
                        list2.add(
                            termDef.copy(cardType = StudyInteractive.MCQ.type, expertChoices = choices)
                        )
                    } else if (currentInteractive == StudyInteractive.TEXT_INPUT.type) {
                        list2.add(
                            termDef.copy(cardType = StudyInteractive.TEXT_INPUT.type)
                        )
                    } else {
                        list2.add(
                            termDef.copy(cardType = currentInteractive)
                        )
                    }

                } else if (this.currentDeck?.deckType == DeckType.CUSTOM) {
                    // CUSTOM decks use the plain rotation without the media rule. Their MCQ
                    // options are built locally by prepareDistractions, with four drawn from the
                    // deck.
                    previousInteractive = currentInteractive
                    val list2Index = random.nextInt(list.size)
                    currentInteractive = list[list2Index]
                    
                    val termDef2 = termDef.copy(cardType = currentInteractive)
                    list.remove(currentInteractive!!)
                    if(previousInteractive != null) list.add(previousInteractive!!)
                    
                    if(currentInteractive == StudyInteractive.MCQ.type) {
                        // Set on the copy, so the card in termDefSet keeps its own choices.
                        termDef2.choices = prepareDistractions(termDefSet, termDef2, 4)
                        list2.add(termDef2)
                    } else if(currentInteractive == StudyInteractive.TEXT_INPUT.type) {
                        list2.add(
                            termDef2.copy(cardType = StudyInteractive.TEXT_INPUT.type)
                        )
                    } else {
                        list2.add(termDef2)
                    }



                } else if (this.currentDeck?.deckType == DeckType.AI) {

                    //Get interactive type from server

                    val question = this.studyPrepFlashcardData?.questions?.find { it.id == termDef.id }

                    // AI decks take the type from the server's kind and never draw from the pool.
                    previousInteractive = currentInteractive

                    // ALL becomes MCQ only right after a flashcard, so a run of ALL cards
                    // alternates. Trace: the previous type starts null, so the cards go flashcard,
                    // then MCQ, then flashcard. MULTIPLE_CHOICE is always MCQ. Any other kind, or
                    // a card without a cached question, becomes a flashcard.
                    var isInteractivesSentFromBackend =
                        question?.kind.equals("ALL", true) &&
                                previousInteractive == StudyInteractive.FLASHCARDS.type

                    // Options come from the server answers, as in the PRACTICE branch.
                    if (question?.kind.equals("MULTIPLE_CHOICE", true) || isInteractivesSentFromBackend) {
                        val answer = question?.answers
                        val choices = java.util.ArrayList<Content>()
                        answer?.forEach {
                            val content = Content()
                            content.text = it.value
                            content.type = it.type
                            content.correct = it.correct
                            choices.add(content)
                        }
                        list2.add(
                            termDef.copy(
                                cardType = StudyInteractive.MCQ.type,
                                expertChoices = choices
                            )

                        )
                        // Recorded so that the next ALL card can alternate.
                        currentInteractive = StudyInteractive.MCQ.type

                    } else {
                        // fall back to flashcard
                        list2.add(
                            termDef.copy(cardType = StudyInteractive.FLASHCARDS.type)
                        )
                        currentInteractive = StudyInteractive.FLASHCARDS.type
                    }

                } else {

                    // Every other deck type, including a null currentDeck, uses the plain
                    // rotation.
                    previousInteractive = currentInteractive
                    val list2Index = random.nextInt(list.size)
                    currentInteractive = list[list2Index]

                    val termDef2 = termDef.copy(cardType = currentInteractive)
                    list.remove(currentInteractive!!)

                    if (previousInteractive != null) list.add(previousInteractive!!)

                    // Called for every card. prepareDistractions returns null unless the pick is
                    // MCQ, so only MCQ cards get choices here.
                    termDef2.choices = prepareDistractions(termDefSet, termDef2, 4)
                    list2.add(termDef2)
                }
            }
        }

        // Prefer existing states

        recommendationResponse.cards?.forEach { preference ->
            val termDef = termDefSet.items.find { it.id == preference.cardId }
            // A card counts as starred when its preferences include FAVORITE's label, and missing
            // preferences mean not starred. This changes the set's own items after the recommended
            // copies were made, so the copies in list2 are not touched by this loop.
            val hasFavorite = preference.preferences?.contains(StudyPrepActivityEventType.FAVORITE.label) ?: false
            // Preference entries for ids absent from the set are ignored.
            termDef?.let { it.isStarred = hasFavorite }
        }

        // The set is posted, not fed into termDefSetInputLiveData, so the chain does not restart
        // and no request loop forms. onQuizActivity passes false.
        if(store) {
            this.termDefSetLiveData.postValue(termDefSet)
        }

        // A new ArrayList, so later changes to list2 are not possible from outside.
        return StudyRecommendation(metadata, ArrayList(list2))
    }

    /**
     * Always a new list: when the list has count items or fewer, a copy of all of them.
     */
    private fun subset(allItems: ArrayList<TermDef>, count: Int): ArrayList<TermDef> {
        if(allItems.size <= count) {
            return ArrayList(allItems)
        }
        val subset = ArrayList<TermDef>(count)
        // Takes the first count items in deck order, with no randomness: 10 items and count 4 give
        // items 0 to 3.
        for(i in 0 until count) {
            subset.add(allItems[i])
        }
        return subset
    }


    /**
     * Creates one deck named deckName for the user in userInfo. The StudyDeck of the first
     * returned deck is posted. A Deck holding that deck's id and title goes to notifyDeckCreated
     * on the main thread, and failure goes to notifyDeckCreateFailed. An exception is only
     * printed: no callback runs, and the LiveData may stay unset.
     */
    fun createDeck(deckName: String, deckCallback: DeckCallbacks, showForChapter: Boolean = false, isFirstDeck: Boolean = false): MutableLiveData<StudyDeck> {
        newCardCountForCurrentDeck = 0
        val newDeck = MutableLiveData<StudyDeck>()
        // Runs on IO, so LiveData is fed with postValue and callbacks switch to Main.
        viewModelScope.launch(Dispatchers.IO) {
            val api = studyInterface

            val deck = StudyPrepDeck(
                title = deckName,
                userId = this@StudyPrepViewModel.userInfo?.userId,
                bookId = this@StudyPrepViewModel.userInfo?.bookId ?: this@StudyPrepViewModel.userInfo?.bookOrProductId,
                productId = this@StudyPrepViewModel.userInfo?.productId
            )
            val decks: ArrayList<StudyPrepDeck> = arrayListOf(deck)
            val payload = StudyPrepDecks(decks)
            try {
                // make the call
                val result = api.createDeck(tenantId, tenantKey, contentType, payload)

                // set the state
                when (result) {
                    is ApiResult.Success<*> -> {
                        val result2 = result.data as StudyPrepDeckModel?
                        newDeck.postValue(result2?.decks?.get(0)?.toStudyDeck())
                        // A response without decks has posted null already. It then throws here
                        // and ends in the catch, without any callback.
                        val deckWithoutInteractive = Deck(result2?.decks?.get(0)?.id!!,
                            (result.data as StudyPrepDeckModel).decks[0].title)
                        withContext(Dispatchers.Main) {
                            notifyDeckCreated(
                                this@StudyPrepViewModel,
                                result,
                                isFirstDeck,
                                deckCallback,
                                deckWithoutInteractive
                            )
                        }
                    }
                    is ApiResult.Failure -> {
                        withContext(Dispatchers.Main) {
                            notifyDeckCreateFailed(deckCallback, result)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return newDeck
    }

    //create flashcard
    // When isFromDeckScreen is true the term set live data is not refreshed.
    fun createFlashCard(deckId: String, question: String, answer: String, cardCallback: ItemCallbacks, isFromDeckScreen: Boolean = true): MutableLiveData<List<StudyPrepFlashCard>> {
        val createFlashcardListIntenal = MutableLiveData<List<StudyPrepFlashCard>>()
        viewModelScope.launch(Dispatchers.IO) {
            val api = studyInterface

            val ans = StudyPrepAnswer(true,1,value = answer)
            val ansList: ArrayList<StudyPrepAnswer> = arrayListOf(ans)

            // Needs userInfo with a user id; this runs outside the try below.
            val qaPair = StudyPrepQuestion(deckId = deckId, answers = ansList, creatorId = userInfo?.userId!!,question = question)

            val questionList: ArrayList<StudyPrepQuestion> = arrayListOf(qaPair)

            val payload = StudyPrepFlashCard(deckId = deckId, questions = questionList)
            try {
                // make the call
                val result = api.createFlashCard(tenantId, tenantKey, contentType, payload)

                // set the state
                when (result) {
                    is ApiResult.Success<*> -> {
                        // All success handling runs on Main, so the cache and counter change on
                        // the same thread as fetchQuestionsByDeck.
                        withContext(Dispatchers.Main) {
                            newCardCountForCurrentDeck += 1
                            val questionItem = (result.data as StudyPrepFlashCard?)?.questions?.get(0)
                            val questionsList = (this@StudyPrepViewModel.studyPrepFlashcardData?.questions)?.toMutableList()
                            // When nothing is cached, the safe-call copy below is skipped and the
                            // cache stays null. A response without questions throws at the !! and
                            // is caught below.
                            questionsList?.add(questionItem!!)
                            this@StudyPrepViewModel.studyPrepFlashcardData = this@StudyPrepViewModel.studyPrepFlashcardData?.copy(deckId = questionItem?.deckId!!, questions = questionsList?.toList()!!)

                            if (!isFromDeckScreen){
                                this@StudyPrepViewModel.termDefSetLiveData.postValue(
                                    this@StudyPrepViewModel.studyPrepFlashcardData?.copy(deckId = questionItem?.deckId!!, questions = questionsList?.toList()!!)?.transform())
                            }
                            // studyPrepCardList only grows in this class. The returned LiveData
                            // receives a snapshot of that list.
                            this@StudyPrepViewModel.studyPrepCardList.add(result.data as StudyPrepFlashCard)
                            createFlashcardListIntenal.postValue(this@StudyPrepViewModel.studyPrepCardList.toList())

                            notifyFlashCardCreated(cardCallback)
                        }
                    }
                    is ApiResult.Failure -> {
                        withContext(Dispatchers.Main) {
                            notifyFlashCardCreateFailed(cardCallback, result)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return createFlashcardListIntenal
    }


    //create Note via Flashcard API
    fun createNoteViaFlashCard(deckId: String, question: String, answer: String, locationReference: LocationReference, chapterId: String, cardCallback: ItemCallbacks):
    MutableLiveData<StudyPrepFlashCard?> {
        // Creates a note as a question of kind "Auto" carrying a location reference and chapterId.
        // It posts the created flashcard and leaves the cached studyPrepFlashcardData and
        // termDefSetLiveData unchanged. Failure calls notifyNoteCreateFailed, and an exception is
        // only printed.
        val newNoteflashcard = MutableLiveData<StudyPrepFlashCard?>()
        viewModelScope.launch(Dispatchers.IO) {
            // These locals shadow the class fields for this call, so the tenant values come from
            // userInfo and throw if it or they are null.
            val tenantId = userInfo?.tenantId!!
            val tenantKey = userInfo?.tenantKey!!

            val api = studyInterface

            val ans = StudyPrepAnswer(true,1,value = answer)
            val ansList: ArrayList<StudyPrepAnswer> = arrayListOf(ans)

            // Each empty-string field of the reference is sent as null. For example, type "" with
            // pageId "p1" goes out as type null, pageId "p1".
            var upDatedLocationRef = locationReference.copy()

            if(locationReference.type.isNullOrEmpty()){
                upDatedLocationRef = upDatedLocationRef.copy(type = null)
            }
            if(locationReference.courseId.isNullOrEmpty()){
                upDatedLocationRef = upDatedLocationRef.copy(courseId = null)
            }
            if(locationReference.courseIdType.isNullOrEmpty()){
                upDatedLocationRef = upDatedLocationRef.copy(courseIdType = null)
            }
            if(locationReference.courseSectionId.isNullOrEmpty()){
                upDatedLocationRef = upDatedLocationRef.copy(courseSectionId = null)
            }
            if(locationReference.courseSectionIdType.isNullOrEmpty()){
                upDatedLocationRef = upDatedLocationRef.copy(courseSectionIdType = null)
            }
            if(locationReference.pageId.isNullOrEmpty()){
                upDatedLocationRef = upDatedLocationRef.copy(pageId = null)
            }
            if(locationReference.selectedText.isNullOrEmpty()){
                upDatedLocationRef = upDatedLocationRef.copy(selectedText = null)
            }
            if(locationReference.modificationDt.isNullOrEmpty()){
                upDatedLocationRef = upDatedLocationRef.copy(modificationDt = null)
            }

            val qaPair = StudyPrepQuestion(deckId = deckId, answers = ansList, creatorId = userInfo?.userId!!, question = question, kind = "Auto", locationReference = upDatedLocationRef, chapterId= chapterId)

            val questionList: ArrayList<StudyPrepQuestion> = arrayListOf(qaPair)

            val payload = StudyPrepFlashCard(deckId = deckId, questions = questionList)
            try {
                //make the api call
                val result = api.createFlashCard(tenantId, tenantKey, contentType, payload)

                when(result){
                    is ApiResult.Success<*> ->{
                        // A success without data throws here and is caught, so no callback runs.
                        newNoteflashcard.postValue(result.data!! as StudyPrepFlashCard)

                        withContext(Dispatchers.Main) {
                            notifyNoteCreated(cardCallback)
                        }
                    }

                    is ApiResult.Failure ->{
                        withContext(Dispatchers.Main) {
                            notifyNoteCreateFailed(cardCallback, result)
                        }
                    }
                }


            }catch(e: Exception){
                e.printStackTrace()
            }
        }
        return newNoteflashcard
    }

    //Delete a Card

    fun deleteCard( termDef: TermDef, cardCallback: ItemCallbacks): MutableLiveData<StudyPrepFlashCard?> {
        // Deletes the question with termDef's id. On success it is removed from the cached data,
        // and the new cache and a transformed set are posted. The card must be in the cache and
        // currentDeckId set; otherwise the !! throws, the exception is caught and printed, and no
        // callback runs.
        val newNoteflashcard = MutableLiveData<StudyPrepFlashCard?>()
        viewModelScope.launch(Dispatchers.IO) {
            val api = studyInterface
            try {
                // make the call
                val builder = StringBuilder()
                builder.append(baseUrl)
                builder.append("api/v2/questions/{questionId}".replace("{questionId}", termDef.id))
                val path = builder.toString()

                val result = api.deleteCard(path, tenantId, tenantKey)

                // set the state
                when(result){
                    is ApiResult.Success<*> ->{
                        val questionItem = this@StudyPrepViewModel.studyPrepFlashcardData?.questions?.find{ it.id == termDef.id}!!
                        val questionsListSize = this@StudyPrepViewModel.studyPrepFlashcardData?.questions?.indexOf(questionItem)!!
                        val list = this@StudyPrepViewModel.studyPrepFlashcardData?.questions?.toMutableList()
                        list?.removeAt(questionsListSize)
                        this@StudyPrepViewModel.studyPrepFlashcardData = this@StudyPrepViewModel.studyPrepFlashcardData?.copy(deckId = this@StudyPrepViewModel.currentDeckId!!,questions = list?.toList()!!)
                        newNoteflashcard.postValue(this@StudyPrepViewModel.studyPrepFlashcardData!!)
                        // The set is rebuilt from the shortened list, so the deleted card
                        // disappears from termDefSetLiveData too.
                        this@StudyPrepViewModel.termDefSetLiveData.postValue(this@StudyPrepViewModel.studyPrepFlashcardData?.copy(deckId = this@StudyPrepViewModel.currentDeckId!!,questions = list?.toList()!!)?.transform())
                        withContext(Dispatchers.Main) {
                            notifyCardDeleted(cardCallback)
                        }
                    }

                    is ApiResult.Failure ->{
                        withContext(Dispatchers.Main) {
                            notifyCardDeleteFailed(cardCallback, result)
                        }
                    }
                }
            }catch(e: Exception){
                e.printStackTrace()
            }
        }
        return newNoteflashcard
    }

    // deleteDeck()
    fun deleteDeck(deck: Deck, deckCallback: DeckCallbacks, deckCallbackFromDeckList: DeckCallbacks? = null): MutableLiveData<Boolean?> {
        // Deletes deck.deckId and posts true or false after the matching callback. An exception
        // posts nothing. prepDeckList and the cached card data are left unchanged.
        val deckDeleted = MutableLiveData<Boolean?>()
        viewModelScope.launch(Dispatchers.IO) {
            val api = studyInterface
            try {
                // make the call
                val builder = StringBuilder()
                builder.append(baseUrl)
                builder.append("api/v2/decks/{deckId}".replace("{deckId}", "${deck.deckId}"))
                val path = builder.toString()

                val result = api.deleteDeck(path, tenantId, tenantKey)

                // set the state
                when(result){
                    is ApiResult.Success<*> ->{
                        withContext(Dispatchers.Main) {
                            notifyDeckDeleted(deckCallback, deckCallbackFromDeckList)
                        }
                        deckDeleted.postValue(true)
                    }

                    is ApiResult.Failure ->{
                        withContext(Dispatchers.Main) {
                            notifyDeckDeleteFailed(deckCallback, result, deckCallbackFromDeckList)
                        }
                        deckDeleted.postValue(false)
                    }
                }
            }catch(e: Exception){
                e.printStackTrace()
            }
        }
        return deckDeleted
    }

    // editDeck()
    fun editDeck(deck: Deck, deckCallback: DeckCallbacks, deckCallbackFromDeckList: DeckCallbacks? = null): MutableLiveData<StudyDeck?> {
        // Renames a deck. When prepDeckList holds the deck, its record is sent with the new title
        // so its other fields go back unchanged. Otherwise a fresh record is built the same way
        // createDeck does. The StudyDeck from the response is posted, and the sent payload, not
        // the response, goes to editDeckSuccess.
        newCardCountForCurrentDeck = 0
        val newDeck = MutableLiveData<StudyDeck?>()
        viewModelScope.launch(Dispatchers.IO) {
            val api = studyInterface
            try {
                val builder = StringBuilder()
                builder.append(baseUrl)
                builder.append("api/v2/decks/{deckId}".replace("{deckId}", "${deck.deckId}"))
                val path = builder.toString()

                var payload: StudyPrepDeck? = null
                // copy is called on the found deck, the receiver of apply, so payload is that deck
                // with only the title changed.
                this@StudyPrepViewModel.prepDeckList?.firstOrNull { it.id == deck.deckId }?.apply {
                    payload = copy(title = "${deck.deckName}")
                }

                if(payload == null) {
                    payload = StudyPrepDeck(
                        title = "${deck.deckName}",
                        userId = this@StudyPrepViewModel.userInfo?.userId,
                        bookId = this@StudyPrepViewModel.userInfo?.bookId ?: this@StudyPrepViewModel.userInfo?.bookOrProductId,
                        productId = this@StudyPrepViewModel.userInfo?.productId
                    )
                }

                // make the call

                val result = api.editDeck(path, tenantId, tenantKey, contentType, payload!!)

                when(result){
                    is ApiResult.Success<*> ->{
                        newDeck.postValue((result.data as StudyPrepDeck?)?.toStudyDeck())
                        withContext(Dispatchers.Main) {
                            editDeckSuccess(payload!!, deckCallback, deckCallbackFromDeckList)
                        }
                    }

                    is ApiResult.Failure ->{
                        withContext(Dispatchers.Main) {
                            editDeckFailure(deckCallback, result, deckCallbackFromDeckList)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return newDeck
    }

    // editFlashcard()
    fun editFlashcard(termDef: TermDef, isFromDeckScreen: Boolean, cardCallback: ItemCallbacks): MutableLiveData<StudyPrepFlashCard> {
        // Saves a card's term as the question and its definition as the single answer, with the
        // favourite flag from the cache (false when the card is not cached). On success the cached
        // question is edited in place. When isFromDeckScreen is false, the card data and a
        // transformed set are posted as well. Failure calls editFlashcardFailure.
        val liveData = MutableLiveData<StudyPrepFlashCard>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val api = studyInterface

                val builder = StringBuilder()
                builder.append(baseUrl)
                builder.append("api/v2/questions/{qId}".replace("{qId}", "${termDef.id}"))
                val path = builder.toString()

                //Generic QA
                val ans = StudyPrepAnswer(true,1,value = termDef.definition.toString())
                val ansList: ArrayList<StudyPrepAnswer> = arrayListOf(ans)

                // Carrying the cached favourite means the request sends the current state instead
                // of a default.
                val qaPair = StudyPrepQuestion(deckId = currentDeckId!!, answers = ansList, creatorId=userId, question = termDef.term.toString(), id = "${termDef.id}",
                    favourite = studyPrepFlashcardData?.questions?.find { it.id == termDef.id }?.favourite ?: false)

                val questionList: ArrayList<StudyPrepQuestion> = arrayListOf(qaPair)

                val payload = StudyPrepFlashCard(deckId = currentDeckId!!, questions = questionList)

                val result = api.editFlashCard(path, tenantId, tenantKey, contentType, payload)

                when(result){
                    is ApiResult.Success<*> ->{
                        val questionItem = this@StudyPrepViewModel.studyPrepFlashcardData?.questions?.find{it.id == termDef.id}
                        // The cached question object itself changes, so everything holding
                        // studyPrepFlashcardData sees the new text without a new copy.
                        questionItem?.apply {
                            questionItem.question = termDef.term.toString()
                            questionItem.answers?.first()?.value = termDef.definition.toString()
                        }
                        if(!isFromDeckScreen) {
                            liveData.postValue(
                                StudyPrepFlashCard(
                                    deckId = currentDeckId!!,
                                    questions = this@StudyPrepViewModel.studyPrepFlashcardData?.questions.orEmpty()
                                )
                            )
                            this@StudyPrepViewModel.termDefSetLiveData.postValue(this@StudyPrepViewModel.studyPrepFlashcardData?.copy(deckId = currentDeckId!!,questions = this@StudyPrepViewModel.studyPrepFlashcardData?.questions.orEmpty())?.transform())
                        }
                        withContext(Dispatchers.Main) {
                            editFlashcardSuccess(cardCallback)
                        }
                    }

                    is ApiResult.Failure ->{
                        withContext(Dispatchers.Main) {
                            editFlashcardFailure(cardCallback, result)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return liveData
    }

    /**
     * Sends the same kind of update for a note in deckId, without a favourite flag. It posts the
     * first returned question and leaves the cache and termDefSetLiveData untouched.
     */
    fun editNoteViaFlashCard(deckId: String, termDef: TermDef, cardCallback: ItemCallbacks): MutableLiveData<StudyPrepQuestion?> {
        val liveData = MutableLiveData<StudyPrepQuestion?>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val api = studyInterface

                val builder = StringBuilder()
                builder.append(baseUrl)
                builder.append("api/v2/questions/{qId}".replace("{qId}", "${termDef.id}"))
                val path = builder.toString()

                val ans = StudyPrepAnswer(true,1,value = termDef.definition.toString())
                val ansList: ArrayList<StudyPrepAnswer> = arrayListOf(ans)

                val qaPair = StudyPrepQuestion(deckId=deckId, answers = ansList, creatorId=userId, question = termDef.term.toString(), id = "${termDef.id}")

                val result = api.editFlashCard(path, tenantId, tenantKey, contentType, StudyPrepFlashCard(deckId, listOf(qaPair)))

                when(result){
                    is ApiResult.Success<*> ->{
                        liveData.postValue((result.data as StudyPrepFlashCard?)?.questions?.firstOrNull())

                        withContext(Dispatchers.Main) {
                            notifyNoteEdited(cardCallback)
                        }
                    }

                    is ApiResult.Failure ->{
                        withContext(Dispatchers.Main) {
                            notifyNoteEditFailed(cardCallback, result)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return liveData
    }

    /**
     * Asks for the activities of one deck for the current user. The response or null (on failure)
     * is posted; an exception posts nothing.
     */
    fun fetchDeckActivities(deckId: String): MutableLiveData<StudyPrepDeckActivities?> {
        val liveData = MutableLiveData<StudyPrepDeckActivities?>()
        viewModelScope.launch(Dispatchers.IO) {
            val api = studyInterface

            val list:MutableList<String> = mutableListOf(deckId)

            val payload = StudyPrepProgress(ArrayList(list),true,studentId = userId)
            try {
                // make the call
                val result = api.fetchDeckActivities(tenantId, tenantKey, contentType, payload)

                // set the state
                when (result) {
                    is ApiResult.Success<*> -> {
                        liveData.postValue(result.data!! as StudyPrepDeckActivities)
                    }
                    is ApiResult.Failure -> {
                        liveData.postValue(null)
                        Log.e("Response", "${result.data}")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return liveData
    }

    /**
     * Loads the user's decks. The path holds only the endpoint with userId substituted and no
     * baseUrl. The path and an empty list are wrapped in Ref.ObjectRef holders, mutable references
     * the callee can reassign. result is only passed on to fetchDecksFromServices, and nothing in
     * this method posts to it.
     */
    fun fetchDecks(showChapterDecks: String?=null): MutableLiveData<ArrayList<StudyPrepDeck>?> {
        val result = MutableLiveData<ArrayList<StudyPrepDeck>?>()
        viewModelScope.launch(Dispatchers.IO) {
            val api = studyInterface

            // Retrieve all decks for current user.
            val builder = StringBuilder()
            builder.append("api/v2/decks/users/{userId}".replace("{userId}", userId, false))
            val path = builder.toString()
            try {
                val decksList = arrayListOf<StudyPrepDeck>()
                // coroutineContext here is the launched coroutine's own context, so the call stays
                // on IO.
                withContext(coroutineContext) {
                    fetchDecksFromServices(api, Ref.ObjectRef<String>().also { it.element = path },
                        Ref.ObjectRef<ArrayList<StudyPrepDeck>>().also { it.element = decksList }, result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    //Fetching the question by questionID to prepare the new set with new flashcards
    fun fetchquestionbyQuestionID(questionId: String): MutableLiveData<StudyPrepQuestion?> {
        // Loads one question by id and posts the first question of the response, null on failure.
        // An exception posts nothing.
        val liveData = MutableLiveData<StudyPrepQuestion?>()
        viewModelScope.launch(Dispatchers.IO) {
            val api = studyInterface
            try {
                val builder = StringBuilder()
                builder.append(baseUrl)
                builder.append("api/v2/questions/{questionId}".replace("{questionId}", questionId))
                val path = builder.toString()

                val result = api.fetchQuestionsByQuestionID(path, tenantId, tenantKey)

                //set the state
                when(result){
                    is ApiResult.Success<*> ->{
                        liveData.postValue((result.data as StudyPrepFlashCard?)?.questions?.firstOrNull())
                        Log.e("Response", "${result.data}")
                    }

                    is ApiResult.Failure -> {
                        liveData.postValue(null)
                        Log.e("Response", "${result.data}")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return liveData
    }

    /**
     * Hands out recommendations for currentDeckId. The favourites branch feeds the deck id to its
     * chain only on first use or on refresh, and returns that chain, which must be observed to
     * run. The normal branch does the same with the question chain and sets the output to null, so
     * observers can tell a load has begun. Setting the same id again still counts as a change, so
     * refresh fetches again. After setCurrentDeckId has set the input, a call without refresh
     * starts no new fetch.
     */
    fun getRecommendations(favoritesOnly: Boolean = false, refresh: Boolean = false) : LiveData<StudyRecommendation?> {
        Log.d(TAG, "getRecommendations - favoritesOnly: $favoritesOnly, refresh: $refresh")
        return if(favoritesOnly) {
            if(refresh || favRecommendationInputLiveData.value == null) {
                favRecommendationInputLiveData.value = this.currentDeckId!!
            }
            favRecommendationsLiveDataInternal
        } else {
            if(refresh || termDefSetInputLiveData.value == null) {
                termDefSetInputLiveData.value = this.currentDeckId!!
                recommendationsLiveData.value = null
            }
            recommendationsLiveData
        }
    }

    /**
     * Removes the forever observers added in init; without this the chains would keep referencing
     * this view model after it is gone.
     */
    override fun onCleared() {
        super.onCleared()
        termDefSetLiveDataInternal.removeObserver(termDefSetObserver)
        recommendationsLiveDataInternal.removeObserver(recommendationObserver)
    }

    /**
     * Reports a quiz action on one card to the service, using the session id of the current
     * recommendation. Nothing happens for UNKNOWN or before any recommendation exists. On success
     * the recommendation embedded in the response is mapped against the current set without
     * re-posting the set. The result replaces the current recommendation, and the interactive
     * rotation restarts.
     */
    fun onQuizActivity(termDef: TermDef, activityType: StudyActivityType, score: Int) {
        if(activityType != StudyActivityType.UNKNOWN) {
            this.recommendationsLiveData.value?.metadata?.let { metadata ->
                val deckId = metadata.deckId
                val activity = createPlaActivity(metadata.sessionId, termDef, activityType, score)
                val refreshDeck = activityType != StudyActivityType.UNKNOWN
                viewModelScope.launch(Dispatchers.Main) {
                    // Needs userInfo with a user id; this runs outside the try, so a missing id is
                    // not caught there.
                    val userId = this@StudyPrepViewModel.userInfo?.userId!!
                    val api = studyInterface
                    val request = StudyPrepActivityRequest(deckId, userId, listOf(activity), refreshDeck = refreshDeck)
                    try {
                        // make the call
                        val result = api.submitPrepActivity(tenantId, tenantKey, request)

                        // set the state
                        if (result is ApiResult.Success<*>) {
                            val termDefSet = this@StudyPrepViewModel.termDefSetLiveData.value
                            val response = result.data as StudyPrepActivityResponse
                            if(refreshDeck && termDefSet != null) {
                                val recommendation = prepareRecommendation(termDefSet, response.recommendation, false)
                                // postValue delivers on a later main-loop pass, even though this
                                // coroutine already runs on Main.
                                recommendationsLiveData.postValue(recommendation)
                            }
                            Log.d(TAG, "Submitted activity! - $response")
                        } else if (result is ApiResult.Failure) {
                            Log.e(TAG, "onError Submitted activity")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e(TAG, "onError Submitted activity$e")
                    }
                }
            }
        }
    }

    fun getCurrentDeckId(): String? {
        return currentDeckId
    }

    /**
     * A null id only clears the field. A non-null id also becomes the chain input, and because
     * init observes forever, the questions and a recommendation load at once.
     */
    fun setCurrentDeckId(currentDeckId: String?) {
        this.currentDeckId = currentDeckId
        currentDeckId?.let {
            this.termDefSetInputLiveData.value = it
        }
    }

    fun getUserInfo(): StudyUserInfo? {
        return userInfo
    }

    /**
     * Ignores null. Otherwise it copies the user and tenant ids and picks baseUrl from the
     * environment, with any value not listed falling to the last mapping. A stored preference
     * overrides that choice. Later network calls use the new values because studyInterface reads
     * baseUrl on every access.
     */
    fun setUserInfo(userInfo: StudyUserInfo?) {
        userInfo?.let {
            this.userInfo = it
            userId = it.userId
            tenantId = it.tenantId
            tenantKey = it.tenantKey
            baseUrl = when (it.environment) {
                StudyEnvironmentType.PRODUCTION -> "https://prep.studyservice.example/aggregation/"
                StudyEnvironmentType.INT -> "https://prep-int.studyservice.example/aggregation/"
                StudyEnvironmentType.QA -> "https://prep-qa.studyservice.example/aggregation/"
                else -> "https://prep-stg.studyservice.example/aggregation/"
            }
            // A local study service (the stand-in of stubs/server) is chosen by this setting.
            app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(BASE_URL_SETTING, null)?.let { url -> baseUrl = url }

        }
    }

    /**
     * Sends one favourite flag for the card to the favourite endpoint under baseUrl. On success
     * the cached question is replaced by a copy carrying the flag. termDefSetLiveData and
     * isStarred are left unchanged. A card missing from the cache throws at the !! after the
     * server call and is caught.
     */
    fun updateFlashcardFavorite(termDef: TermDef, favorited: Boolean) {
        val cardId = termDef.id
        viewModelScope.launch(Dispatchers.IO) {
            val api = studyInterface
            val list = listOf(Favourite(questionId = cardId, favourite = favorited))

            val payload = StudyPrepCardFavourites(favourites = list, userDeckId = this@StudyPrepViewModel.currentDeckId!!, userId = this@StudyPrepViewModel.userId)
            try {
                // make the call

                val builder = StringBuilder()
                builder.append(baseUrl)
                builder.append("api/favourite")
                val path = builder.toString()
                val result = api.editFlashCardFavorite(path, tenantId, tenantKey, contentType, payload)
                when(result){
                    is ApiResult.Success<*> ->{
                        val questionItem = this@StudyPrepViewModel.studyPrepFlashcardData?.questions?.find{it.id == cardId}
                        val updatedQuestion = questionItem!!.copy(favourite = favorited)
                        // Searches again for the same question as questionItem to find its
                        // position in the list.
                        val index = (this@StudyPrepViewModel.studyPrepFlashcardData?.questions)?.indexOf(this@StudyPrepViewModel.studyPrepFlashcardData?.questions?.find{it.id == cardId}!!)!!
                        val list = this@StudyPrepViewModel.studyPrepFlashcardData?.questions?.toMutableList()
                        list?.apply {
                            this[index] = updatedQuestion
                        }
                        this@StudyPrepViewModel.studyPrepFlashcardData = this@StudyPrepViewModel.studyPrepFlashcardData?.copy(deckId = this@StudyPrepViewModel.currentDeckId!!,questions = list?.toList()!!)
                        Log.d(TAG, "Submitted favorite!")
                    }

                    is ApiResult.Failure ->{
                        Log.d(TAG, "Favorite failure!")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getApp(): Application {
        return app
    }

    fun getChapterId(): String? {
        return chapterId
    }

    /**
     * Null is ignored, so once set, the chapter id cannot be cleared through this setter.
     */
    fun setChapterId(chapterId: String?) {
        chapterId?.let {
            this.chapterId = it
        }
    }

    fun getHighlightInfo(): StudyHighlightLocation? {
        return highlightInfo
    }

    /**
     * Null is ignored here too, so the stored location is never cleared through this setter.
     */
    fun setHighlightInfo(highlightInfo: StudyHighlightLocation?) {
        highlightInfo?.let {
            this.highlightInfo = it
        }
    }

    /**
     * Current value of the favourites chain. It stays null until getRecommendations(true) has set
     * the input and an observer has made the chain run.
     */
    val favorites: StudyRecommendation?
        get() {
            return this.favRecommendationsLiveDataInternal.value
        }

    fun getTermDefSet(): LiveData<TermDefSet> {
        return this.termDefSetLiveData
    }

    /**
     * Replaces the set with one built from currentDeckId alone, which must be non-null. The chain
     * input is untouched, so nothing is fetched again.
     */
    fun clear() {
        this.termDefSetLiveData.value = TermDefSet(this.currentDeckId!!)
    }

    /**
     * Evaluated on each read, passing the current baseUrl and listener. listener!! throws while no
     * listener is set.
     */
    internal val studyInterface: StudyPrepInterface
        get() = ServiceFactory.getInstance(app).createService(StudyPrepInterface::class.java, baseUrl, listener!!);

    /**
     * Gives recommendationsLiveData an explicit null starting value, which getRecommendations and
     * onQuizActivity treat as no recommendation yet.
     */
    private fun createRecommendationsLiveData(): MutableLiveData<StudyRecommendation?> {
        return MutableLiveData<StudyRecommendation?>().apply {
            value = null
        }
    }
    private fun createTermDefSetInputLiveData(): MutableLiveData<String> {
        return MutableLiveData<String>().apply {
            value = null
        }
    }

    private fun createFavRecommendationInputLiveData(): MutableLiveData<String> {
        return MutableLiveData<String>().apply {
            value = null
        }
    }

    companion object {
        /**
         * One lazily built formatter shared by all instances. It uses UTC, so activity times do
         * not depend on the device zone. Times have a four-digit year, a 24-hour clock and no zone
         * suffix.
         */
        private val activityDateTimeFormat: SimpleDateFormat by lazy {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            format.timeZone = TimeZone.getTimeZone("UTC")
            format
        }
        const val TAG = "StudyPrepViewModel"

        /**
         * Sent as the content-type argument on each call that posts a JSON body.
         */
        private const val contentType = "application/json"

        /** The preferences and the key of the setting that points the study service at another base URL. */
        const val PREFERENCES = "com.dratetia.study.pref"
        const val BASE_URL_SETTING = "StudyBaseUrl"
    }


}
