/*
 * Hosts the study tools screens, swapping a dashboard, an interactive fragment for each study mode
 * and a results summary inside one container. Subclasses supply the term set, the recommendation
 * LiveData and the tracking sinks. Their emissions are observed in onPostCreate and written into a
 * shared view model, which navigation, summaries and the analytics bundles then read. onCreate
 * must run first because it creates that view model and the views. The first non-null set creates
 * analyticsEvent, which records that an OPEN event was sent so that onDestroy sends a matching
 * CLOSE.
 */
package app.belvivio.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.analytics.AnalyticsEvent
import app.belvivio.fragments.FlashcardFragment
import app.belvivio.fragments.MatchFragment
import app.belvivio.fragments.PrepareFragment
import com.dratetia.aquila.common.ComponentVersion
import com.dratetia.aquila.common.KeyboardUtils
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.common.Feedback
import com.dratetia.aquila.belvivio.Bucket
import com.dratetia.aquila.belvivio.StudyMode
import com.dratetia.aquila.belvivio.data.Recommendation
import quiz.matching.summary.MatchingSummaryFragment
import quiz.matching.summary.StudyGuideSummaryFragment
import belvivio.dashboard.DashboardFragment

/**
 * Subclasses provide the data sources and the two tracking sinks; this class supplies navigation
 * and builds the analytics bundles.
 */
