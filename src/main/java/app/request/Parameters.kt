/*
 * Stores an immutable map from string keys to Entry values, where each Entry holds an arbitrary
 * value and an optional cache key. A Builder copies the map into a mutable one, and build() copies
 * it back, so neither side shares a backing map with the other. asStringMap reduces the entries to
 * their cache keys only. Equality and hashing delegate to the map, so two instances are equal when
 * every key maps to entries with equal value and cache key.
 */
package app.request

/**
 * A map of request values, each of which may carry a cache key.
 */
internal class Parameters private constructor(private val map: Map<String, Entry>) : Iterable<Pair<String, Parameters.Entry>> {

    constructor() : this(emptyMap())

    /** Returns the cache keys of the entries that have one. */
    fun asStringMap(): Map<String, String> {
        if (isEmpty()) return emptyMap()
        // LinkedHashMap keeps the source map's iteration order; entries with a null cache key are
        // skipped, so {a=Entry(1,"k"), b=Entry(2)} yields {a="k"}.
        val result: MutableMap<String, String> = LinkedHashMap()
        for ((key, value) in map) {
            val cacheKey = value.cacheKey
            if (cacheKey != null) {
                result[key] = cacheKey
            }
        }
        return result
    }

    override fun iterator(): Iterator<Pair<String, Entry>> {
        // Builds a fresh list of pairs on every call, so each iteration walks a snapshot of the
        // entries.
        return map.map { (key, value) -> key to value }.iterator()
    }

    fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    fun newBuilder(): Builder {
        return Builder(this)
    }

    class Builder {
        private val map: MutableMap<String, Entry>

        internal constructor(parameters: Parameters) {
            // The copy means later builder changes never reach the Parameters it started from.
            map = parameters.map.toMutableMap()
        }
        fun build(): Parameters {
            return Parameters(map.toMap())
        }
    }

    class Entry @JvmOverloads constructor(private var value: Any?, var cacheKey: String? = null) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Entry) return false
            if (value != other.value) return false
            return cacheKey == other.cacheKey
        }

        override fun hashCode(): Int {
            var result = if (value != null) value.hashCode() else 0
            result = 31 * result + (cacheKey?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Entry(value=$value, cacheKey=$cacheKey)"
        }
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Parameters) return false
        return map == other.map
    }

    override fun hashCode(): Int {
        return map.hashCode()
    }

    override fun toString(): String {
        return "Parameters(map=$map)"
    }

    companion object {
        @JvmField
        public val EMPTY = Parameters()
    }
}
