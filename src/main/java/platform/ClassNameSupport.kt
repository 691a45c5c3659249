package platform

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * The platform side of type names: the cache map, safe to share between threads, and a class's
 * name as the JVM gives it.
 */
object ClassNameSupport {
    fun <K, V> createMap(): MutableMap<K, V> = ConcurrentHashMap()

    fun className(kClass: KClass<*>): String = kClass.java.name
}
