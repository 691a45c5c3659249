/*
 * Caches compiled regex Patterns by source string in a bounded map that drops the least recently
 * used entry once the size limit is passed.
 */
package matcher;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PatternCache {

	private LruMap<String, Pattern> cache;

	// ---------------------------------------------------------

	public PatternCache(int cacheSize) {
		cache = new LruMap<String, Pattern>(cacheSize);
	}

	// ---------------------------------------------------------

	public Pattern getPattern(String regex) {
		// On a miss the pattern is compiled and stored; an invalid regex makes Pattern.compile
		// throw PatternSyntaxException, and nothing is stored.
		Pattern pattern = cache.get(regex);
		if (pattern == null) {
			pattern = Pattern.compile(regex);
			cache.put(regex, pattern);
		}
		return pattern;
	}

	// =========================================================

	private static class LruMap<K, V> {

		private int maxSize;
		private LinkedHashMap<K, V> map;

		public LruMap(int maxSize) {
			this.maxSize = maxSize;
			// Access order true makes get move an entry to the newest end; for maxSize 100 the
			// capacity is 134, and 134 × 0.75 exceeds 100, so a full map needs no rehash.
			this.map = new LinkedHashMap<K, V>(maxSize  * 4 / 3 + 1, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
					// Checked after each put; once size passes maxSize the least recently accessed
					// entry is removed.
					return this.size() > LruMap.this.maxSize;
				}
			};
		}

		public synchronized void put(K key, V value) {
			this.map.put(key, value);
		}

		public synchronized V get(K key) {
			return this.map.get(key);
		}

	}

}
