/*
 * Hosts the dashboard list, showing a progress bar until the first term list arrives from the base
 * fragment's view model. An activity-scoped DashboardViewModel keeps the last summary. Each new
 * summary is compared with it to decide whether the header should animate mastery. The header's
 * tab and study-mode actions come back through DashboardAdapter.Callback. View-mode changes go to
 * the view model and are logged, and study-mode taps are forwarded to the activity when it
 * implements Callback.
 */
package belvivio.dashboard

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.belvivio.fragment.BaseStudyToolsFragment
import app.belvivio.fragment.FlashcardViewModel
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.belvivio.StudyMode
import io.reactivex.disposables.CompositeDisposable

class DashboardFragment :
    BaseStudyToolsFragment(), DashboardAdapter.Callback {
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar

    /**
     * Lazy, so one adapter lives as long as the fragment and is reattached when the view is
     * recreated.
     */
    private val adapter by lazy {
        DashboardAdapter(this)
    }
    private val disposables by lazy {
        CompositeDisposable()
    }

    /**
     * Scoped to the activity, so the stored summary outlives this fragment instance.
     */
    class DashboardViewModel : ViewModel() {
        var inputInfo: InputInfo? = null
    }

    @SuppressLint("Range")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val currentViewModel = viewModel
        // Shared with the activity so the last shown info survives recreation of the fragment
        val vmp = ViewModelProviders.of(activity!!)
        val outerViewModel = vmp.get(DashboardViewModel().javaClass)
        // With no view model nothing is observed, and the progress bar shown in onViewCreated
        // stays visible.
        currentViewModel?.let { vm ->
            adapter.updateInfo(outerViewModel.inputInfo ?: InputInfo())

            // This runs after onViewCreated, so recyclerView and progressBar are initialised
            // before either observer can fire. Using viewLifecycleOwner drops the observers when
            // the view is destroyed.
            vm.termsLiveData.observe(viewLifecycleOwner
            ) { onTermDefsLoaded(vm, it) }
            vm.getSummary().observe(viewLifecycleOwner
            ) { onInputInfoChanged(outerViewModel, it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_belvivio_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        progressBar = view.findViewById(R.id.progressbar)

        recyclerView = view.findViewById<RecyclerView>(R.id.list)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false)
        // Reports the first visible adapter position and the top of the first child view to the
        // host. The top is negative once that row is partly scrolled off. The position is
        // NO_POSITION if the layout manager is not linear.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.getLayoutManager()
                val assLayoutManager: LinearLayoutManager?

                assLayoutManager = if (manager is LinearLayoutManager) {
                    manager
                } else {
                    null
                }

                var positionOffset = 0
                val positionStart =
                    if (assLayoutManager != null) assLayoutManager.findFirstVisibleItemPosition() else RecyclerView.NO_POSITION
                val v = recyclerView.getChildAt(0)
                if (v != null) {
                    positionOffset = v.top
                }
                if (v != null) {
                    v.left
                }
                // host comes from the base fragment; when it is null, scroll changes are not
                // reported.
                host?.let { scrollCallback ->
                    scrollCallback.onPositionChanged(
                        positionStart,
                        positionOffset
                    )
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        })
        showProgressBar()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An absent set title shows as an empty toolbar title. Each term list, including an empty one,
     * replaces the progress bar with the list.
     */
    private fun onTermDefsLoaded(
        vm: FlashcardViewModel,
        terms: java.util.ArrayList<TermDef>
    ) {
        val title = vm.termDefSet?.title ?: ""
        setToolbarTitle(title)

        adapter.setTerms(terms)
        showRecyclerView()
    }

    /**
     * A null summary is ignored. Mastery is compared with the last stored value, or 0 if none is
     * stored. For example, a first summary with mastery 0.4 counts as changed and animates from 0
     * to 40%.
     */
    private fun onInputInfoChanged(dvm: DashboardViewModel, info: InputInfo?) {
        info?.let { info ->
            val masteryChanged = info.mastery != (dvm.inputInfo?.mastery ?: 0f)
            val beforeMastery = dvm.inputInfo?.mastery ?: 0f
            dvm.inputInfo = info

            adapter.updateInfo(info)
            // ORed so that an animation request still pending from an earlier summary is not lost
            // before the header is bound.
            adapter.shouldAnimate = adapter.shouldAnimate or masteryChanged

            // Before the first layout, the adapter's stored state and flag are used when the
            // header is first bound.
            if (recyclerView.isLaidOut) {
                // The cast holds because onViewCreated installs a LinearLayoutManager.
                val linearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
                val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()

                // Rebind the visible header directly so its progress animation can run
                if (firstVisibleItemPosition == 0) {
                    recyclerView.findViewHolderForAdapterPosition(0)?.let { vh ->
                        if (vh is DashboardHeaderViewHolder) {
                            vh.bindState(
                                info.allItemCount,
                                info.favoritesCount,
                                beforeMastery,
                                info.mastery,
                                info.viewMode,
                                masteryChanged
                            )
                            // The header has consumed the animation here, so a later adapter bind
                            // must not replay it.
                            adapter.shouldAnimate = false
                        }
                    }
                } else {
                    // The header is off screen, or no row is visible (NO_POSITION); marking item 0
                    // changed makes it bind from the adapter's state when it is shown again.
                    adapter.notifyItemChanged(0)
                }
            }
        }
    }

    private fun showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE)
        progressBar.setVisibility(View.GONE)
    }

    private fun showProgressBar() {
        recyclerView.setVisibility(View.GONE)
        progressBar.setVisibility(View.VISIBLE)
    }

    /**
     * Mode 1 is the saved-terms tab and any other value the all-terms tab, matching the header's
     * tab mapping.
     */
    override fun onViewModeChanged(viewMode: Int) {
        viewModel?.viewMode = viewMode
        sendEvent(
            "Study Tools",
            "BelviVio_Dashboard",
            if (viewMode == 1) UserAction.VIEW_SAVED_TERMS else UserAction.VIEW_ALL_TERMS
        )
    }

    /**
     * Taps are dropped when the activity does not implement Callback.
     */
    override fun onInteractiveSelected(mode: StudyMode) {
        val activity = activity
        if (activity is Callback) {
            val callback = activity
            callback.onInteractiveTapped(mode)
        }
    }

    companion object

    interface Callback : BaseStudyToolsFragment.StudyToolsHost {
        fun onInteractiveTapped(mode: StudyMode)
    }
}