abstract class StudyToolsActivity : AppCompatActivity(),
    DashboardFragment.Callback {

    /**
     * Obtained through ViewModelProviders, so it survives configuration changes. It carries the
     * study mode, term set, mastery and view mode between fragments. It is assigned in onCreate,
     * and any callback that runs earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var viewModelInternal: FlashcardViewModel
    private lateinit var container: FrameLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitleTextView: TextView
    private lateinit var toolbarShadow: View

    abstract fun getTermDefSetLiveData(): androidx.lifecycle.LiveData<TermDefSet?>
    /**
     * Returns null when the container is empty or holds a fragment that is not a
     * BaseStudyToolsFragment.
     */
    private fun getCurrentInteractiveFragment(): BaseStudyToolsFragment? {
        return supportFragmentManager.findFragmentById(R.id.container) as? BaseStudyToolsFragment
    }

    /**
     * Each call builds a fresh fragment; any other mode, such as UNKNOWN, yields null, and callers
     * then do nothing.
     */
    private fun createInteractiveFragment(studyMode: StudyMode): BaseStudyToolsFragment? {
        return when (studyMode) {
            StudyMode.FLASHCARDS -> {
                FlashcardFragment()
            }

            StudyMode.MATCHING -> {
                MatchFragment()
            }

            StudyMode.PREPARE -> {
                PrepareFragment()
            }

            else -> {
                null
            }
        }
    }

    /**
     * Built once per activity instance from the first non-null set. Its JSON becomes the analytics
     * string of every event, and being non-null means OPEN was sent.
     */
    private var analyticsEvent: AnalyticsEvent? = null

    /**
     * Every emission, null included, overwrites the view model's set. The OPEN events fire only
     * once, because analyticsEvent stays set afterwards.
     */
    private fun onTermDefSetChanged(termDefSet: TermDefSet?) {

        viewModelInternal.termDefSet = termDefSet

        if (analyticsEvent == null && termDefSet != null) {
            analyticsEvent = AnalyticsEvent.createSimple(termDefSet.id, termDefSet.title)

            // analyticsEvent is assigned first so this OPEN event already carries its JSON.
            sendEventInternal(
                "Study Tools",
                "BelviVio_Dashboard",
                UserAction.OPEN
            )

            onInteractiveEvent("Study Tools", "BelviVio_Dashboard")
        }
    }

    abstract fun getRecommendationLiveData(
        refreshEnabled: Boolean, defaultOnError: Boolean
    ): androidx.lifecycle.LiveData<Recommendation?>

    private val recommendationObserver = Observer<Recommendation?> {

        onRecommendationChanged(it)
    }

    /**
     * A null recommendation or null metadata leaves the previously stored mastery unchanged.
     */
    private fun onRecommendationChanged(recommendation: Recommendation?) {

        recommendation
            ?.metadata
            ?.let {
                viewModelInternal.mastery = it.mastery
            }
    }

    /**
     * Without animation by default. A return slides in from the left, and forward navigation
     * slides in from the right.
     */
    private fun replaceFragment(
        fragment: Fragment,
        animated: Boolean = false,
        isReturningFromInteractive: Boolean = false
    ) {
        supportFragmentManager.beginTransaction().apply {
            if (animated) {
                if (isReturningFromInteractive) {
                    setCustomAnimations(
                        R.anim.aquila_slide_in_left, R.anim.aquila_slide_out_right
                    )
                } else {
                    setCustomAnimations(
                        R.anim.aquila_slide_in_right, R.anim.aquila_slide_out_left
                    )
                }
            }

            replace(R.id.container, fragment)
            commit()
        }

        // Icons come from the passed fragment rather than the container, because commit() only
        // schedules the transaction and the container may still hold the old fragment.
        getNavigationIcons(fragment).let {
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                setHomeAsUpIndicator(it.first)
                setHomeActionContentDescription(it.second)
            }
        }
    }

    /**
     * The dashboard, or no fragment at all, gets a back arrow; every other fragment gets a close
     * icon.
     */
    private fun getNavigationIcons(fragment: Fragment?): Pair<Int, Int> {
        val icon: Int
        val contentDescription: Int
        if (fragment == null || fragment is DashboardFragment) {
            icon = R.drawable.ic_arrow_back_black_24dp
            contentDescription = R.string.a11y_back
        } else {
            icon = R.drawable.ic_close_black_24dp
            contentDescription = R.string.a11y_close
        }

        return Pair(icon, contentDescription)
    }

    protected abstract fun sendTrackingEvent(
        event: String,
        userAction: UserAction,
        analyticsData: String,
        metadata: Bundle
    )

    protected abstract fun sendScreenEvent(metadata: Bundle?)

    companion object {
    }

    /**
     * content_id is the literal "Study Tools" for the dashboard screen and the set id otherwise. A
     * supplied contentData bundle is used as the base and modified in place. The analytics string
     * is empty until analyticsEvent exists, and a null event is sent as "".
     */
    override fun sendEventInternal(
        event: String?,
        screenName: String,
        userAction: UserAction,
        reportingData: Bundle?,
        contentData: Bundle?
    ) {
        val termDefSet = viewModelInternal.termDefSet

        val metadata = contentData ?: Bundle()

        if (screenName == "BelviVio_Dashboard") {
            metadata.putString("content_id", "Study Tools")
        } else {
            metadata.putString("content_id", termDefSet?.id)
        }

        metadata.putString("widget_context_id", termDefSet?.id)

        metadata.putString("widget_context_name", "Study Tools")

        metadata.putString("screen_name", screenName)

        metadata.putString("content_title", termDefSet?.title)

        contentData?.let {
            metadata.putAll(it)
        }

        // Appends the component version to every event.
        ComponentVersion.COMPONENT_VERSION.let {
            metadata.putString(it.tag, it.value)
        }

        val ce = analyticsEvent
            ?.toJson(reportingData)
            ?: ""

        sendTrackingEvent(
            event ?: "",
            userAction,
            ce,
            metadata
        )
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        // Ignore
    }

    /**
     * A missing set yields empty strings rather than nulls; screenName fills three keys.
     */
    override fun onInteractiveEvent(event: String, screenName: String) {
        val termDefSet = viewModelInternal.termDefSet

        val metadata = Bundle().apply {
            putString("content_id", termDefSet?.id ?: "")
            putString("content_type", event)
            putString("screen_name", screenName)
            putString("section_title", screenName)
            putString("view_title", screenName)
            putString("content_title", termDefSet?.title ?: "")
        }

        sendScreenEvent(metadata)
    }

    override fun onFeedbackReady(results: ArrayList<TermDef>, feedback: Map<String, Feedback>) {
        // Track Summary
        val studyMode = viewModelInternal.studyMode
        if (studyMode == StudyMode.MATCHING) {

            // Counts successful entries: five feedback entries with three successful give 3, sent
            // as MasteredCards and cards_answered_at_first_try. reduce throws on an empty map, so
            // feedback needs at least one entry.
            val successFulCards = feedback.values.map {
                if (it.isSuccessful) 1 else 0
            }.reduce { acc, iter ->
                acc + iter
            }

            val ce = Bundle().apply {
                putInt("MasteredCards", successFulCards)
            }

            val ev = Bundle().apply {
                putInt("cards_answered_at_first_try", successFulCards)
            }

            sendEventInternal(
                StudyMode.MATCHING.tag,
                "StudyGuide_Summary",
                UserAction.SUMMARY,
                ce,
                ev
            )
        } else {
            // Every mode other than MATCHING, FLASHCARDS included, is reported under the PREPARE
            // tag here.
            sendEventInternal(
                StudyMode.PREPARE.tag,
                "StudyGuide_Summary",
                UserAction.SUMMARY
            )
        }

        // The screen event uses the actual mode's tag.
        onInteractiveEvent(studyMode.tag, "StudyGuide_Summary")

        // Show Results
        val summaryFragment: StudyGuideSummaryFragment? = when (studyMode) {
            StudyMode.MATCHING -> {
                MatchingSummaryFragment()
            }

            StudyMode.PREPARE -> {
                StudyGuideSummaryFragment()
            }

            else -> {
                null
            }
        }

        summaryFragment?.apply {
            // The fragments are not retained across configuration changes, so default to false
            retainInstance = false

            bucket = Bucket(results)

            val termDefSet = viewModelInternal.termDefSet

            setTitle(termDefSet?.title)

            setFeedback(feedback, viewModelInternal.viewMode)

            // Forward animation; the summary is not the dashboard, so the close icon appears.
            replaceFragment(this, true, false)
        }
    }

    override fun onPositionChanged(firstVisibleItemPosition: Int, firstVisibleItemOffset: Int) {
        // The shadow appears once the list is past its first item or that item has moved more than
        // 10dp up. At density 3, dp10 is 30px, so an offset of -31 shows it and -30 does not.
        val dp10 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics
        )
        val showShadow = firstVisibleItemPosition > 0 || firstVisibleItemOffset < -dp10

        val color = if (showShadow) R.color.aquila_white else android.R.color.transparent
        toolbar.setBackgroundColor(ContextCompat.getColor(this, color))

        // 2dp of elevation, 6px at density 3, while the shadow shows; otherwise none.
        val toolbarElevation = if (showShadow) 2f else 0f
        val elevationPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, toolbarElevation, resources.displayMetrics
        )
        toolbar.elevation = elevationPx
    }

    /**
     * The activity title changes only when showActionBarTitle is true, while the custom title view
     * is always updated. typeFace is a Typeface style constant such as Typeface.BOLD.
     */
    override fun setToolbarTitle(
        title: CharSequence?, textColor: Int, typeFace: Int, showActionBarTitle: Boolean
    ) {
        if (showActionBarTitle) {
            setTitle(title)
        }
        toolbarTitleTextView.text = title
        toolbarTitleTextView.setTextColor(textColor)
        toolbarTitleTextView.typeface = Typeface.defaultFromStyle(typeFace)
    }

    override fun onInteractiveTapped(studyMode: StudyMode) {
        val interactiveFragment = createInteractiveFragment(studyMode)
        interactiveFragment?.apply {
            // The mode is stored first, so a later onFeedbackReady or onTermsLoaded knows which
            // mode is running.
            viewModelInternal.studyMode = studyMode

            // The fragments are not retained across configuration changes, so default to false
            retainInstance = false
            replaceFragment(this, true)

            setToolbarTitle("")
            // Resets the toolbar to transparent with no elevation, because the new fragment starts
            // at the top.
            onPositionChanged(0, 0)
        }
    }

    /**
     * Icons follow whatever the container holds now; on a first launch it is empty, giving the
     * back arrow.
     */
    protected fun configureToolbar() {
        supportActionBar?.apply {
            getNavigationIcons(getCurrentInteractiveFragment()).let {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                setHomeAsUpIndicator(it.first)
                setHomeActionContentDescription(it.second)
            }

            toolbarTitleTextView.text = ""
        }
    }

    override fun finish() {
        // Hides the keyboard before the activity closes.
        KeyboardUtils.hideKeyboard(this)

        super.finish()
    }

    override fun onBackPressed() {
        // On back button pressed, the current fragment may handle it first.
        // Otherwise the dashboard closes this activity and any other fragment returns to the dashboard.
        getCurrentInteractiveFragment()?.let {
            if (it.onBackPressed()) {
                // The fragment handled the back press.
            } else if (getCurrentInteractiveFragment() is DashboardFragment) {
                finish()
            } else {
                replaceFragment(DashboardFragment(), true, true)
                // Leaving an interactive fragment clears the mode to UNKNOWN.
                viewModelInternal.studyMode = StudyMode.UNKNOWN
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_belvivio)
        container = findViewById(R.id.container)
        progressBar = findViewById(R.id.progressbar)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitleTextView = findViewById(R.id.toolbar_title)
        toolbarShadow = findViewById(R.id.toolbar_shadow)

        // Configure the supportActionBar
        setSupportActionBar(toolbar)
        configureToolbar()

        viewModelInternal = ViewModelProviders
            .of(this)
            .get(FlashcardViewModel::class.java)
    }

    override fun onDestroy() {
        if (analyticsEvent != null) {
            // CLOSE is sent only when OPEN was sent earlier in this instance.
            sendEventInternal("Study Tools", "BelviVio_Dashboard", UserAction.CLOSE)
        }

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's home arrow or close icon follows the same back logic.
                onBackPressed()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The observers are registered here, after onCreate has assigned viewModelInternal, which
        // their callbacks dereference.
        getTermDefSetLiveData().observe(this) {
            onTermDefSetChanged(it)
        }

        getRecommendationLiveData(
            refreshEnabled = false,
            defaultOnError = false
        ).observe(this, recommendationObserver)

        // Always start with a dashboard fragment if there is no saved state
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the container, so a dashboard is added
            // only on a fresh start with an empty container.
            getCurrentInteractiveFragment()
                ?: replaceFragment(DashboardFragment())
        }
    }

    /**
     * Rebuilds the fragment for the stored mode with the returning animation, then sends
     * PRACTISE_MORE with the mode's tag as screen name. With UNKNOWN stored, nothing happens.
     */
    override fun onTermsLoaded(results: ArrayList<TermDef>) {
        val studyMode = viewModelInternal.studyMode

        val fragment = createInteractiveFragment(studyMode)

        fragment?.let {
            // The fragments are not retained across configuration changes, so default to false
            it.retainInstance = false

            replaceFragment(it, true, true)

            setToolbarTitle("")
            onPositionChanged(0, 0)

            sendEventInternal(
                "Study Tools",
                studyMode.tag,
                UserAction.PRACTISE_MORE
            )
        }
    }
}
