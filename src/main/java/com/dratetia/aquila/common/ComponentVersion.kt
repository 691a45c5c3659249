/*
 * Holds one tag and value pair that names the component version.
 */
package com.dratetia.aquila.common

enum class ComponentVersion(@JvmField val tag: String, @JvmField val value: String = "" ) {
    COMPONENT_VERSION("componentVersion", "0.1.067");
}
