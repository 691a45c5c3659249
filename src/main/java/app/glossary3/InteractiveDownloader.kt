package app.glossary3

import android.content.Context
import app.annotation2.CiteBookUtils
import app.annotation2.ContentHelpers
import app.markup.parse.ContentType2
import app.config.SyncConfigurator
import io.reactivex.Single
import app.rx.android.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.api.CiteInteractiveApi
import com.melvivik.vegareader.auth.DataManager
import com.dratetia.altair.sdk.interactive.view.survey.QuestionDetails
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.SurveyContent
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.CustomTermDefSet
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import io.reactivex.observers.DisposableObserver
import observer.Observer
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException

/**
 * Downloads interactive content and surveys through Retrofit, writes the response to disk, and
 * returns parsed objects to callers on the main thread. Each load makes a blocking request on an
 * IO thread.
 */
class InteractiveDownloader(context: Context, serverPath: String) {
    /**
     * Default client, used for every request except pop-ups.
     */
    private val retrofit: Retrofit
    /**
     * Built on a pooled HTTP client for the same server path. Only pop-up requests use it, through
     * pageDownloadApi.
     */
    private val pageDownloadRetrofit: Retrofit
    private var interactiveApi: CiteInteractiveApi

    /**
     * The first field holds the content type. The second holds the downloaded result: a parsed
     * object, a file path for pop-ups, or 0 when nothing usable came back.
     */
    data class InteractiveData2(val data: ContentType2?, val type2: Any)

    /**
     * Adapts an Rx stream to the app's Observer and pairs each emitted value with the type the
     * load was started with.
     */
    private class InteractiveObserver(private val observer: Observer<InteractiveData2>, private val type: ContentType2?) : DisposableObserver<Any>() {

        override fun onComplete() {
            observer.onComplete()
        }

        override fun onError(e: Throwable) {
            observer.onError(e)
        }

        override fun onNext(data: Any) {
            observer.onNext(InteractiveData2(type,  data))
        }
    }

    /**
     * Does the same pairing as InteractiveObserver, for survey loads.
     */
    private class SurveyObserver(private val observer: Observer<InteractiveData2>, private val type: ContentType2?) : DisposableObserver<Any>() {

        override fun onComplete() {
            observer.onComplete()
        }

        override fun onError(e: Throwable) {
            observer.onError(e)
        }

        override fun onNext(any: Any) {
            observer.onNext(InteractiveData2(type, any))
        }
    }


    /**
     * These TypeToken subclasses keep generic parameters at runtime, so the JSON helpers can
     * rebuild types such as Gallery<VideoItem>.
     */
    class VideoGalleryTypeToken : TypeToken<Gallery<VideoItem>>()
    class ImageGalleryTypeToken : TypeToken<Gallery<ImageItem>>()
    class UserControlAnimationTypeToken : TypeToken<UserControlAnimationData>()
    class HotspotTypeToken : TypeToken<Hotspot>()

    init {

        // create Retrofit instances
        val instance = CiteBookUtils
        retrofit = instance.createDefaultRetrofit(context, serverPath)
        val javaClient = instance.createPooledHttpClient(context)
        pageDownloadRetrofit = instance.createRetrofit(serverPath, javaClient )

        // create API instances
        interactiveApi = retrofit.create(CiteInteractiveApi::class.java)
    }

    /**
     * Must stay below the init block. Kotlin runs initializers in declaration order, so
     * pageDownloadRetrofit is assigned only after init has run.
     */
    private var pageDownloadApi: CiteInteractiveApi = pageDownloadRetrofit.create(CiteInteractiveApi::class.java)

