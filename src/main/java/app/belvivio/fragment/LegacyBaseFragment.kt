/*
 * Extends the study-tools base with a Bucket of terms. The bucket is restored from saved state, or
 * otherwise built from the view model's favorites or all terms, according to viewMode. Open and
 * close events attach the matching term's text when the bucket has a non-empty term at that index.
 * sessionState holds a value of the type parameter, and nothing here reads or writes it.
 */
package app.belvivio.fragment

import android.os.Bundle
import android.text.TextUtils
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.belvivio.Bucket
import com.dratetia.aquila.belvivio.composite.ui.SessionState

/**
 * @param T the type of [SessionState] used by this fragment
 */
open class LegacyBaseFragment<T : SessionState?> : BaseStudyToolsFragment() {
        @JvmField
    var bucket: Bucket? = null

    @JvmField
    var hasBucketLoaded = false

    @JvmField
    var viewMode = -1

    @JvmField
    var sessionState: T? = null

    private fun sendTermEvent(tag: String, screenName: String, state: UserAction, matching: Int) {
        // With no bucket, no event is sent at all.
        bucket?.let { bucket ->
            var termDefEvent: Bundle? = null

            // A missing term or empty text leaves termDefEvent null, so the event is still sent,
            // just without a term bundle.
            bucket.getTerm(matching)?.term?.toString()?.let {
                if (!TextUtils.isEmpty(it)) {
                    termDefEvent = Bundle()
                    termDefEvent?.putString("Current Term", it)
                }
            }
            sendEvent(tag, screenName, state, termDefEvent, null)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A saved bucket takes priority; otherwise any bucket already assigned is kept.
        bucket = savedInstanceState?.getParcelable(BUNDLE_KEY_BUCKET) ?: bucket
        // Defaults to -1 when there is no view model.
        viewMode = viewModel?.viewMode ?: -1

        if (bucket == null) {
            // view mode 1 shows the saved terms
            if (viewMode == 1) {
                // Any view mode other than 1, including -1, falls through to all terms. The
                // live-data value may be null when passed to Bucket.
                bucket = Bucket(viewModel?.favorites()?.value)
            } else {
                bucket = Bucket(viewModel?.termsLiveData?.value)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the bucket so that onActivityCreated can restore it after recreation.
        outState.putParcelable(BUNDLE_KEY_BUCKET, bucket)
    }

    // Utils

    protected fun updateToolbarTitle(label: CharSequence?) = host?.setToolbarTitle(label)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Current value of the favorites live data, or null if it has no value or there is no view
     * model.
     */
    protected val favoritesList: ArrayList<TermDef>?
        get() = viewModel?.favorites()?.value

    protected fun sendStateEvent(tag: String, screenName: String, state: UserAction) {
        sendEvent(tag, screenName, state, null, null)
    }

    /**
     * The matching index selects the bucket term that the event reports.
     */
    open fun sendOpenEvent(tag: String, screenName: String, matching: Int) {
        sendTermEvent(tag, screenName, UserAction.OPEN, matching)
    }

    open fun sendCloseEvent(tag: String, screenName: String, matching: Int) {
        sendTermEvent(tag, screenName, UserAction.CLOSE, matching)
    }

    companion object {
        private const val TAG = "LegacyBaseFragment"

        private const val BUNDLE_KEY_BUCKET = TAG + ".BUCKET"
    }
}
