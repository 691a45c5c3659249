/*
 * Two display states, COLLAPSE and EXPAND, with no other values.
 */
package com.dratetia.resource.model

enum class ResourceScreenMode {COLLAPSE, EXPAND}
