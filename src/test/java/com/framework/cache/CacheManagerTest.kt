package com.framework.cache

import android.app.Activity
import com.framework.storage.db.DBUtil
import com.framework.util.PSNEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The framework's two-level cache (memory in front of the cachedata table) and the storage layer
 * it writes through. One test: the cache and the database helpers are process-wide singletons.
 */
@RunWith(RobolectricTestRunner::class)
class CacheManagerTest {
    private fun rows(where: String) = DBUtil.sharedInstance()
        .read("SELECT * FROM cachedata $where", "cachedata", "cachedb.sql", CacheData::class.java)

    @Test
    fun cacheRules() {
        PSNEnvironment.sharedInstance().setActivity(Robolectric.buildActivity(Activity::class.java).get())
        val cache = CacheManager.sharedInstance()

        // Disabled (the default): nothing is stored.
        assertFalse(cache.addToCache(CacheData("t", "d")))
        assertNull(cache.getCacheForTag("t"))

        cache.disabled = false
        assertFalse(cache.addToCache(CacheData()))

        // A quote in the tag must survive the SQL the cache builds around it.
        val entry = CacheData("chapter's toc", "{\"pages\":3}")
        assertTrue(cache.addToCache(entry))
        assertSame(entry, cache.getCacheForTag("chapter's toc"))
        val stored = rows("")!!.map { it as CacheData }
        assertEquals(listOf("chapter's toc"), stored.map { it.tag })
        assertEquals("{\"pages\":3}", stored[0].data)

        // An expired entry is dropped from memory and from the table.
        cache.addToCache(CacheData("old", "x").apply { throwaway = 0 })
        assertNull(cache.getCacheForTag("old"))
        assertNull(rows("WHERE tag='old'"))

        // An unknown database writes nothing.
        assertFalse(DBUtil.sharedInstance().write(CacheData("t", "d"), "cachedata", "missing.sql"))
    }
}
