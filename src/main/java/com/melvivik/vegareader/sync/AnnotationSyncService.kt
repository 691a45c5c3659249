/*
 * Runs one annotation sync per intent: it pulls server changes for "User_Sync" and then each
 * download id, merges them into the local database, and then pushes local rows according to their
 * highlightId and status. onHandleIntent picks a one-time or periodic run, and only periodic runs
 * end in scheduleAlarm, which queues the next run ten minutes out. dataRepository is assigned at
 * the start of every intent and all helpers read it. For each key, processServerAnnotations
 * returns the newest serverUpdatedTime of a page. syncAllBooks keeps the largest value across
 * pages and stores it in BookSyncInfo as the next starting point, but only if no fetch returned
 * null.
 */
package com.melvivik.vegareader.sync

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import app.annotation2.AnnotationMapper
import app.annotation2.CiteBookUtils
import app.annotation2.DateFormatter
import app.annotation2.RepositoryProvider
import app.annotation3.AnnotationRepository
import app.config.SyncConfigurator
import analytics3.AnalyticsEvents
import analytics3.AnalyticsTracker
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.sync.model.ServerAnnotation

/**
 * Reschedules itself every 10 minutes unless run as a one-time sync; fetches annotation updates
 * per book, tracks the newest serverUpdatedTime per book and pushes local changes.
 */
class AnnotationSyncService : IntentService("AnnotationSyncService") {
    companion object {
        private val TAG = AnnotationSyncService::class.java.simpleName
    }

    /**
     * Assigned at the start of each onHandleIntent; any helper that runs before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataRepository: AnnotationRepository

    override fun onHandleIntent(intent: Intent?) {
        dataRepository = RepositoryProvider.provideStateStore(applicationContext)
        // A null intent or a missing extra both give false, which means a periodic run.
        val iterateOnce = intent?.getBooleanExtra("one_time_sync", false) == true
        // When offline, nothing syncs, but a periodic run still sets the next alarm so the
        // 10-minute chain continues.
        if (CiteBookUtils.isNetworkConnected(this)) {
            if (iterateOnce) {
                // One-time runs never touch the alarm, so they neither start nor extend the
                // ten-minute chain.
                syncOnce()
            } else {
                syncAndReschedule()
            }
        } else if (!iterateOnce) {
            scheduleAlarm(this)
        }
    }

    private fun syncOnce() {
        try {
            syncAllBooks()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The finally block re-arms the alarm even when syncAllBooks throws partway through, so one
     * failing run does not stop later ones.
     */
    private fun syncAndReschedule() {
        try {
            syncAllBooks()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            scheduleAlarm(this)
        }
    }

    /**
     * A key seen for the first time gets lastSyncTime 0, so its first fetch asks for everything
     * since 0. The row is read back after saving so that the stored copy is returned; the !!
     * throws if that read still finds nothing.
     */
    private fun getOrCreateSyncInfo(citeBookId: String): BookSyncInfo {
        var syncInfo = dataRepository.getBookSyncInfo(citeBookId)
        if (syncInfo == null) {
            syncInfo = BookSyncInfo().apply {
                syncId = citeBookId
                lastSyncTime = 0L
            }
            dataRepository.saveBookSyncInfo(syncInfo)
            syncInfo = dataRepository.getBookSyncInfo(citeBookId)
        }
        return syncInfo!!
    }

