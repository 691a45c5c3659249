/*
 * On each job, submits every stored study tool row's activities to the study guide API and, after
 * a successful response, removes the submitted activities from that row. Every job ends by
 * re-arming the alarm through StudyGuideSyncAlarmReceiver, whose broadcast queues the next job, so
 * the two classes form a ten-minute loop. The submission is asynchronous: the request is built on
 * an RxJava io thread, Retrofit answers through a callback, and the database write runs on another
 * io thread. onHandleWork therefore returns before responses arrive. dataRepository is assigned at
 * the start of each job.
 */
package com.melvivik.vegareader.sync

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import app.annotation2.ApiClientProvider
import app.annotation2.CiteBookUtils
import app.annotation2.RepositoryProvider
import app.annotation3.AnnotationRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.db.entities.StudyToolData
import com.melvivik.vegareader.belvivio.model.PlaActivity
import com.melvivik.vegareader.belvivio.model.PlaActivityRequest
import com.melvivik.vegareader.belvivio.model.PlaActivityResponse
import com.melvivik.vegareader.belvivio.model.PlaRecommendation
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudyGuideSyncService : JobIntentService() {
    companion object {
        private val TAG = StudyGuideSyncService::class.java.simpleName
    }

    private lateinit var dataRepository: AnnotationRepository

    /**
     * When offline, nothing is submitted, but the next run is still scheduled.
     */
    override fun onHandleWork(intent: Intent) {
        dataRepository = RepositoryProvider.provideStateStore(applicationContext)
        if (CiteBookUtils.isNetworkConnected(this)) {
            runSyncWithRetry()
        } else {
            scheduleRetry()
        }
    }

    /**
     * A retry is scheduled after every pass, success or failure.
     */
    private fun runSyncWithRetry() {
        try {
            syncAllStudyTools()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            scheduleRetry()
        }
    }

    private fun syncAllStudyTools() {
        // A null list submits nothing, but a retry is still scheduled.
        val eachStudyTool = dataRepository.allStudyTools
        // submit each stored study tool entry
        eachStudyTool?.forEach {
            submitStudyToolData(it)
        }
    }

    private fun scheduleRetry() {
        // A new receiver instance is enough here because scheduleAlarm uses only the context and
        // fixed values.
        val studyGuideSyncAlarmReceiver = StudyGuideSyncAlarmReceiver()
        studyGuideSyncAlarmReceiver.scheduleAlarm(applicationContext)
    }
    private fun submitStudyToolData(studyToolData: StudyToolData) {

        val jsonObj = studyToolData.plaRecommendation
        // A row without a stored recommendation is logged and skipped, and its activities stay
        // unsent.
        if (jsonObj != null) {
            val recommendation = Gson().fromJson(jsonObj, PlaRecommendation::class.java)
            val deckId = recommendation.deck
            val activities = mutableListOf<PlaActivity>()
            studyToolData.plaActivityRequest?.let { request ->
                val jsonStr = request.trim()
                // The stored request is a JSON object whose values are activity objects. Keys are
                // ignored and non-object values skipped, so {"a":{...},"b":5} yields one activity.
                val jsonObject = JSONObject(jsonStr)
                val iter: Iterator<String> = jsonObject.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    val value: Any = jsonObject.get(key)
                    if (value is JSONObject) {
                        val activity = Gson().fromJson(value.toString(), PlaActivity::class.java)
                        activities.add(activity)
                    }
                }
            }
            val activityReq = PlaActivityRequest(deckId, activities, "FAVORITE", "PREFERENCE", true)
            // When no activity was found, nothing is sent and the row is left unchanged.
            if (!activityReq.activities.isNullOrEmpty()) {
                // Submit the data only if we have valid entry
                io.reactivex.Single.create<Any> {
                    // A null API client gives a null call, so nothing is sent and neither callback
                    // runs.
                    val call = ApiClientProvider.getStudyGuideApi()?.submitActivities("mmi", activityReq)

                    // The call is cloned because a Retrofit call instance can be executed only
                    // once.
                    call?.clone()?.enqueue(object : Callback<PlaActivityResponse> {
                        override fun onResponse(call: Call<PlaActivityResponse>, response: Response<PlaActivityResponse>) {
                            // Only a successful response clears the activities it carried, and
                            // the row is synced once none is left. Failures leave the row for the
                            // next pass.
                            if (response.isSuccessful) {
                                // Retrofit answers on the main thread, where Room refuses queries.
                                // The row is read again, so what was saved while the request was
                                // out is kept.
                                io.reactivex.Completable.fromAction {
                                    // Returns without writing if the row no longer exists; the !!
                                    // operators throw if any of the three keys is null.
                                    val row = dataRepository.loadStudyToolData(studyToolData.productId!!, studyToolData.indexId!!, studyToolData.chapterIndex!!) ?: return@fromAction
                                    // Drops stored activities that equal one that was sent.
                                    // Example: stored a, b, c with a and b sent leaves c, and the
                                    // row stays unsynced; if all were sent, the row is marked
                                    // synced and its request cleared.
                                    val pending = row.plaActivityRequest?.let { Gson().fromJson<HashMap<String, PlaActivity>>(it, object : TypeToken<HashMap<String, PlaActivity>>() {}.type) }?.filterValues { it !in activities }
                                    row.isSynced = pending.isNullOrEmpty()
                                    row.plaActivityRequest = if (pending.isNullOrEmpty()) null else Gson().toJson(pending)
                                    dataRepository.updateStudyTool(row)
                                }
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe()
                            }
                        }

                        override fun onFailure(call: Call<PlaActivityResponse>, t: Throwable) {
                        }
                    })
                }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe()

            }
        } else {
            Log.e(TAG, "DeckId not available")
        }

    }

    fun enqueue(context: Context, intent: Intent) {
        // JobIntentService expects a single job id per service class, so 1001 stays fixed;
        // enqueueWork is static, so the instance this is called on is not used.
        enqueueWork(context, StudyGuideSyncService::class.java, 1001, intent)
    }
}
