/*
 * Checks two messages of the resource search view under Robolectric. The view sits in a fresh
 * activity. A local helper pushes each SearchViewState into it, lays the activity out and collects
 * every visible text, so each assertion looks only at what is on screen after that state.
 */
package com.dratetia.resource.ui

import androidx.lifecycle.MutableLiveData
import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.model.SearchViewState
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Screens

/** The resource search view's own messages: its welcome before a search and its line for a search without results. */
@RunWith(RobolectricTestRunner::class)
class ResourceSearchViewV2Test {

    @Test
    fun theWelcomeAndANoResultSearchShowTheirMessages() {
        val activity = Screens.activity()
        val view = ResourceSearchViewV2(activity)
        activity.setContentView(view)
        // Each call replaces the view's state, so the no-result check sees only the second state
        // and not the welcome left over from the first.
        fun shown(state: SearchViewState): List<String> {
            view.setViewState(state)
            return Screens.texts(Screens.laidOut(activity))
        }
        val welcome = shown(SearchViewState("", history = emptyList(), itemsToShow = listOf(ResourceItemModel.Welcome), networkState = MutableLiveData()))
        // The collected texts are also the failure message, so a failing run prints everything
        // that was shown.
        assertTrue(welcome.toString(), "Search the course resources" in welcome)
        val none = shown(SearchViewState("zebra", itemsToShow = listOf(ResourceItemModel.Empty("zebra")), networkState = MutableLiveData()))
        assertTrue(none.toString(), "No results for zebra" in none)
    }
}
