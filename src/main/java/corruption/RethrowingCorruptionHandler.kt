/*
 * Handles DataStore corruption by rethrowing the exception as is, never producing a replacement
 * value.
 */
package corruption

import androidx.datastore.core.CorruptionException
import storage.DataCorruptionHandler

public class RethrowingCorruptionHandler<T> : DataCorruptionHandler<T> {
  override suspend fun handleCorruption(e: CorruptionException): T {
    throw e
  }
}
