package com.melvivik.sdk.mojo.social.main.common.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.mojo.social.base.errors.SdkMojoException
import com.melvivik.sdk.mojo.social.base.state.BaseState
import com.melvivik.sdk.mojo.social.base.state.GlobalViewState
import com.melvivik.sdk.mojo.social.main.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * A view model that holds one screen state in a StateFlow and runs its work in the background.
 * A given scope (tests) replaces viewModelScope and keeps its own dispatcher.
 */
abstract class BaseStateViewModel<T : BaseState>(
    private val scope: CoroutineScope? = null,
) : ViewModel() {

    abstract val _state: MutableStateFlow<T>

    val state: StateFlow<T> get() = _state

    val currentState: T get() = _state.value

    /** Loading, error or content of the whole screen, set by doBackground when isGlobal. */
    val globalViewState: MutableStateFlow<GlobalViewState> = MutableStateFlow(GlobalViewState.Content)

    fun updateState(newState: T) {
        _state.value = newState
    }

    /**
     * Computes the next state in the background; a failure gives the state that onError returns.
     */
    fun updateState(
        onError: ((Throwable) -> T)? = null,
        isGlobal: Boolean = false,
        block: suspend CoroutineScope.() -> T,
    ): Job = doBackground(
        onError = { error -> onError?.let { _state.value = it(error) } },
        isGlobal = isGlobal,
    ) { _state.value = block() }

    /** The message for a failure, as a string resource. */
    fun mapError(error: Throwable): Int = R.string.general_error_title

    @JvmName("mapThrowable")
    fun Throwable.mapError(): Int = mapError(this)

    /**
     * Runs block off the main thread. A failure goes to onError; with isGlobal the whole screen
     * shows loading while it runs and the error when it fails.
     */
    fun doBackground(
        onError: (Throwable) -> Unit = {},
        isGlobal: Boolean = false,
        block: suspend CoroutineScope.() -> Unit,
    ): Job = (scope ?: viewModelScope).launch(getBackgroundDispatcher(scope)) {
        try {
            if (isGlobal) globalViewState.value = GlobalViewState.Loading
            block()
            if (isGlobal) globalViewState.value = GlobalViewState.Content
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Log.e(TAG, "background work failed", e)
            if (isGlobal) globalViewState.value = GlobalViewState.Error(e as? SdkMojoException ?: SdkMojoException(e))
            onError(e)
        }
    }

    private companion object {
        const val TAG = "BaseStateViewModel"
    }
}