    /**
     * Makes a blocking request, saves the body text to destinationFilePath, then parses that text
     * by type. It returns 0 to mean no result, so the value is never null, which
     * Single.fromCallable requires.
     */
    private fun fetchInteractive(interactiveName: String, destinationFilePath: String, type: ContentType2?): Any {
        var response: Response<out Any>? = null
        try {

            // A hotspot uses the hotspot endpoint only when its name contains "interactive". For
            // example, a HOTSPOT named "map" goes to the generic endpoint.
            response = if (type == ContentType2.HOTSPOT && interactiveName.contains("interactive")) {
                interactiveApi
                        .fetchHotspotInteractive(SyncConfigurator.getCdnAuthToken(DataManager.productId), interactiveName)
                        .execute()
            } else if (type == ContentType2.POP_UP) {
                pageDownloadApi
                        .fetchPOPUP(SyncConfigurator.getCdnAuthToken(DataManager.productId), interactiveName)
                        .execute()
            } else {
                interactiveApi
                        .fetchGenericInteractive(SyncConfigurator.getCdnAuthToken(DataManager.productId), interactiveName)
                        .execute()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            response?.let {
                if (it.isSuccessful) {
                    // The body's toString() text is what gets written and parsed. A null body
                    // skips both steps and gives 0.
                    val response2 = it.body()?.toString()
                    response2?.let {
                        val instance = CiteBookUtils
                        // The file is written before parsing, so it exists even when type is null
                        // or parsing fails.
                        instance.writeFileContents(destinationFilePath, response2)
                        return if (type != null) {
                            when (type) {
                                // The parsed term set is transformed before it is returned. A
                                // failed parse gives 0.
                                ContentType2.FLASHCARD -> {
                                    val json = instance.fromJson<CustomTermDefSet>(response2, CustomTermDefSet::class.java)
                                    (json as CustomTermDefSet?)?.transform() ?: 0
                                }
                                ContentType2.UCA -> {
                                    val tt = UserControlAnimationTypeToken().type
                                    instance.fromJson<UserControlAnimationData>(response2, tt) ?: 0
                                }
                                ContentType2.HOTSPOT -> {
                                    val tt = HotspotTypeToken().type
                                    instance.parseTimelineJson<Hotspot>(response2, tt) ?: 0
                                }
                                ContentType2.IMAGE_SLIDESHOW -> {
                                    val tt = ImageGalleryTypeToken().type
                                    instance.parseTimelineJson<Gallery<ImageItem>>(response2, tt) ?: 0
                                }
                                ContentType2.VIDEO_SLIDESHOW -> {
                                    val tt = VideoGalleryTypeToken().type
                                    // Blank titles in a parsed video gallery are fixed before the
                                    // gallery is returned. A null parse falls through to 0.
                                    val json = instance.parseVideoGalleryJson<Gallery<VideoItem>>(response2, tt)
                                    json?.let {
                                        ContentHelpers.fixBlankTitles(it)
                                        return it
                                    }
                                    0
                                }
                                ContentType2.TIMELINE -> {
                                    instance.parseTimelineJson<Timeline>(response2, Timeline::class.java) ?: 0
                                }
                                // Graphs use the token type from CiteBookUtils. Any type not
                                // listed here, and a null type, give 0 after the file is written.
                                ContentType2.GRAPH -> instance.parseTimelineJson<Graph>(response2, CiteBookUtils.GraphToken().type) ?: 0
                                // pop-ups hand back the path of the written file
                                ContentType2.POP_UP -> destinationFilePath
                                else -> 0
                            }
                        } else 0

                    }
                } else {
                    // A non-success response is logged with its status code and message, then ends
                    // in 0.
                    SyncConfigurator.logError(it.code(),it.message())
                }
            }
            return 0
        } catch (e: IOException) {
            // An IOException in the write or parse phase also ends in 0 and never reaches the
            // caller.
            e.printStackTrace()
            return 0
        }

    }

    /**
     * Fetches a survey and writes its converted form to filePath. It then fetches each question
     * one at a time and writes them all to questionsFilePath.
     */
    private fun fetchSurvey(finalSurveyUrn: String, filePath: String, questionsFilePath: String, type: ContentType2?): Any {
        try {
            val response = interactiveApi?.fetchSurvey(SyncConfigurator.getCdnAuthToken(DataManager.productId), finalSurveyUrn)?.execute()
            if (response != null && response.isSuccessful) {
                val survey = response.body()
                survey?.let {
                    CiteBookUtils.writeJsonFile(filePath, it.convertSurvey())

                    val surveyQuestions = ArrayList<QuestionDetails>()
                    val questions = it.questions()
                    // Questions without an urn, failed requests and empty bodies are skipped. With
                    // three questions where one lacks an urn and one request fails, the file holds
                    // one entry.
                    for (question in questions) {

                        val qUrn = question.urn
                        qUrn?.let {
                            val questionData = interactiveApi?.fetchSurveyQuestion(SyncConfigurator.getCdnAuthToken(DataManager.productId), question.urn)?.execute()
                            if (questionData != null && questionData.isSuccessful) {
                                questionData.body()?.let { q ->
                                    surveyQuestions.add(QuestionDetails(question.urn, q))
                                }
                            }
                        }
                    }
                    // Write the questions file.
                    CiteBookUtils.writeJsonFile<List<QuestionDetails>>(questionsFilePath, surveyQuestions)
                    // Now that the files are written in disk, return the converted survey

                    type?.let {
                        // The converted survey is returned only when a type is given. With a null
                        // type, both files are still written but the result is 0.
                        return it.let { survey.convertSurvey() }
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception, including one from writing the files, is printed and the method
            // returns 0.
            ex.printStackTrace()
        }

        return 0
    }

    /**
     * Runs fetchInteractive on the IO scheduler. With no observer, the result is dropped but the
     * file is still written. With an observer, the single value and then completion arrive on the
     * main thread.
     */
    fun loadInteractive(interactiveName: String, destinationFilePath: String, observer: Observer<InteractiveData2>?, type: ContentType2?) {
        val single = Single.fromCallable { fetchInteractive(interactiveName, destinationFilePath, type) }
                .subscribeOn(Schedulers.io())
        if (observer == null) single.subscribe()
        else single.observeOn(AndroidSchedulers.mainThread()).toObservable()
                .subscribe(InteractiveObserver(observer, type))
    }

    /**
     * Uses the same scheduling as loadInteractive, but for surveys: without an observer only the
     * two files remain.
     */
    fun loadSurvey(finalSurveyUrn: String, destinationFilePath: String, questionFilePath: String, observer: Observer<InteractiveData2>?, type: ContentType2?) {
        val single = Single.fromCallable { fetchSurvey(finalSurveyUrn, destinationFilePath, questionFilePath, type) }
                .subscribeOn(Schedulers.io())
        if (observer == null) single.subscribe()
        else single.observeOn(AndroidSchedulers.mainThread()).toObservable()
                .subscribe(SurveyObserver(observer, type))
    }

}
