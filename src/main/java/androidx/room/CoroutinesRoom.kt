/*
 * Runs a Room Callable from a coroutine and picks its thread: it runs inline when a transaction is
 * already open, otherwise on a transaction or query dispatcher.
 */
package androidx.room

import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

class CoroutinesRoom {

    companion object {


        @JvmStatic
        suspend fun <R> execute(
            db: RoomDatabase,
            inTransaction: Boolean,
            callable: Callable<R>
        ): R {
            // When already inside an open transaction, the callable runs on the current thread
            // with no dispatcher switch.
            if (db.isOpen && db.inTransaction()) {
                return callable.call()
            }

            // A TransactionElement in the caller's context wins over the database's own
            // dispatchers.
            var dispatcher = coroutineContext[TransactionElement]?.transactionDispatcher

            if (dispatcher == null) {
                dispatcher = if (inTransaction) db.getTransactionDispatcher() else db.getQueryDispatcher()
            }

            return withContext(dispatcher) {
                callable.call()
            }
        }




    }
}
