/*
 * Sealed set of search screen events: two singleton history actions and three data-carrying
 * changes, so a when over Event can be exhaustive.
 */
package com.dratetia.resource.model

import com.dratetia.resource.ui.ResultType

sealed class Event {
    /** 加载搜索记录 */
    object FetchHistory : Event()

    /** 清空搜索记录 */
    object ClearHistory : Event()

    /** 通知查询条件改变 */
    data class QueryChange(val query: String) : Event()

    /** 通知过滤条件改变 */
    data class FilterChange(val type: ResultType) : Event()

    /** 加载分页数据 */
    data class PageLoad(val request: ResourcePageLoadRequest) : Event()

}
