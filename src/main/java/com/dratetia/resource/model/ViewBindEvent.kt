/*
 * Pairs a result type with a mutable position that defaults to 0.
 */
package com.dratetia.resource.model

import com.dratetia.resource.ui.ResultType

data class ViewBindEvent(val type: ResultType, var position: Int = 0)
