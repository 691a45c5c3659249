/*
 * Rethrows every CorruptionException unchanged, so corruption reaches the caller instead of
 * yielding data.
 */
package corruption

import androidx.datastore.core.CorruptionException
import storage.DataCorruptionHandler

public class DefaultCorruptionHandler<T> : DataCorruptionHandler<T> {
  override suspend fun handleCorruption(e: CorruptionException): T {
    throw e
  }
}
