/*
 * Shows the footnotes of one page in an AdaFootnoteView and passes that view's taps and scrolls on
 * to a ReaderViewListener. newInstance puts the page urn into the arguments, and onCreateView
 * inflates the layout and reads the urn back. onViewCreated then reads the file text for that urn,
 * parses it with Gson and hands the items, containers and display mode to the view, with this
 * fragment as the view's listener.
 */
package app.reader.notes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.annotation2.CiteBookUtils
import app.highlight2.ChapterSelectionListener
import com.google.gson.Gson
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.dratetia.ada.footnoteview.model.FootnoteResponse
import com.dratetia.ada.footnoteview.widget.AdaFootnoteView

class FootnoteFragment : Fragment(), AdaFootnoteView.Listener, ChapterSelectionListener {

    /**
     * Read from the arguments in onCreateView and needed as non-null by onViewCreated.
     */
    private var pageUrn: String? = null
    private var rootView: View? = null
    /**
     * Stays null until setListener is called, and every callback below checks it before
     * forwarding.
     */
    private var listener: ReaderViewListener? = null

    companion object {
        private const val PAGE_URN_KEY = "pageUrn"

        /**
         * The urn travels in the arguments Bundle so that onCreateView can read it back after the
         * fragment is created.
         */
        fun newInstance(urn: String): FootnoteFragment {
            val arguments = Bundle().apply { putString(PAGE_URN_KEY, urn) }

            return FootnoteFragment().apply { this.arguments = arguments }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_footnotes, container, false)

        pageUrn = arguments?.getString(PAGE_URN_KEY)

        return rootView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws when the fragment was built without the urn argument, so it must be
        // created through newInstance.
        val contentsString= CiteBookUtils.readFileText(pageUrn!!)

        // Gson returns null for a null string, so footnoteResponse can be null here, and the let
        // below then skips setting footnotes.
        val footnoteResponse = Gson().fromJson(contentsString, FootnoteResponse::class.java)

        // Uses an empty list when no text was read or when reading items throws.
        val items: ArrayList<FootnoteResponse.Items> = if (contentsString != null) {
            (try {
                footnoteResponse.items
            } catch (ex: Exception) {
                ArrayList<FootnoteResponse.Items>()
            }) as ArrayList<FootnoteResponse.Items>
        } else ArrayList()

        footnoteResponse?.let {
            rootView?.let {
                it.findViewById<AdaFootnoteView>(R.id.adaFootnoteView)?.let {
                    it.setFootnotes(items, footnoteResponse.containers, footnoteResponse.footnotecontainerdisplay, this)
                }
            }
        }

        // The theme is set even when no footnotes were parsed.
        rootView?.let {
            it.findViewById<AdaFootnoteView>(R.id.adaFootnoteView)?.let {
                it.setThemeMode(mapThemeMode(DataManager.currentTheme))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    // Maps the reader's theme id to the footnote view's theme mode
    private fun mapThemeMode(currentTheme: Int) : Int {
        // For example, theme 2 gives 4, theme 3 gives 5, and any other value, such as 0, gives 1.
        return when(currentTheme) {
            2 -> 4
            3 -> 5
            else -> 1
        }

    }

    fun setListener(readerViewListener: ReaderViewListener) {
        this.listener = readerViewListener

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

    override fun onChapterSelected(locationIdentifier: String?) {
        rootView?.let {
            // Acts only when the root view is itself an AdaFootnoteView and an id is given.
            // Otherwise selecting a chapter does nothing.
            if(it is AdaFootnoteView && locationIdentifier != null) {
                it.scrollToItem(locationIdentifier, 0)
            }
        }
    }

    override fun onScrollIdle() {
        rootView?.let {
            // Reports the first visible urn only when the root view is itself the footnote view
            // and that urn is non-null.
            if(it is AdaFootnoteView) {
                it.getFirstVisibleItemUrn()?.let { urn ->
                    listener?.let {
                        it.onPageScrollPositionUpdate(urn)
                    }
                }
            }
        }
    }

    fun applyFontOptions() {
        // Uses DataManager.fontOptions at the time of the call and does nothing before
        // onCreateView has set rootView.
        rootView?.let {
            it.findViewById<AdaFootnoteView>(R.id.adaFootnoteView)?.let {
                it.setFont(DataManager.fontOptions)
            }
        }
    }

    fun applyThemeMode(themeMode: Int) {
        rootView?.let {
            it.findViewById<AdaFootnoteView>(R.id.adaFootnoteView)?.let {
                it.setThemeMode(mapThemeMode(themeMode))
            }
        }
    }

}
