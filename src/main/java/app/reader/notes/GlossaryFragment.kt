/*
 * Shows the book's glossary in an AdaGlossaryViewV2 and passes its taps and scrolls on to a
 * ReaderViewListener. onCreateView inflates the layout, loads the glossary response for
 * DataManager.productId into the view, scrolls to the term urn given to newInstance when one is
 * given, sets the theme and records a screen view. showGlossaryItem, applyFontOptions and
 * applyThemeMode later act on the same view, found by id under rootView. onDestroyView clears
 * rootView, and after that these methods do nothing.
 */
package app.reader.notes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import analytics3.AnalyticsEvents
import analytics3.AnalyticsTracker
import app.annotation2.CiteBookUtils
import app.glossary2.GlossaryItemListener
import app.highlight2.ChapterSelectionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.belvivio.model.GlossaryResponse
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.widget.AdaGlossaryViewV2
import java.util.Calendar

class GlossaryFragment : Fragment(), GlossaryItemListener, AdaGlossaryViewV2.GlossaryListener, ChapterSelectionListener {

    /**
     * Set at the start of onCreateView and used only there for the time sent to analytics.
     */
    private var openedAt: Long = 0
    private var rootView: View? = null
    private var listener: ReaderViewListener? = null

    companion object {
        /**
         * A null urn is stored as it is, and onCreateView then skips scrolling.
         */
        fun newInstance(glossaryTermUrn: String?): GlossaryFragment {
            return GlossaryFragment().also {
                it.arguments = Bundle().apply { putString("GLOSSARY_TERM_URN", glossaryTermUrn) }

            }

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        openedAt = Calendar.getInstance().timeInMillis
        // rootView must be assigned before loadGlossary runs, because loadGlossary finds the view
        // through rootView and would do nothing otherwise.
        rootView = inflater.inflate(R.layout.cite_glossary_view, container, false)

        val glossaryTermUrn = arguments?.getString("GLOSSARY_TERM_URN")

        loadGlossary()

        // Scrolls only for a non-empty urn, and only after loadGlossary has handed the items to
        // the view.
        glossaryTermUrn?.let {
            if (it.length > 0) {
                rootView?.let {
                    it.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)?.let {
                        it.scrollToGlossaryId(glossaryTermUrn)
                    }
                }
            }

        }


        rootView?.let {
            it.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)?.let {
                it.setThemeMode(mapThemeMode(DataManager.currentTheme))
            }
        }

        //Analytics tracking
        val closedAt = Calendar.getInstance().timeInMillis
        // Measures from openedAt, set at the top of this method, to this point, so it covers the
        // inflate and load steps above.
        val totalTimeSpent = (closedAt - openedAt).toString()
        AnalyticsTracker.trackScreenView(totalTimeSpent,"Glossary","Glossary view")
        AnalyticsEvents.trackScreenView("Glossary")

        return rootView
    }

    // Maps the reader's theme id to the glossary view's theme mode
    private fun mapThemeMode(currentTheme: Int) : Int {
        return when(currentTheme) {
            2 -> 4
            3 -> 5
            else -> 1
        }

    }

    fun setListener(readerViewListener: ReaderViewListener) {
        this.listener = readerViewListener

    }

    /**
     * Loads and converts the glossary response again on each call, then matches glossaryId against
     * the item ids. When no item matches, nothing changes.
     */
    fun showGlossaryItem(glossaryId: String) {
        val glossaryResponse : GlossaryResponse? = CiteBookUtils
            .loadGlossaryResponse(DataManager.productId)
        val glossaryItems : ArrayList<GlossaryItem> = CiteBookUtils.convertGlossaryItems(glossaryResponse)
        val targetGlossary: GlossaryItem? = glossaryItems.findItemById(glossaryId)
        targetGlossary?.let {
            rootView?.let {
                it.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)?.let {
                    // The adapter is refreshed before highlightAndScroll runs on the matched item.
                    it.refreshAdapter()
                }
            }
            rootView?.let {
                it.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)?.let {
                    it.highlightAndScroll(targetGlossary.title?.content, targetGlossary)
                }
            }
        }

    }

    fun loadGlossary() {
        val glossaryResponse : GlossaryResponse? =
            CiteBookUtils.loadGlossaryResponse(DataManager.productId
            )
        glossaryResponse?.let {
            // With the "part" display mode the containers and the mode go to the view; with any
            // other mode the items are set without containers. A null response leaves the view
            // untouched.
            if("part" == glossaryResponse.glossarycontainerdisplay) {
                rootView?.let {
                    it.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)?.let {
                        val glossaryItems = CiteBookUtils.convertGlossaryItems(glossaryResponse)
                        it.setData(this, glossaryItems,
                            glossaryResponse.containers,
                            glossaryResponse.glossarycontainerdisplay,
                            false,
                            this
                        )
                    }
                }
            } else {
                rootView?.let {
                    it.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)?.let {
                        val glossaryItems = CiteBookUtils.convertGlossaryItems(glossaryResponse)
                        it.setDataWithoutContainers(
                            this,
                            glossaryItems,
                            false,
                            this
                        )
                    }
                }
            }
        }
    }

    override fun onItemTapped(glossaryItem: GlossaryItem?) {

    }

    override fun onClick() {
        // Forwards with a null argument and does nothing before setListener has been called.
        listener?.let {
            it.onPageClicked(null)
        }

    }

    override fun onScrollDown() {
        listener?.let {
            it.onPageScrollDown(null)
        }

    }

    override fun onScrollUp() {
        listener?.let {
            it.onPageScrollUp(null)
        }

    }

    override fun onGlossaryScrollCompleted() {
        rootView?.let {
            // Reports the first visible urn only when the root view is itself the glossary view
            // and that urn is non-null.
            if(it is AdaGlossaryViewV2) {
                it.getFirstVisibleItemUrn()?.let { urn ->
                    listener?.let {
                        it.onPageScrollPositionUpdate(urn)
                    }
                }
            }
        }
    }

    override fun onChapterSelected(locationIdentifier: String?) {
        rootView?.let {
            // Scrolls only when the root view is itself the glossary view and an identifier is
            // given.
            if(it is AdaGlossaryViewV2 && locationIdentifier != null) {
                it.scrollToGlossary(locationIdentifier, 0)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing rootView here turns the later apply and show calls into no-ops until a new view
        // is created.
        rootView = null

    }
    fun applyFontOptions() {
        rootView?.let {
            it.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)?.let {
                it.setFont(DataManager.fontOptions)
            }
        }
    }

    fun applyThemeMode(themeMode: Int) {
        // Maps the theme the same way as at creation: 2 gives 4, 3 gives 5, and any other value
        // gives 1.
        rootView?.let {
            it.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)?.let {
                it.setThemeMode(mapThemeMode(themeMode))
            }
        }
    }

}
