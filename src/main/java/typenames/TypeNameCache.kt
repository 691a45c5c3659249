/*
 * Caches class names from ClassNameSupport per KClass. typeName returns the cached value or
 * computes and stores it, while computeTypeName always recomputes and overwrites the entry.
 */
package typenames

import platform.ClassNameSupport
import kotlin.reflect.KClass

private val cache: MutableMap<KClass<*>, String> = ClassNameSupport.createMap()

val KClass<*>.typeName: String
    get() {
        val typeName = cache[this]
        return typeName ?: computeTypeName()
    }

fun KClass<*>.computeTypeName(): String {
    val typeName = ClassNameSupport.className(this)
    cache[this] = typeName
    return typeName
}
