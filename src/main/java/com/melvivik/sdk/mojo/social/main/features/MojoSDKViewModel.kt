/*
 * Connects the SDK's entry screen to its host. It routes an entry point to a router destination
 * and resolves the links table through the shared TocProvider cache, falling back to
 * TocJsonStorage. It also relays ViewInContext events from the event bus to the host dispatcher.
 * State starts as ViewModelAttached and becomes NavigationSuccess after every navigate call.
 * Nothing reaches watchForEvents until subscribeToEventBus is called.
 */
package com.melvivik.sdk.mojo.social.main.features

import androidx.lifecycle.viewModelScope

import com.melvivik.sdk.mojo.social.base.event.EventBus
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.storage.toc.TocJsonStorage
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseViewModel
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEventDispatcher
import com.melvivik.sdk.mojo.social.main.event.SdkEvent
import com.melvivik.sdk.mojo.social.main.features.navigation.MojoSdkEntryPoint
import com.melvivik.sdk.mojo.social.main.features.navigation.Router
import com.melvivik.sdk.mojo.social.main.helpers.annotationlink.AnnotationLinkHelper
import com.melvivik.sdk.mojo.social.main.providers.toc.TocProvider

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

internal class MojoSDKViewModel(
    override val router: Router,
    private val eventBus: EventBus,
    private val tocStorage: TocJsonStorage,
    private val mojoSdkEventDispatcher: MojoSdkEventDispatcher
) : BaseViewModel<MojoSDKViewModelState, SdkEvent>() {

    override val _state: MutableStateFlow<MojoSDKViewModelState> =
        MutableStateFlow(MojoSDKViewModelState.ViewModelAttached)

    override val events: Channel<SdkEvent> = Channel(Channel.BUFFERED)

    /**
     * Runs the base back handling first, then launches the Close emit, so goBack returns before
     * the host is notified.
     */
    override fun goBack() {
        super.goBack()
        viewModelScope.launch {
            mojoSdkEventDispatcher.emit(MojoSdkEvent.Close)
        }
    }

    /**
     * Entry points other than these three are not routed, yet they still reach
     * setNavigationSuccess below.
     */
    fun navigate(mojoSdkEntryPoint: MojoSdkEntryPoint, linksTable: LinksTable) {
        when (mojoSdkEntryPoint) {
            is MojoSdkEntryPoint.PostCreation -> {
                router.toCreatePost(mojoSdkEntryPoint.postSelectionData)
            }
            is MojoSdkEntryPoint.PostDetails -> {
                router.toPostDetails(mojoSdkEntryPoint.withId)
            }
            is MojoSdkEntryPoint.PostsFilters -> {
                // The second argument is whether AnnotationLinkHelper reports the link as a
                // paragraph within the given links table.
                router.toPostFilters(
                    mojoSdkEntryPoint.link,
                    AnnotationLinkHelper.isParagraph(linksTable, mojoSdkEntryPoint.link)
                )
            }
            else -> Unit
        }

        setNavigationSuccess()
    }

    /**
     * Retrieves the links table from the TOC provider or, when the provider is not initialized, from storage
     *
     * @param tocId is an id for links table, may be null
     *
     * @return links table, null when the table is not available
     */
    suspend fun retrieveToc(tocId: String?): LinksTable? {
        return when {
            // An initialized provider wins even when tocId is given, so asking for a different id
            // still returns the cached table.
            TocProvider.isInitialized() -> {
                TocProvider.toc
            }
            tocId != null -> {
                val table = tocStorage.getTocById(tocId)
                // Only a table actually found in storage is cached in the provider; a storage miss
                // returns null and leaves the provider untouched.
                table?.let {
                    TocProvider.toc = it
                }
                table
            }
            else -> null
        }
    }

    suspend fun saveToc(table: LinksTable) {
        // Stored under the table's own id, so retrieveToc(table.id) can load it from storage later
        // while the provider is not initialized.
        tocStorage.saveToc(table.id, table)
    }

    /**
     * Set once by subscribeToEventBus and never reset for the life of this view model.
     */
    private var subscribed = false

    /**
     * Starts one collector per view model: a fragment recreated on the same (retained) view model
     * does not subscribe it again. Collection ends when viewModelScope is cleared.
     */
    fun subscribeToEventBus() {
        if (subscribed) return
        subscribed = true
        viewModelScope.launch {
            // Only SdkEvent instances on the shared bus reach watchForEvents; events of other
            // types are skipped.
            eventBus.events.filterIsInstance<SdkEvent>().collect {
                watchForEvents(it)
            }
        }
    }

    override fun watchForEvents(event: SdkEvent) {
        // Any SdkEvent other than ViewInContext is ignored here.
        when (event) {
            is SdkEvent.ViewInContext -> {
                // Ask the SDK host to navigate to the linked source
                viewModelScope.launch {
                    mojoSdkEventDispatcher.emit(
                        MojoSdkEvent.NavigateToSource(
                            event.link,
                            event.ranges
                        )
                    )
                }
            }
            else -> Unit
        }
    }

    private fun setNavigationSuccess() {
        _state.value = MojoSDKViewModelState.NavigationSuccess
    }
}
