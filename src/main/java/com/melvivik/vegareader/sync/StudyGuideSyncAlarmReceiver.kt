/*
 * Keeps a one-shot wake-up alarm that broadcasts back to this receiver ten minutes later and, when
 * it fires, passes the intent to StudyGuideSyncService. Before setting a new alarm, scheduleAlarm
 * cancels the pending one, so at most one is outstanding.
 */
package com.melvivik.vegareader.sync

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the study tool sync alarm and enqueues StudyGuideSyncService.
 */
class StudyGuideSyncAlarmReceiver : BroadcastReceiver() {

    /**
     * scheduleIntervalMillis is 600,000 ms, ten minutes.
     */
    private val scheduleIntervalMillis = (10 * 60 * 1000 )
    private val action = "com.vegareader.intent.action.STUDYTOOL"



    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast with a null context or intent is dropped, and no work is queued.
        if (intent != null && context != null) {
            StudyGuideSyncService().enqueue(context, intent)
        }
    }


    fun scheduleAlarm(context: Context) {
        cancelAlarm(context)

        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val triggeredAt = System.currentTimeMillis() + scheduleIntervalMillis
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggeredAt, createPendingIntent(context))
    }

    private fun cancelAlarm(context: Context) {
        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        alarmManager.cancel(createPendingIntent(context))
    }

    private fun createPendingIntent(context: Context): PendingIntent {
        val i = Intent(context, StudyGuideSyncAlarmReceiver::class.java)
        i.action = action
        i.flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // The fixed request code 0 and fixed action make every call build an equal PendingIntent,
        // which is how cancelAlarm finds the alarm set earlier.
        return PendingIntent.getBroadcast(context,
            0, i, PendingIntent.FLAG_UPDATE_CURRENT or
                    PendingIntent.FLAG_IMMUTABLE)
    }
}