    /**
     * Sync worklist:
     *  1. User_Sync, then each download id: fetch server changes page by page since the last sync time
     *  2. Local rows with highlightId + Active -> sync update
     *  3. Local rows with highlightId + Deleted -> delete by highlightId
     *  4. Local rows without highlightId + Deleted -> local delete only
     *  5. Other local rows without highlightId -> sync as new
     */
    private fun syncAllBooks() {
        // "User_Sync" is always fetched first, then the download ids in the order SyncConfigurator
        // returns them.
        val citeBookIds = mutableListOf("User_Sync")
        citeBookIds.addAll(SyncConfigurator.getDownloadIds())
        // Maps a download id to the entitlement source passed to the course fetch; an id missing
        // from the map passes null.
        val courseByDownloadId = SyncConfigurator.getLocalMap()

        for (citeBookId in citeBookIds) {
            val syncInfo = getOrCreateSyncInfo(citeBookId)
            // Every page of this key is requested from the same timestamp; only pageSize changes
            // between requests.
            val fromTimestamp = syncInfo.lastSyncTime
            // Starts at 0 and grows by 100 after each request, so successive calls pass 0, 100,
            // 200, and so on.
            var pageSize = 0
            var isLast = false
            var latestServerUpdatedTime = 0L
            var fetchFailed = false
            while (!isLast) {
                val response = if (citeBookId == "User_Sync") {
                    dataRepository.fetchAnnotationsByUser(fromTimestamp.toString(), pageSize)
                } else {
                    val localEntitlementSource = courseByDownloadId[citeBookId]
                    dataRepository.fetchAnnotationsByCourse(
                        citeBookId,
                        fromTimestamp.toString(),
                        pageSize,
                        localEntitlementSource
                    )
                }
                // A page the server marks isLast is still parsed and merged below; it only stops
                // the loop after this pass.
                if (response == null || response.isLast) {
                    isLast = true
                }
                // A null response keeps the checkpoint where it was, so the next run asks again
                // from the same fromTimestamp.
                if (response == null) fetchFailed = true
                val parsed = if (response != null) {
                    AnnotationMapper.parseServerAnnotations(response.response)
                } else {
                    null
                }
                // A null or empty parse also ends the loop, even if the server did not mark the
                // page as last.
                if (parsed.isNullOrEmpty()) {
                    isLast = true
                } else {
                    if (parsed.isNotEmpty()) {
                        val batchMax = processServerAnnotations(parsed, dataRepository)
                        if (batchMax > latestServerUpdatedTime) {
                            latestServerUpdatedTime = batchMax
                        }
                    }
                }
                pageSize += 100
            }
            // checkpoint once per bookId after all its pages succeeded
            if (!fetchFailed && latestServerUpdatedTime > fromTimestamp) {
                syncInfo.lastSyncTime = latestServerUpdatedTime
                saveSyncInfo(syncInfo)
            }
        }
        // Push instructions
        val localAnnotations = dataRepository.getAllAnnotations()
        for (annotation in localAnnotations) {
            // The first matching branch wins, and status is compared ignoring case. Rows with a
            // highlightId and a status other than Active or Deleted match no branch and are left
            // alone; rows without a highlightId and any non-Deleted status are sent as new.
            when {
                !annotation.highlightId.isNullOrEmpty() &&
                    annotation.status.equals("Active", true) ->
                    dataRepository.syncAnnotationUpdate(annotation)
                !annotation.highlightId.isNullOrEmpty() &&
                    annotation.status.equals("Deleted", true) ->
                    deleteHighlightSource(annotation)
                annotation.highlightId.isNullOrEmpty() &&
                    annotation.status.equals("Deleted", true) ->
                    deleteAnnotation(annotation)
                annotation.highlightId.isNullOrEmpty() ->
                    dataRepository.syncNewAnnotation(annotation)
            }
        }
    }

    /**
     * Merges one page, matching each entry to a local row by highlightId, and returns the largest
     * serverUpdatedTime in the page, or 0 if no entry has one.
     */
    private fun processServerAnnotations(
        serverAnnotations: List<ServerAnnotation>,
        dataRepository: AnnotationRepository
    ): Long {
        var maxServerUpdatedTime = 0L
        for (sa in serverAnnotations) {
            val updatedTime = sa.serverUpdatedTime
            // Entries with a null serverUpdatedTime are still merged but do not move the maximum.
            if (updatedTime != null && updatedTime.toLong() > maxServerUpdatedTime) {
                maxServerUpdatedTime = updatedTime.toLong()
            }
            val serverAnnotation = Annotations.convertToLocalDbSchema(sa)
            val localAnnotation = dataRepository.getAnnotationByHighlightId(
                serverAnnotation.highlightId
            )
            if (localAnnotation == null) {
                insertServerAnnotation(serverAnnotation)
            } else {
                // A server deletion removes the local row whatever its local state. A conflict is
                // resolved only when the local row is Active and its dateModified differs from the
                // server's; in every other case nothing changes.
                when {
                    serverAnnotation.status.equals("Deleted", true) ->
                        deleteAnnotation(localAnnotation)
                    localAnnotation.status.equals("Active", true) &&
                        localAnnotation.dateModified != serverAnnotation.dateModified ->
                        resolveConflict(localAnnotation, serverAnnotation)
                }
            }
        }
        return maxServerUpdatedTime
    }

