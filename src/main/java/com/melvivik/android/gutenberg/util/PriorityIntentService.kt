package com.melvivik.android.gutenberg.util

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicLong

/**
 * An IntentService whose queue is ordered by the intents' "priority" extra (higher first, equal
 * priorities in arrival order). One worker thread, named after the service, hands each intent to
 * [onHandleIntent]; the service stops itself once the queue is empty.
 */
abstract class PriorityIntentService(private val name: String) : Service() {

    private class Item(val intent: Intent, val priority: Int, val order: Long) : Comparable<Item> {
        override fun compareTo(other: Item): Int =
            if (priority != other.priority) other.priority.compareTo(priority) else order.compareTo(other.order)
    }

    private val queue = PriorityBlockingQueue<Item>()
    private val counter = AtomicLong()
    private var worker: HandlerThread? = null
    private var handler: Handler? = null

    /** Called on the worker thread for each queued intent, highest priority first. */
    protected abstract fun onHandleIntent(intent: Intent)

    override fun onCreate() {
        super.onCreate()
        worker = HandlerThread("PriorityIntentService[$name]").also { it.start() }
        handler = Handler(worker!!.looper)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            queue.add(Item(intent, intent.getIntExtra("priority", 0), counter.incrementAndGet()))
            handler?.post { handleNext(startId) }
        }
        return START_NOT_STICKY
    }

    private fun handleNext(startId: Int) {
        queue.poll()?.let { onHandleIntent(it.intent) }
        if (queue.isEmpty()) stopSelf(startId)
    }

    override fun onDestroy() {
        worker?.quitSafely()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
