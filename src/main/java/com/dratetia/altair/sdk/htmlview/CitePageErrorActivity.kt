/*
 * Loads an HTML file named by the intent, finds start tags that never get a matching end tag, and
 * shows the source with those tags marked and buttons to step between them. parseTags walks the
 * file with a relaxed pull parser. It counts each tag name so that the nth start tag of a name can
 * be located as the nth "<name" in content, and it inserts a newline before each one. The edited
 * content is then highlighted off the main thread, and the unclosed tags in the result are painted
 * red. Their offsets are stored in unclosedTags, which the buttons use to scroll.
 */
package com.dratetia.altair.sdk.htmlview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.Xml
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.markup.parse.CiteLogger
import app.markup.parse.OrientationLock
import app.ui.binding.ActivityCitePageErrorBinding
import com.dratetia.altair.sdk.R
import com.dratetia.aquila.common.ui.text.CodeHighlighter
import html.HtmlTag
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class CitePageErrorActivity: AppCompatActivity(), View.OnClickListener {
    /**
     * Open start tags in document order, used as a stack: an end tag removes the latest entry with
     * its name.
     */
    private var unclosedTags = ArrayList<HtmlTag>()
    private lateinit var binding: ActivityCitePageErrorBinding
    /**
     * Start tags seen so far per name; the running count becomes the tag's ordinal among the
     * "<name" occurrences.
     */
    private var tagCounts = HashMap<String, Int>()
    /**
     * Starts at -1 so the first forward press lands on 0 and the first backward press wraps to the
     * last tag.
     */
    private var currentTagIndex = -1
    private var content: String = ""
    private var highlightedText: CharSequence = ""
    private var highlightDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * Only FileNotFoundException is caught; in that case null is returned and loadContent skips
     * parsing.
     */
    private fun readFile(filePath: String) : String?{
        try {
            return File(filePath).readText()
        } catch (e: FileNotFoundException) {
            CiteLogger.errorWithCause(TAG, "Exception", e)
        }
        return null
    }

    private fun parseTags(filePath: String) {
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(File(filePath))
            val factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            val parser = factory.newPullParser()
            // Enable support for unclosed tags
            parser.setFeature(Xml.FEATURE_RELAXED, true)
            // Disable processing external entities to avoid XML External Entity (XXE) attacks
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-docdecl", false)
            parser.setInput(inputStream, null)
            var eventType = parser.eventType
            while (eventType!= XmlPullParser.END_DOCUMENT) {
                val name = parser.name
                if (eventType == XmlPullParser.START_TAG) {
                    tagCounts[name] = (tagCounts[name]?:0) + 1
                    val tagCount = tagCounts[name]!!
                    val tagToFind = "<$name"
                    val position = findTagOffset(tagToFind, tagCount)
                    // Each newline goes right before "<name", so later lookups still count the
                    // same occurrences; content shifts, but every search runs on the current
                    // string.
                    content = StringBuilder(content).insert(position,"\n").toString()
                    // Stores the ordinal rather than a character offset; startIndex stays 0 until
                    // highlightUnclosedTags fills it.
                    unclosedTags.add(HtmlTag(tagCount,0, name))
                } else if (eventType == XmlPullParser.END_TAG) {
                    removeClosedTag(name)
                }
                eventType = parser.next()
            }
        } catch (e: XmlPullParserException) {
            CiteLogger.errorWithCause(TAG, "Exception", e)
        } catch (e: IOException) {
            CiteLogger.errorWithCause(TAG, "Exception", e)
        } finally {
            inputStream?.close()
        }
    }

    /**
     * Returns the offset of the position-th "<name" whose next character ends the name, or -1 if
     * there are fewer. For "<br><b>" searched with "<b" at position 1, offset 0 is skipped because
     * 'r' continues the name, and 4 is returned.
     */
    private fun findTagOffset(tagName: String, position: Int): Int {
        var index = content.indexOf(tagName)
        var tagCount = 0
        while (index>=0) {
            if (isNameEnd(index + tagName.length)) {
                tagCount += 1
                if (tagCount == position) break
            }
            index = content.indexOf(tagName, index + tagName.length)
        }

        return index
    }

    /**
     * True at the end of content or at any character that cannot be part of a tag name (letters,
     * digits, and - _ : .).
     */
    private fun isNameEnd(i: Int): Boolean =
        i >= content.length || !(content[i].isLetterOrDigit() || content[i] in "-_:.")

    private fun highlightUnclosedTags() {
        // Offsets are found in content but applied to highlightedText, so they match only where
        // the highlighter keeps content's characters.
        val spannableString = SpannableString(highlightedText)
        unclosedTags.forEach {
            val startIndex = findTagOffset("<${it.name}", it.position)
            it.startIndex = startIndex
            // Covers "<" plus the name, for example 4 characters for "<div".
            val endIndex = startIndex + it.name.length + 1
            spannableString.setSpan(BackgroundColorSpan(Color.RED), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // Highlight with red background
            spannableString.setSpan(ForegroundColorSpan(Color.WHITE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // Change text color to white
        }

        binding.contentView.text = spannableString
    }

    private fun scrollToCurrentTag() {
        // Turns the stored character offset into the top pixel of its line and scrolls there, so
        // the text must already be laid out.
        val startOffset = unclosedTags[currentTagIndex].startIndex
        val layout = binding.contentView.layout
        val y = layout.getLineTop(layout.getLineForOffset(startOffset))
        binding.scrollView.scrollY =  y
    }

    private fun removeClosedTag(endTagName: String) {
        // Scanned from the end so the most recent open tag of that name closes first; for example,
        // [p, b] with end tag p leaves [b]. An end tag with no match changes nothing.
        for (i in unclosedTags.size - 1 downTo 0) {
            if (endTagName == unclosedTags[i].name) {
                unclosedTags.removeAt(i)
                break
            }
        }
    }
    private fun loadContent() {
        val filePath = intent.extras?.getString("filePath")
        // Without a file path nothing loads and the progress bar stays visible.
        filePath?.let { path ->
            readFile(path)?.let { fileContent ->
                content = fileContent
                // Must run before highlighting, which reads the newline-edited content.
                parseTags(path)
            }
            // Highlighting runs on the io scheduler and the result comes back on the main thread;
            // onDestroy disposes this subscription.
            highlightDisposable = io.reactivex.Observable.fromCallable {
                highlightContent()
            }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    showHighlightedContent(it)
                }, { error ->
                    CiteLogger.errorWithCause(TAG, "Exception", Exception(error))
                })
        }

    }

    private fun highlightContent(): CharSequence {
        return CodeHighlighter().highlight(content, "html")
    }

    private fun showHighlightedContent(text: CharSequence){
        highlightedText = text
        binding.progressBar.visibility = View.GONE
        // The count label and tag marks appear only when something is unclosed; otherwise the
        // plain highlighted text is shown with the success color.
        if (unclosedTags.size > 0) {
            binding.moveBackwardButton.visibility = View.VISIBLE
            binding.moveForwardButton.visibility = View.VISIBLE
            binding.unclosedTagsLabel.text = "${unclosedTags.size} ${getString(R.string.cite_unclosed_tags)}"
            highlightUnclosedTags()
        } else {
            binding.moveBackwardButton.visibility = View.GONE
            binding.moveForwardButton.visibility = View.GONE
            binding.unclosedTagsLabel.text = getString(R.string.cite_all_tags_closed)
            binding.unclosedTagsLabel.setTextColor(
                ContextCompat.getColor(this, R.color.cite_success_html_view_color)
            )
            binding.contentView.text = text
        }
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.imgMoveBackwardToUnclosedTags -> {
                // Both buttons wrap around: with 3 tags, backward from 0 goes to 2 and forward
                // from 2 goes to 0.
                if (unclosedTags.size > 0) {
                    currentTagIndex -= 1
                    if (currentTagIndex< 0) {
                        currentTagIndex = unclosedTags.size - 1
                    }
                    scrollToCurrentTag()
                }
            }

            R.id.imgMoveForwardToUnclosedTags -> {
                if (unclosedTags.size > 0) {
                    currentTagIndex += 1
                    if (currentTagIndex>= unclosedTags.size) {
                        currentTagIndex = 0
                    }
                    scrollToCurrentTag()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCitePageErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        OrientationLock.applyOrientation(this)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.also {
            it.setDisplayHomeAsUpEnabled(true)
        }
        supportActionBar?.also {
            it.title = getString(R.string.cite_html_view)
        }
        binding.moveBackwardButton.setOnClickListener(this)
        binding.moveForwardButton.setOnClickListener(this)
        loadContent()
    }

    override fun onDestroy() {
        highlightDisposable?.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item, including the up arrow, closes the screen.
        finish()
        return super.onOptionsItemSelected(item)
    }
    companion object{
        private const val TAG = "CitePageErrorActivity"
        /**
         * Puts the path under the "filePath" key that loadContent reads.
         */
        fun createIntent(context: Context, filePath: String): Intent {
            return Intent(context, CitePageErrorActivity::class.java).also {
                it.putExtra("filePath", filePath)
            }
        }
    }
}
