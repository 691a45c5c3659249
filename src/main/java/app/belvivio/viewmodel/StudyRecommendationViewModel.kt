/*
 * Loads a flashcard deck's recommended study session and hands it to the UI through LiveData, and
 * records what the learner does with each card. A deck id pushed into an input LiveData runs a
 * chain of switchMaps. The chain reads the TermDefSet given to setTermDefSet on an IO thread, then
 * fetches a recommendation from the study-guide API or falls back to the copy kept in the
 * study-tool repository. It then turns the result into a StudyRecommendation with a card type per
 * card. Quiz events become PlaActivity records, sent at once when online or kept as a JSON map in
 * the repository row keyed by product id, deck id and "0". syncPendingData sends them again before
 * each online fetch. Without a prior setTermDefSet call, the chain yields TermDefSet.EMPTY and a
 * null recommendation.
 */
package app.belvivio.viewmodel

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import app.annotation2.ApiClientProvider
import app.annotation2.CiteBookUtils
import app.annotation2.RepositoryProvider
import app.annotation3.AnnotationRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.StudyToolData
import com.melvivik.vegareader.belvivio.model.PlaActivity
import com.melvivik.vegareader.belvivio.model.PlaActivityEvent
import com.melvivik.vegareader.belvivio.model.PlaActivityEventType
import com.melvivik.vegareader.belvivio.model.PlaActivityRequest
import com.melvivik.vegareader.belvivio.model.PlaActivityResponse
import com.melvivik.vegareader.belvivio.model.PlaRecommendation
import com.melvivik.vegareader.belvivio.model.RecommendationRequest
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.belvivio.Bucket
import com.dratetia.aquila.belvivio.StudyMode
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.enums.StudyActivityType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudyRecommendationViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each MutableLiveData is created only on first access, through the property delegates
     * declared below.
     */
    private val termDefSetLiveDataHolder: Lazy<MutableLiveData<TermDefSet>> = lazy { MutableLiveData() }
    private val recommendationsLiveDataHolder: Lazy<MutableLiveData<StudyRecommendation>> = lazy { MutableLiveData() }
    private val termDefSetInputLiveDataHolder: Lazy<MutableLiveData<String>> = lazy { MutableLiveData() }
    private val favRecommendationInputLiveDataHolder: Lazy<MutableLiveData<String>> = lazy { MutableLiveData() }

    private val termDefSetLive: MutableLiveData<TermDefSet> by termDefSetLiveDataHolder
    private val recommendationsLiveData: MutableLiveData<StudyRecommendation> by recommendationsLiveDataHolder
    private val termDefSetInputLiveData: MutableLiveData<String> by termDefSetInputLiveDataHolder
    private val favRecommendationInputLiveData: MutableLiveData<String> by favRecommendationInputLiveDataHolder

    /**
     * Derived streams built in init by switchMap; they produce values only while something
     * observes them.
     */
    private val termDefSetLiveData: LiveData<TermDefSet>
    private val setRecommendationsLiveData: LiveData<StudyRecommendation>
    private val favRecommendationsLiveData: LiveData<StudyRecommendation>

    /**
     * Kept as fields so onCleared can remove the same observer instances that init registered with
     * observeForever.
     */
    private var termDefSetObserver: Observer<TermDefSet>
    private var recommendationObserver: Observer<StudyRecommendation>

    /**
     * Both come from RepositoryProvider.provideStateStore; annotationRepository serves
     * getAnnotations only, and studyToolRepository holds the stored recommendation and pending
     * activity rows.
     */
    private val annotationRepository : AnnotationRepository = RepositoryProvider.provideStateStore(application)
    private val studyToolRepository : AnnotationRepository = RepositoryProvider.provideStateStore(application)

    private var chapterTitle: String? = null
    /**
     * Empty until setDeckId runs; it is the middle part of the row key used by every local read
     * and write of recommendations and activities.
     */
    private var deckId = ""

    private var disposables = CompositeDisposable()

    private var termDefSet: TermDefSet? = null
    private var preferredCardIds: List<String>? = null

    /**
     * Used by buildRecommendation to rotate card types between consecutive cards; both are reset
     * at the start of each build.
     */
    private var previousCardType: String? = null
    private var selectedCardType: String? = null

    companion object {
        private val tag = StudyRecommendationViewModel::class.java.simpleName
        private val random = java.util.Random()

        /**
         * Formats in UTC with a literal Z suffix, so the zone in the text matches the zone used
         * for the time.
         */
        private val isoFormatHolder = lazy {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).also {
                it.timeZone = TimeZone.getTimeZone("UTC")
            }
        }
        private val isoFormat: java.text.SimpleDateFormat by isoFormatHolder
    }

    init {
        // The deck id value is ignored; each new emission reloads the set from the termDefSet
        // field through a fresh LiveData.
        termDefSetLiveData = termDefSetInputLiveData.switchMap {
            loadTermDefSetLiveData()
        }

        // Each loaded set, including TermDefSet.EMPTY, triggers a new recommendation fetch;
        // switchMap drops the result of the previous set's LiveData.
        setRecommendationsLiveData = termDefSetLiveData.switchMap {
            createRecommendationLiveData(it)
        }

        // Not observed forever, so favorite fetches run only while the caller observes the
        // LiveData returned by getRecommendations.
        favRecommendationsLiveData = favRecommendationInputLiveData.switchMap {
            createFavoriteRecommendationLiveData(it)
        }

        // Copies each emitted set into termDefSetLive, the LiveData exposed by getTermDefSet.
        termDefSetObserver = Observer {
            termDefSetLive.value = it
        }

        // Copies chain results into recommendationsLiveData, which callers observe; other paths
        // post to it directly.
        recommendationObserver = Observer {
            recommendationsLiveData.value = it
        }

        // observeForever keeps the private chain active even when no UI observes it. Without it,
        // setting a deck id would never load anything.
        termDefSetLiveData.observeForever(termDefSetObserver)
        setRecommendationsLiveData.observeForever(recommendationObserver)
    }

    /**
     * Upserts the serialized recommendation into the deck's row. On update only the recommendation
     * field changes, so pending activities in the row are kept. Errors are logged and swallowed,
     * so a failed write inside doOnSuccess does not turn the fetch into an error.
     */
    private fun saveRecommendation(recommendation: PlaRecommendation) {
        try {
            val recJson = Gson().toJson(recommendation)
            val savedData = studyToolRepository.loadStudyToolData(DataManager.productId, deckId , "0")
            if (savedData == null) {
                val data = StudyToolData(null, DataManager.productId, deckId , "0",
                    recJson)

                studyToolRepository.saveStudyTool(data)
            } else {
                savedData.plaRecommendation = recJson
                studyToolRepository.updateStudyTool(savedData)
            }
        } catch (e: Exception) {
            Log.e(tag, "Exception while saving recommendations in DB!", e)
        }
    }

    /**
     * Returns null when there is no row, the row has no recommendation JSON, or reading or parsing
     * throws.
     */
    private fun getLocalRecommendation(): PlaRecommendation? {
        Log.d(tag, "Return local recommendation (if available)")

        return try {
            val savedData = studyToolRepository.loadStudyToolData(DataManager.productId, deckId , "0")
            if (savedData != null) {
                val recJson = savedData.plaRecommendation
                recJson?.let {
                    Gson().fromJson(recJson, PlaRecommendation::class.java)
                }
            } else {
                null
            }

        } catch (e: Exception) {
            Log.e(tag, "Exception while trying to fetch recommendation from DB!", e)
            null
        }
    }

    /**
     * Merges the activity into the row's map keyed by activityId, so a later activity with the
     * same id replaces an earlier one. createActivity uses the card id, so favoriting then
     * unfavoriting card c1 offline leaves only the UN_FAVORITE activity for c1. Every write marks
     * the row unsynced. Null input is ignored.
     */
    private fun saveActivity(activity: PlaActivity?) {
        if (activity != null) {
            val activityMap: HashMap<String, PlaActivity>?
            val data = studyToolRepository.loadStudyToolData(DataManager.productId, deckId , "0")
            if (data == null) {
                activityMap = HashMap()
                activityMap[activity.activityId] = activity

                val activityMapJson = Gson().toJson(activityMap)
                // A new row carries only the activity map and no recommendation.
                val studyToolData = StudyToolData(
                    null, DataManager.productId, deckId, "0",
                    null, activityMapJson
                )

                studyToolData.isSynced = false
                studyToolRepository.saveStudyTool(studyToolData)
            } else {
                // A null or empty stored string starts a fresh map instead of being parsed.
                activityMap = if (!TextUtils.isEmpty(data.plaActivityRequest)) {
                    val activityMapJson = data.plaActivityRequest
                    parseActivityMap(activityMapJson!!)
                } else {
                    HashMap()
                }

                // parseActivityMap can return null; in that case the row is left unchanged.
                activityMap?.put(activity.activityId, activity)
                if (activityMap != null) {
                    data.plaActivityRequest = Gson().toJson(activityMap)
                    data.isSynced = false
                    studyToolRepository.updateStudyTool(data)
                }
            }

        }
    }

    private fun parseActivityMap(json: String) : HashMap<String, PlaActivity>? {
        // The anonymous TypeToken keeps the generic map type, which Gson needs to build
        // PlaActivity values.
        val type = object : TypeToken<HashMap<String, PlaActivity?>?>() {}.type
        return Gson().fromJson(json, type)
    }

    private fun syncPendingData() {

        // Walks every stored row, not only the current deck's, and submits each row's pending
        // activities.
        studyToolRepository.allStudyTools?.forEach { studyTool ->
            submitPendingActivities(studyTool)
        }
    }

    private fun submitPendingActivities(studyToolData: StudyToolData) {
        // The deck id for the request comes from the row's stored recommendation, not from the
        // field deckId.
        val recommendationJson = studyToolData.plaRecommendation

        if (recommendationJson != null) {
            val deckId = Gson().fromJson(recommendationJson,
                PlaRecommendation::class.java).deck

            val activityList: MutableList<PlaActivity> = ArrayList()
            val activityMapJson = studyToolData.plaActivityRequest

            if (activityMapJson != null) {
                // Parsed key by key with JSONObject; entries whose value is not an object are
                // skipped.
                val jsonObject = JSONObject(activityMapJson.trim())

                for (activityId in jsonObject.keys()) {
                    if (jsonObject.get(activityId) is JSONObject) {
                        val activity = Gson().fromJson(
                            jsonObject.get(activityId).toString(),
                            PlaActivity::class.java
                        )

                        activityList.add(activity)
                    }
                }

                // Every pending activity of the row goes into one request with fixed "FAVORITE",
                // "PREFERENCE" and true arguments, the same strings fetchRecommendations sends for
                // favorites.
                val request = PlaActivityRequest(deckId,
                    activityList, "FAVORITE",
                    "PREFERENCE", true)

                if (!request.activities.isNullOrEmpty()) {
                    // The block only enqueues the call; Retrofit does the network work
                    // asynchronously and reports back through the callback.
                    Completable.fromAction {

                        // clone gives a new, unexecuted Call for the same request, so enqueue can
                        // run even if the returned Call was used before.
                        val response = ApiClientProvider.getStudyGuideApi()?.submitActivities(
                            "mmi", request
                        )?.clone()

                        response?.enqueue(object : Callback<PlaActivityResponse> {

                            override fun onResponse(
                                call: Call<PlaActivityResponse>,
                                response: Response<PlaActivityResponse>
                            ) {

                                // Only a successful response clears the activities it carried, and
                                // the row is synced once none is left. Otherwise they stay and are
                                // sent again on the next sync. The row is read again, so what was
                                // saved while the request was out is kept.
                                if (response.isSuccessful) {
                                    val row = studyToolRepository.loadStudyToolData(studyToolData.productId!!, studyToolData.indexId!!, studyToolData.chapterIndex!!) ?: return
                                    // Activities are matched with equals against those sent. For
                                    // example, if a and b were sent and c was saved meanwhile,
                                    // pending is {c} and the row stays unsynced.
                                    val pending = row.plaActivityRequest?.let { parseActivityMap(it) }?.filterValues { it !in activityList }
                                    row.isSynced = pending.isNullOrEmpty()
                                    row.plaActivityRequest = if (pending.isNullOrEmpty()) null else Gson().toJson(pending)
                                    studyToolRepository.updateStudyTool(row)
                                }
                            }

                            override fun onFailure(call: Call<PlaActivityResponse>, t: Throwable) {}
                        })

                    }.subscribeOn(Schedulers.io()).subscribe()
                }

            }
        } else {
            // A row without a stored recommendation has no deck id to send under, so its
            // activities stay pending.
            Log.e(tag, "DeckId not available")
        }
    }

    /**
     * An EMPTY set gives a LiveData holding null without any fetch. Otherwise: fetch, store on
     * success, fall back to the local copy on error, build on IO, and deliver on the main thread.
     * If fetchRecommendations returns null, the LiveData never gets a value.
     */
    private fun createRecommendationLiveData(set: TermDefSet): LiveData<StudyRecommendation> {
        Log.d(tag, "createRecommendationLiveData: ${set.id}")

        if (set == TermDefSet.EMPTY) {
            return MutableLiveData<StudyRecommendation>().apply {
                value = null
            }
        }

        val deckId = set.id
        val recommendationLiveData = MutableLiveData<StudyRecommendation>()

        // Here deckId is the set's id, which shadows the field.
        fetchRecommendations(deckId)
            ?.doOnSuccess {
                saveRecommendation(it)
            }?.onErrorReturn {
                // Falls back to the locally stored recommendation
                getLocalRecommendation()
            }?.map { recommendation ->
                buildRecommendation(set, recommendation)
            }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
               recommendationLiveData.value = it
            }, {
                Log.e(tag, "createRecommendationLiveData.onError: $it", it)
                // Any error left after the fallback, including a failed build, yields
                // StudyRecommendation.EMPTY.
                recommendationLiveData.value = StudyRecommendation.EMPTY
            })
            ?.let { disposables.add(it) }

        return recommendationLiveData
    }

    /**
     * The deckId argument is only logged; the request uses the id of the set currently in
     * termDefSetLive. Results are not stored and have no local fallback, and the set is not
     * reposted (forceRefresh false).
     */
    private fun createFavoriteRecommendationLiveData(deckId: String): LiveData<StudyRecommendation> {
        Log.d(tag, "createFavoriteRecommendationLiveData: $deckId")

        val currentSet = termDefSetLive.value

        if (currentSet != null && currentSet != TermDefSet.EMPTY) {
            val recommendationLiveData = MutableLiveData<StudyRecommendation>()
            // Starts at null. Offline it stays null, since no fetch is made.
            recommendationLiveData.value = null

            if (CiteBookUtils.isNetworkConnected(getApplication())) {
                fetchRecommendations(currentSet.id, true)
                    ?.map { recommendation ->
                        buildRecommendation(currentSet, recommendation, false)
                    }?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        recommendationLiveData.value = it
                    }, {
                        Log.e(tag, "onError: $it")
                        recommendationLiveData.value = StudyRecommendation.EMPTY
                    })
                    ?.let { disposables.add(it) }
            }

            return recommendationLiveData
        }

        // With no loaded set, or an EMPTY one, favorites resolve to StudyRecommendation.EMPTY at
        // once.
        return MutableLiveData<StudyRecommendation>().apply {
            value = StudyRecommendation.EMPTY
        }
    }

    /**
     * Creates a StudyRecommendation based on provided TermDefSet, PlaRecommendation and
     * previously selected StudyRecommendation.
     *
     * @param termDefSet: Flashcard data required by the recommendation
     * @param recommendation: Recommendation data obtained from backend
     * @param forceRefresh: If true, the term def set is posted again after building.
     */
    private fun buildRecommendation(
        termDefSet: TermDefSet,
        recommendation: PlaRecommendation,
        forceRefresh: Boolean = true
    ): StudyRecommendation {
        // Reset so the type rotation starts fresh for each session.
        selectedCardType = null
        previousCardType = null

        val cardTypes = mutableListOf(
            StudyMode.FLASHCARDS.type,
            StudyMode.MCQ.type,
            StudyMode.TEXT_INPUT.type
        )

        // The last recommendation shown is the base for the mastery delta; none gives 0.
        val previousRecommendation = recommendationsLiveData.value

        // Example: previous mastery 0.4 and new 0.55 give a masteryChange of about 0.15.
        val masteryChange = previousRecommendation?.metadata?.let {
            // calculate new mastery change.
            recommendation.mastery - previousRecommendation.metadata.mastery
        } ?: 0F

        val metadata = StudyRecommendation.Metadata(
            recommendation.deck,
            recommendation.session.sessionId,
            null,
            null,
            recommendation.mastery,
            masteryChange
        )

        val cards = mutableListOf<TermDef>()
        val random: java.util.Random by lazy { java.util.Random() }

        // Cards keep session order; ids missing from the set are skipped.
        recommendation.session.cards?.let {
            for (cardId in it) {

                termDefSet.items.find { cardVo ->
                    cardVo.id == cardId
                }?.let { card ->

                    previousCardType = selectedCardType
                    // A picked type leaves the pool and the previous one returns, so consecutive
                    // cards never share a type. Trace: the pool [F,M,T] picks M and becomes [F,T].
                    // The next card picks T, leaving [F], then M is added back, giving [F,M].
                    selectedCardType = cardTypes[random.nextInt(cardTypes.size)]

                    // The type goes on a copy, so the set's own items keep their cardType.
                    val finalCard = card.copy(cardType = selectedCardType)

                    cardTypes.remove(selectedCardType!!)

                    previousCardType?.let { cardTypes.add(it) }

                    // Choices are filled only for MCQ cards; other types get null.
                    finalCard.choices = buildChoices(termDefSet, finalCard)

                    finalCard.isStarred

                    cards.add(finalCard)
                }
            }
        }

        // Star flags from the card preferences are written onto the set's items; ids not in the
        // set are skipped through the null-safe call.
        recommendation.cards?.forEach { cardDto ->
            termDefSet.items.find { cardVo ->
                cardVo.id == cardDto.cardId
            }.let { cardVo ->

                val isStarred = cardDto.preferences?.contains(PlaActivityEventType.FAVORITE.label)
                    ?: false

                cardVo?.isStarred = isStarred
            }
        }

        // postValue is used because builds run off the main thread; observers of getTermDefSet
        // then see the updated stars.
        if (forceRefresh) {
            this.termDefSetLive.postValue(termDefSet)
        }

        return StudyRecommendation(metadata, ArrayList(cards))
    }

    /**
     * Builds choices for the provided card if card type is MCQ, null otherwise.
     */
    private fun buildChoices(termDefSet: TermDefSet, card: TermDef): List<String>? {
        // Bucket.take is asked for 4 items. If the card is missing, the first item is dropped, the
        // card is added, and the list is shuffled. Example: [a,b,c,d] for card x becomes a shuffle
        // of [b,c,d,x]. If the card is already present, the order is kept. The result holds terms
        // as strings.
        return if (card.cardType == StudyMode.MCQ.type) {
            var choices = Bucket.take(termDefSet.items, 4)

            if (choices != null && choices.none { it.id == card.id }) {
                choices.removeAt(0)
                choices.add(card)
                choices.shuffle()
            }

            choices
                ?.map { termDef -> termDef.term.toString() }
        } else {
            null
        }
    }

    private fun refreshTermDefSet(resultLiveData: MutableLiveData<TermDefSet>) {
        // Runs on an IO thread through loadTermDefSetLiveData and uses the set given to
        // setTermDefSet.
        val currentTermDefSet = this@StudyRecommendationViewModel.termDefSet

        if (currentTermDefSet != null) {

            // With a stored recommendation, offline activities are merged into it before building,
            // so stars reflect changes not yet sent. Without one, stars are set straight from the
            // activities.
            val recommendation = getLocalRecommendation()

            recommendation?.let {
                recommendationsLiveData.postValue(
                    buildRecommendation(currentTermDefSet,
                        mergeLocalActivities(it)
                    )
                )
            } ?: markStarredFromActivities()

        } else {
            resultLiveData.postValue(TermDefSet.EMPTY)
        }

        // The set is posted last; callers of refreshTermDefSet see it only after any
        // recommendation posted above.
        resultLiveData.postValue(currentTermDefSet ?: TermDefSet.EMPTY)
    }

    /**
     * Applies pending FAVORITE and UN_FAVORITE events to the stored recommendation's card
     * preferences in place. An activity is applied only when exactly one card has its cardId.
     * Events run in stored order, so a later UN_FAVORITE undoes an earlier FAVORITE.
     */
    private fun mergeLocalActivities(recommendation: PlaRecommendation): PlaRecommendation {
        val cards = recommendation.cards

        cards?.forEach { }

        getLocalActivities().forEach { activity ->

            cards?.apply {

                singleOrNull {
                    it.cardId == activity.cardId
                }?.let { recommendationCard ->

                    activity.events.forEach { event ->

                        if (event.eventType == "FAVORITE") {
                            // A card with no preferences gets a new list holding "FAVORITE"; an
                            // existing list is appended to.
                            if (recommendationCard.preferences == null) {

                                val preference = mutableListOf<String>()
                                preference.add("FAVORITE")
                                recommendationCard.preferences = preference
                            } else {
                                val preferences = recommendationCard.preferences
                                (preferences as java.util.ArrayList<String>).add("FAVORITE")
                                recommendationCard.preferences = preferences
                            }
                        } else if (event.eventType == "UN_FAVORITE") {

                            // Removes one "FAVORITE" entry; a list left empty becomes null again.
                            if (recommendationCard.preferences != null) {
                                (recommendationCard.preferences as java.util.ArrayList<String>).remove("FAVORITE")

                                if ((recommendationCard.preferences as java.util.ArrayList<String>).isEmpty()) {
                                    recommendationCard.preferences = null
                                }
                            }
                        }
                    }
                }
            }
        }

        recommendation.cards = cards

        return recommendation
    }

    /**
     * Used when no recommendation is stored: each activity's first event decides whether its card
     * is starred, and only when exactly one item matches the card id.
     */
    private fun markStarredFromActivities() {

        getLocalActivities().forEach { activity ->

            termDefSet?.items?.singleOrNull {
                it.id == activity.cardId

            }?.apply {

                isStarred = activity.events.first().eventType == "FAVORITE"
            }
        }
    }

    private fun loadTermDefSetLiveData(): LiveData<TermDefSet> {
        // A fresh LiveData per load; its value is posted from the IO thread once refreshTermDefSet
        // finishes.
        val termDefSetLiveData = MutableLiveData<TermDefSet>()

        disposables.add(
            Single.fromCallable<Unit> {
                refreshTermDefSet(termDefSetLiveData)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
        )

        return termDefSetLiveData
    }

    /**
     * Online, pending activities are pushed first and then recommendations are requested;
     * favoritesOnly adds the "FAVORITE" and "PREFERENCE" filters, otherwise both are null.
     * Offline, it returns the stored recommendation as a Single. It returns null when there is no
     * local copy or no API client.
     */
    private fun fetchRecommendations(deckId: String, favoritesOnly: Boolean = false): Single<PlaRecommendation>? {
        if (CiteBookUtils.isNetworkConnected(getApplication())) {
            syncPendingData()

            val eventType = if (favoritesOnly) {
                "FAVORITE"
            } else {
                null
            }

            val activityType = if (favoritesOnly) {
                "PREFERENCE"
            } else {
                null
            }

            val adaptiveAlgoRequest = RecommendationRequest(deckId, eventType, activityType)

            return ApiClientProvider.getStudyGuideApi()?.getRecommendations(
                "mmi", adaptiveAlgoRequest)
        } else {
            val localRec = getLocalRecommendation()

            return localRec?.let {
                Single.just(it)
            }
        }
    }

    /**
     * Reads the deck's row through findStudyToolData. On an error it logs and returns the
     * activities parsed so far, and an empty list when there is no row.
     */
    private fun getLocalActivities(): MutableList<PlaActivity> {
        Log.d(tag, "Return local recommendation (if available)")
        val activities = mutableListOf<PlaActivity>()

        try {
            val savedData = studyToolRepository.findStudyToolData(DataManager.productId, deckId , "0")
            savedData?.plaActivityRequest?.let { activityMapJson ->

                val jsonObject = JSONObject(activityMapJson.trim())

                val keys = jsonObject.keys()

                for (i in keys) {
                    if (jsonObject.get(i) is JSONObject) {

                        val activity = Gson().fromJson(
                            jsonObject.get(i).toString(),
                            PlaActivity::class.java)

                        activities.add(activity)
                    }
                }

            }
        } catch (e: java.lang.Exception) {
            Log.e(tag, "Exception while trying to fetch recommendation from DB!", e)
        }

        return activities
    }

    override fun onCleared() {
        super.onCleared()

        // Observers added with observeForever are not tied to a lifecycle, so they must be removed
        // here.
        termDefSetLiveData.removeObserver(termDefSetObserver)
        setRecommendationsLiveData.removeObserver(recommendationObserver)

        // Cancels the Rx subscriptions for fetches and term set loads.
        disposables.dispose()
    }

    /**
     * setValue requires the main thread. Because the chain is always observed, setting the value
     * starts a term set reload.
     */
    fun setDeckId(value: String) {
        termDefSetInputLiveData.value = value
        this.deckId = value
    }

    /**
     * The non-favorites path always starts a reload and returns the same recommendationsLiveData
     * each time. The favorites path starts a new fetch only when refresh is true; otherwise the
     * returned LiveData keeps its last value.
     */
    fun getRecommendations(favoritesOnly: Boolean, refresh: Boolean): LiveData<StudyRecommendation> {
        Log.d(
            tag,
            "getRecommendations - favoritesOnly: $favoritesOnly, refresh: $refresh"
        )

        return if (favoritesOnly) {
            if (refresh) {
                favRecommendationInputLiveData.value = deckId
            }

            favRecommendationsLiveData
        } else {
            termDefSetInputLiveData.value = deckId
            recommendationsLiveData
        }
    }

    fun onQuizActivity(termDef: TermDef, studyActivityType: StudyActivityType, answerTime: Int) {

        // Needs a shown recommendation for deck and session ids; without one the event is saved
        // locally through recordFallbackActivity.
        recommendationsLiveData.value?.let {

            val deckId = it.metadata.deckId
            val sessionId = it.metadata.sessionId

            val plaActivity = createActivity(sessionId, termDef, studyActivityType, answerTime)
            // UNKNOWN events are still sent but do not rebuild the session from the response.
            val forceRefresh = studyActivityType != StudyActivityType.UNKNOWN
            val plaActivityRequest = PlaActivityRequest(deckId, mutableListOf(plaActivity), null, null, forceRefresh)

            if (CiteBookUtils.isNetworkConnected(getApplication())) {
                Single.fromCallable<Unit> {
                    val response = ApiClientProvider.getStudyGuideApi()?.submitActivities(
                        "mmi", plaActivityRequest
                    )?.clone()

                    response?.enqueue(object: Callback<PlaActivityResponse> {
                        override fun onResponse(call: Call<PlaActivityResponse>, r: Response<PlaActivityResponse>) {
                            if (r.isSuccessful) {
                                // The response's recommendation is stored and rebuilt against the
                                // current set, without reposting the set.
                                val __termDefSet = this@StudyRecommendationViewModel.termDefSetLive.value
                                val responseBody = r.body()
                                val recommendation = responseBody?.recommendation

                                if (forceRefresh) {
                                    if (__termDefSet != null && recommendation != null) {
                                        saveRecommendation(recommendation)

                                        recommendationsLiveData.postValue(
                                            buildRecommendation(__termDefSet, recommendation, false)
                                        )
                                    }
                                }

                                // A successful call is followed by a push of any rows still
                                // pending.
                                syncPendingData()
                            } else {
                                // Rejected or failed calls keep the activity for the next
                                // syncPendingData.
                                saveActivity(plaActivity)
                            }
                        }

                        override fun onFailure(call: Call<PlaActivityResponse>, t: Throwable) {
                            saveActivity(plaActivity)
                        }
                    })

                }.subscribeOn(Schedulers.io()).subscribe()
            } else {
                saveActivity(plaActivity)
                // Makes the branch value Unit, so the elvis fallback runs only when there is no
                // recommendation.
                Unit

            }
        } ?: recordFallbackActivity(termDef, studyActivityType)
    }

    private fun createActivity(sessionId: String, cardVo: TermDef, type: StudyActivityType, answerTime: Int): PlaActivity {
        // Created and modified times share one timestamp.
        val currentTimeInIsoFormat = isoFormat.format(Date())

        // StudyActivityType values other than the four listed get an empty event type.
        val eventType = when (type) {
            StudyActivityType.FAVORITE -> PlaActivityEventType.FAVORITE.label
            StudyActivityType.UN_FAVORITE -> PlaActivityEventType.UN_FAVORITE.label
            StudyActivityType.ANSWER -> PlaActivityEventType.ANSWERED.label
            StudyActivityType.SKIP -> PlaActivityEventType.SKIPPED.label
            else -> { "" }
        }

        val event = PlaActivityEvent(eventType, currentTimeInIsoFormat, answerTime)

        // The card id is used for both the activity id and the card id, so saveActivity keeps one
        // activity per card. A missing cardType defaults to flashcards.
        val activity = PlaActivity(
            cardVo.id,
            cardVo.id,
            cardVo.cardType ?: StudyMode.FLASHCARDS.type,
            sessionId,
            currentTimeInIsoFormat,
            currentTimeInIsoFormat,
            listOf(event))

        return activity
    }

    /**
     * Used when no recommendation is shown: the event type is the enum name, the session id is
     * empty, the answer time is 0, and the activity is only stored locally until syncPendingData
     * finds a row with a recommendation.
     */
    private fun recordFallbackActivity(cardVo: TermDef, type: StudyActivityType) {
        val currentTimeInIsoFormat = isoFormat.format(Date())

        val event = PlaActivityEvent(type.name, currentTimeInIsoFormat, 0)
        val activity = PlaActivity(cardVo.id, cardVo.id, "FLASHCARD", "", currentTimeInIsoFormat, currentTimeInIsoFormat, mutableListOf(event))

        saveActivity(activity)

    }

    fun getAnnotations(cardId : String) : Annotations? {
        // The card id is used as the highlight id; the lookup runs on the calling thread.
        val annotations = annotationRepository.findByHighlightId(cardId)
        return annotations
    }

    /**
     * Only stores the set; it takes effect on the next reload started by setDeckId or
     * getRecommendations.
     */
    fun setTermDefSet(termDefSet: TermDefSet?) {
        this.termDefSet = termDefSet
    }

    fun setChapterTitle(chapterTitle: String?) {
        this.chapterTitle = chapterTitle
    }

    fun setPreferredCardIds(preferredCardIds: List<String>?) {
        this.preferredCardIds = preferredCardIds
    }

    /**
     * postValue may be called from any thread; the favorites path reads the set from
     * termDefSetLive.
     */
    fun postTermDefSet(termDefSet: TermDefSet) {

        termDefSetLive.postValue(termDefSet)
    }

    fun getTermDefSet() : LiveData<TermDefSet> {
        return termDefSetLive
    }
}