    /**
     * Server rows with no local match are stored only if they are Active, and are marked synced.
     */
    private fun insertServerAnnotation(annotation: Annotations) {
        if (annotation.status.equals("Active", true)) {
            annotation.synced = true
            dataRepository.insertAnnotationOrBookmark(annotation)
        }
    }

    /**
     * Null dateModified counts as 0, and a tie goes to the server. Example: local 2000 against
     * remote 1500 pushes the local row; 1500 against 1500 overwrites the local row with the server
     * copy.
     */
    private fun resolveConflict(localAnnotation: Annotations, remoteAnnotation: Annotations) {
        val localUpdateTimestamp = localAnnotation.dateModified ?: 0L
        val remoteUpdateTimestamp = remoteAnnotation.dateModified ?: 0L
        if (localUpdateTimestamp > remoteUpdateTimestamp) {
            // local wins; preserve existing remote highlightId if local copy missing it
            if (localAnnotation.highlightId.isNullOrEmpty()) {
                localAnnotation.highlightId = remoteAnnotation.highlightId
            }
            dataRepository.syncAnnotationUpdate(localAnnotation)
        } else {
            // Reusing the local primary key makes the update overwrite the existing row instead of
            // adding another.
            remoteAnnotation.id = localAnnotation.id
            remoteAnnotation.synced = true
            dataRepository.updateAnnotationOrBookmark(remoteAnnotation, true)
        }
    }

    // requests deletion of an annotation that already has a highlightId
    private fun deleteHighlightSource(annotation: Annotations) {
        // Returns without a call when highlightId is null.
        val hid = annotation.highlightId ?: return
        dataRepository.deleteHighlightRemote(
            hid,
            if (!TextUtils.isEmpty(annotation.businessModelCode)) {
                annotation.businessModelCode
            } else {
                null
            },
            annotation.entitlementSource
        )
    }

    private fun deleteAnnotation(annotation: Annotations) {
        // A row without a local id is skipped entirely, with no delete and no analytics.
        val localId = annotation.id?.toInt() ?: return
        dataRepository.deleteLocalAnnotationById(localId)
        // Analytics events fire only for the "highlight" and "CustomNote" types, after the
        // database delete.
        if (annotation.annotationType == "highlight" ||
            annotation.annotationType == "CustomNote"
        ) {
            AnalyticsTracker.trackNotesAndHighlights(annotation, AnalyticsTracker.NoteActionType2.NOTE_HIGHLIGHT_DELETED)
            AnalyticsTracker.trackAnnotation(
                AnalyticsTracker.AnnotationActionType.REMOVE,
                annotation,
                null,
                null
            )
            AnalyticsEvents.trackAnnotationColorOrText(AnalyticsEvents.AnnotationAction.DELETE, annotation)
        }
    }

    private fun saveSyncInfo(info: BookSyncInfo) {
        // A zero timestamp is never written, so a key whose checkpoint is still 0 stays at 0.
        if (info.lastSyncTime > 0L) {
            dataRepository.saveBookSyncInfoAsync(info)
        }
    }

    // Scheduling
    private fun scheduleAlarm(context: Context) {
        // Cancelling first leaves at most one pending alarm for this PendingIntent.
        cancelAlarm(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // 10 × 60 × 1000 = 600,000 ms, ten minutes after now.
        val triggerAt = System.currentTimeMillis() + (10L * 60L * 1000L)
        // AlarmManager.set is inexact on current Android versions, so the run may fire later than
        // triggerAt.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, createAlarmIntent(context))
        Log.d(
            TAG,
            "schedule: scheduled for " +
                DateFormatter.formatMillis(triggerAt, DateFormatter.isoPattern)
        )
    }

    private fun cancelAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(createAlarmIntent(context))
    }

    private fun createAlarmIntent(context: Context): PendingIntent {
        val intent = SyncConfigurator.annotationSyncIntent(this)
        // cancelAlarm removes the earlier alarm only if this call builds an equal PendingIntent,
        // meaning the same request code, 100, and an intent that compares equal;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        return PendingIntent.getService(
            context,
            100,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
