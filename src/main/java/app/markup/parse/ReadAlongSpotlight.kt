/*
 * Prepares read-along highlight data from marked-up text and scrolls a RecyclerView so highlighted
 * text stays in view. parseMath turns each <math> block into a child holding a '#' placeholder.
 * applyMathSpans splices those placeholders over the "#math" markers. applySentenceMapping then
 * pairs the sentences and words of a plain text with the read-along text and stores sentence
 * ranges, word ranges and an offset map on an Element2. The scroll helpers post their work to the
 * view's queue and read the viewport height and insets kept in the companion, while applyTheme
 * picks the colour ids that applyFrameBorder draws with.
 */
package app.markup.parse

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.content.Element2
import app.content.MathParam
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.util.ViewUtils
import sylevik.HighlightElement
import sylevik.ReadAlongParams
import sylevik.ReadAlongSection
import sylevik.ReadAlongSettings
import java.text.BreakIterator

class ReadAlongSpotlight {
    companion object {
        /**
         * Screen height in pixels used by the scroll thresholds; -1 makes the scroll methods read
         * the screen height on first use, and any other value, the initial 0 included, is used as
         * is.
         */
        var viewportHeight = 0
        /**
         * Pixels covered at the bottom; together with topInset it is subtracted from
         * viewportHeight to get the visible height a scroll must exceed.
         */
        var bottomInset = 0
        /**
         * Pixels covered at the top; scroll distances are measured from this edge, so a
         * scrolled-to line lands just below it.
         */
        var topInset = 0
        @get:JvmStatic
        var readAlongState: ReadAlongParams? = null
        /**
         * A colour resource id, not a colour value; applyTheme sets it and applyFrameBorder
         * resolves it for the stroke.
         */
        @get:JvmStatic @get:JvmName("fetchSpotlightColor")
        var spotlightColor = R.color.spotlight_default
        /**
         * Resource id set by applyTheme; the JvmName gives Java callers the getter
         * fetchSentenceColor().
         */
        @get:JvmStatic @get:JvmName("fetchSentenceColor")
        var sentenceColor = R.color.spotlight_sentence_default
        /**
         * Resource id set by applyTheme; it gets the same default id for every theme.
         */
        @get:JvmStatic @get:JvmName("fetchElementColor")
        var elementColor = R.color.spotlight_element_default
        /**
         * Collects one child per <math> block, in document order, whose text is "<math>", one '#'
         * per character of the block's rendered text, then "</math>"; a block that renders as
         * "x+1" gives "<math>###</math>". Only the children are put on the returned section, and
         * the rewritten string stays local.
         */
        @JvmStatic
        fun parseMath(contents:String):ReadAlongSection{
            var newString: String = contents
            val section = ReadAlongSection()
            val children = ArrayList<ReadAlongSection>()
            try {
                // The loop ends because each pass cuts its block out, and the inserted marker no
                // longer contains "<math".
                while (newString.contains("<math")) {
                    val element = ReadAlongSection()
                    // The start search begins at 0. Each handled block is replaced, so the first
                    // remaining "<math" is always the next one. The end search begins after it.
                    val mathStartTag = newString.indexOf("<math", 0)
                    // The end search skips the five characters of "<math", and the +5 below keeps
                    // the closing "math>" inside the substring.
                    val mathEndTag = newString.indexOf("math>", mathStartTag + 5)
                    var math: String = newString.substring(mathStartTag, mathEndTag + 5)
                    // Every tag name found in the block goes through removeSingleTagClose before
                    // rendering, so the placeholder length follows the cleaned markup.
                    val tags = ViewUtils.extractTagNames(math)
                    tags.forEach { element: String ->
                        if (element == "math") {
                            math = ViewUtils.removeSingleTagClose(math, "math")
                        } else {
                            math = ViewUtils.removeSingleTagClose(math, element)
                        }
                    }
                    // Android N and later take the legacy mode flag, and older releases use the
                    // overload without flags; both pass StrikeCodeTagHandler for tags Html does
                    // not handle itself.
                    var mathString = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(math, Html.FROM_HTML_MODE_LEGACY, null, StrikeCodeTagHandler()).toString()
                    } else {
                        Html.fromHtml(math, null, StrikeCodeTagHandler()).toString()
                    }
                    var formattedString = StringBuilder()
                    formattedString.append("<math>")
                    for(i in 0 until mathString.length){
                        formattedString.append("#")
                    }
                    formattedString.append("</math>")
                    element.text = formattedString.toString()
                    children.add(element)
                    val startString = newString.substring(0, mathStartTag)
                    val endString = newString.substring(mathEndTag+5, newString.length)
                    // The block is replaced by the "#math" marker, wrapped in non-breaking spaces,
                    // which is the marker applyMathSpans later searches for.
                    newString = startString+"\u00A0#math\u00A0"+endString
                }
            } catch (ex: Exception) {
                // Any exception stops the scan, and the children collected before it are still
                // returned.
                CiteLogger.errorWithCause("SyleVikUtils" , "Exception" , ex)
            }
            section.children = children
            return section
        }
        /**
         * Replaces the n-th "#math" in content with the n-th child's placeholder, records where it
         * starts in that child's level, and stores the result as the section's text. mathElements
         * only sets how many markers are tried. Example: "a #math b #math" with 15-character
         * placeholders gives levels 2 and 20, because the second offset is measured after the
         * first replacement.
         */
        @JvmStatic
        fun applyMathSpans(section: ReadAlongSection?, content: String, mathElements: ArrayList<MathParam>? ){
            val modifiedString = content
            var spannableStringBuilder =  SpannableStringBuilder(modifiedString)
            var index = 0
            // With no marker or a null mathElements, the section's text becomes content unchanged.
            if(modifiedString.contains("#math") && mathElements != null) {
                for (mathParam in mathElements) {
                    val finalStringText = spannableStringBuilder.toString()
                    // Searching from 0 works because each replaced marker is gone, and a
                    // placeholder such as "<math>##</math>" never contains "#math".
                    val startIndex = finalStringText.indexOf("#math", 0)
                    if(startIndex >= 0) {
                        section?.children?.get(index)?.level = startIndex
                        spannableStringBuilder.replace(startIndex, startIndex + 5, section?.children?.get(index)?.text)
                    }
                    // index advances even when no marker is left, so child n stays paired with the
                    // n-th element of mathElements.
                    index++
                }
            }
            section?.text =spannableStringBuilder.toString()
        }
        /**
         * Colours the stroke of the frame drawable with spotlightColor and makes it the group's
         * background. The drawable has to be a GradientDrawable or the cast throws, and the stroke
         * follows whatever applyTheme last set.
         */
        @JvmStatic
        fun applyFrameBorder(viewGroup: ViewGroup, resources: Resources) {
            val shape = ResourcesCompat.getDrawable(resources, R.drawable.sylevik_frame_border, null) as GradientDrawable
            // Marshmallow added getColor with a theme argument; older releases use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                shape.setStroke(resources.getDimension(R.dimen.progress_dialog_thickness).toInt(), resources.getColor(spotlightColor,null))
            } else {
                shape.setStroke(resources.getDimension(R.dimen.progress_dialog_thickness).toInt(), resources.getColor(spotlightColor))
            }
            viewGroup.background = shape
        }
      //  given: full text, read-along text, element reference

        @JvmStatic
        fun applySentenceMapping(textFieldContent:String, readAlongContent:String, element: app.content.Element2){
           var str = textFieldContent.replace("#math\u00A0"+".".toRegex(), "\u00A0#math#.")
                       str = str.replace("#math\u00A0"+",".toRegex(), "\u00A0#math#,")
            str = str.replace("^\\s*".toRegex(), "")
            // Splitting on single whitespace characters yields empty items for runs of whitespace;
            // the word pass turns those items into extra spaces.
            val modWords = str.split("\\s".toRegex()).toTypedArray()
           // Same literal rewrite on the read-along side: a closing math tag followed by
           // punctuation is joined to it with "#", so the punctuation stays inside the math word.
           var newProb = readAlongContent.replace("</math>\u00A0"+".".toRegex(),"</math>#.")
            newProb = newProb.replace("</math>\u00A0"+",".toRegex(),"</math>#,")
                newProb = newProb.replace("^\\s*".toRegex(),"")
            val newProbWords = newProb.split("\\s".toRegex()).toTypedArray()
            val newTrim = "^\\s*".toRegex().replace(newProb, "")
            var readAlongSentenceContent = splitSentences(newTrim)
          // Both texts use the same sentence rules and are paired by position, so the sentence
          // ranges only line up when they break into sentences in the same order.
          var lineslise =   splitSentences(textFieldContent.replace("^\\s*".toRegex(), ""))
            // sentence ranges in the read-along text

            var rangeMap = RangeMapper()
            var index = 0
            var sred = ""
            var text = ""
            for(particle in lineslise){
               // When the read-along text has fewer sentences, this stops the sentence loop and
               // the remaining sentences get no range.
               if(index >= readAlongSentenceContent.size){
                   break
               }
                var allSentences = ReadAlongSettings()
                    // While text is still empty the sentence starts at 0 in both texts; the else
                    // branch does the same steps with the accumulated lengths as its starts.
                    if (text.length == 0) {
                    var part: String
                    if (particle.contains("#math")) {
                        allSentences.active = true
                        // Each marker shrinks to one space, so title and the plain-text offsets
                        // count a math block as one character.
                        part = particle.replace("#math".toRegex()," ")
                    }else {
                        part = particle
                    }
                    if (particle.contains("#inlineimg")) {
                        part = part.replace("#inlineimg".toRegex()," ")
                    }
                    var sh = readAlongSentenceContent.get(index)
                        // Another literal concatenation: the image marker with its surrounding
                        // non-breaking spaces is removed, then "◳" and math tags, leaving the
                        // subtitle text.
                        sh = sh.replace("\u00A0#inlineimg"+"\u00A0".toRegex(),"")
                     sh = "\u25f3".toRegex().replace(sh,"")
                    sh = sh.replace("</math>", "")
                    sh = sh.replace("<math>", "")
                    allSentences.sentenceCount = 0
                    allSentences.title = part
                    allSentences.subtitle = sh.trim()
                    // wordCount is the end offset in the joined parts; a first part "Hi. " spans
                    // 0..4.
                    allSentences.wordCount = part.length  + allSentences.sentenceCount
                    allSentences.elementCount = 0
                    // The key span uses the trimmed subtitle length, so trailing whitespace is
                    // outside it: "Hi. " is keyed as [0, 3).
                    rangeMap.addRange(allSentences.elementCount, allSentences.elementCount + allSentences.subtitle!!.length, allSentences)
                    text = text+part
                    // sred grows by the untrimmed sentence, so the next elementCount is that
                    // sentence's exact start in the joined read-along sentences.
                    sred = sred+sh
                } else {
                        var part: String
                        if (particle.contains("#math")) {
                            allSentences.active = true
                            part = particle.replace("#math".toRegex(), " ")
                        }else {
                            part = particle
                        }
                        if (particle.contains("#inlineimg")) {
                            part = part.replace("#inlineimg".toRegex()," ")
                        }
                        var sh = readAlongSentenceContent.get(index)
                        sh = sh.replace("\u00A0#inlineimg"+"\u00A0".toRegex(),"")
                        sh = "\u25f3".toRegex().replace(sh,"")
                        sh = sh.replace("</math>", "")
                        sh = sh.replace("<math>", "")
                        allSentences.sentenceCount = text.length
                        allSentences.title = part
                        allSentences.wordCount = part.length + allSentences.sentenceCount
                        allSentences.subtitle = sh.trim()
                        // After "Hi. " in both texts, a next sentence "Go." gets sentenceCount 4,
                        // wordCount 7, elementCount 4 and the key span [4, 7).
                        allSentences.elementCount = sred.length
                        rangeMap.addRange(allSentences.elementCount, allSentences.elementCount + allSentences.subtitle!!.length, allSentences)
                        text = text+part
                        sred = sred+sh
                }
                index++
            }
            // word index -> offset of the word in the plain text
            var map = HashMap<Int, Int>()
            // mathMap is filled in the read-along pass and maps a plain-text word offset to the
            // offset of the same word in fat.
            var mathMap = HashMap<Int, Int>()
            // actualWords rebuilds the plain text with math written as "mat" and images as "##";
            // compare records the previous word's kind so the code knows whether a separating
            // space is needed.
            var actualWords = ""
            var positionBuffer = 0
            var compare = ""
            modWords.forEach { item ->
               if(positionBuffer == 0 && item.contains("#math#")){
                   map.put(positionBuffer,0)
                   actualWords = actualWords+"mat"+","
                   compare = "mat"
               } else  if(positionBuffer == 0 && item.contains("#math")){
                   map.put(positionBuffer,0)
                   actualWords = actualWords+"mat"
                   compare = "mat"
               } else if(positionBuffer == 0 && item.contains("#inlineimg")){
                   map.put(positionBuffer,0)
                   actualWords =actualWords+"##"
                   compare = "##"
               } else if(positionBuffer == 0){
                   map.put(positionBuffer,actualWords.length)
                   actualWords = actualWords+item
                   compare = item
                } else {
                   // "#math#" writes "mat" plus one punctuation character: ["See", "#math#."]
                   // gives offsets 0 and 4 and the text "See mat,", which ends at mathEndIndex(4,
                   // "#math#.") = 8.
                   if(item.contains("#math#")){
                       actualWords = "$actualWords "
                       map.put(positionBuffer,actualWords.length )
                       actualWords = actualWords+"mat,"
                       compare = "mat"
                   } else if(item.contains("#math")){
                       // After an empty item the space is already written, so no second one is
                       // added.
                       if(compare != " ") {
                           actualWords = "$actualWords "
                       }
                       map.put(positionBuffer,actualWords.length )
                       actualWords = actualWords+"mat"
                       compare = "mat"

                   } else if(item.contains("#inlineimg")){
                       if(compare != " ") {
                           actualWords = "$actualWords "
                       }
                       map.put(positionBuffer,actualWords.length )
                       actualWords = actualWords+"##"
                       compare = "##"
                   } else if(item == ""){
                       if(compare == "##"){
                           actualWords = actualWords+"  "
                       }else {
                           actualWords = actualWords+" "
                       }

                       map.put(positionBuffer,actualWords.length )
                       compare = " "
                   } else {
                       // No space is inserted after a math word or an empty item, so the next word
                       // is appended directly after it.
                       if(compare != " " && compare != "mat") {
                           actualWords = "$actualWords "
                       }
                        map.put(positionBuffer,actualWords.length )
                        actualWords = actualWords+item
                        compare = item
                    }
               }
                // A plain-text word that carries "◳" overwrites the read-along word at the same
                // index, so the next pass sees the marker there.
                if(item.contains("◳") && positionBuffer < newProbWords.size){
                    newProbWords[positionBuffer] = item
                }
                positionBuffer++
            }
            // word ranges in the read-along text
            var mat = RangeMapper()
            var fat = ""
            positionBuffer = 0
            // nat indexes newProbWords, modWords and map together, while positionBuffer only
            // counts iterations. nat advances once per processed word and once more whenever the
            // iterated item is an image marker.
            var nat = 0
            newProbWords.forEach { item2 ->
                if(item2.contains("#inlineimg") || item2 == "◳"){
                    nat++
                }
                // nat < map.size keeps map[nat] and modWords[nat] in range, because map has one
                // key per plain-text word.
                if(nat < map.size) {
                    if(nat>=newProbWords.size){
                       // Skips this word; the mappings built so far are still assigned below.
                       return@forEach
                    }
                    val readAlongWord = newProbWords[nat]
                    if (!readAlongWord.contains("#inlineimg") && readAlongWord != "◳") {
                        var wordHighlight = HighlightElement()
                        // Only the first iteration writes without a leading space, at offset 0 in
                        // fat; after that, color always holds the word's offset in fat.
                        if (positionBuffer == 0) {

                            if (readAlongWord.contains("◳")) {
                                fat = fat + readAlongWord.replace("◳","").replace("</math>","").replace("<math>", "")
                            } else {
                                fat = fat + newProbWords[nat].replace("</math>","").replace("<math>", "")
                            }
                            if(item2.contains("#inlineimg")){
                                wordHighlight.startIndex = 3
                            } else {
                                wordHighlight.startIndex = 0
                            }
                            // endIndex is the word's end in the plain text: its start plus its
                            // length, or the width of "mat" for math words.
                            wordHighlight.endIndex = mathEndIndex(wordHighlight.startIndex, modWords[nat])
                            wordHighlight.color = 0
                            wordHighlight.text = readAlongWord
                            // A word that holds a closing math tag counts as a math word and is
                            // linked to a sentence.
                            wordHighlight.selected =  readAlongWord.contains("</math>#") || readAlongWord.contains("</math>")
                            map[nat]?.let { mathMap.put(it, 0) }
                            // The sentence is looked up at the word's offset in fat. If one is
                            // found, the word joins its elements, its plain-text span is copied to
                            // currentPosition..totalPages, and the sentence is registered again
                            // under its unchanged span.
                            if(wordHighlight.selected && rangeMap.valueFor(wordHighlight.color) != null){

                                val settings: ReadAlongSettings = rangeMap.valueFor(wordHighlight.color) as ReadAlongSettings
                                settings.currentPosition = wordHighlight.startIndex
                                settings.totalPages = wordHighlight.endIndex
                                settings.active = true
                                if(settings.elements == null){
                                    settings.elements = ArrayList()
                                }
                                settings.elements?.add(wordHighlight)
                                rangeMap.addRange(settings.elementCount, settings.elementCount + settings.subtitle!!.length, settings)
                            }
                            mat.addRange(0, fat.length, wordHighlight)
                        } else if (readAlongWord.contains("</math>")) {
                          var alter =   readAlongWord.replace("</math>", "").replace("<math>", "")
                            fat = "$fat "
                            // startIndex is the plain-text offset from map; the assertion holds
                            // because nat < map.size.
                            wordHighlight.startIndex = map[nat]!!
                            wordHighlight.color = fat.length
                            // Stores plain-text offset to read-along offset: plain offset 4 with
                            // fat "Hi " gives 4 -> 3.
                            map[nat]?.let { mathMap.put(it, fat.length) }
                            fat = fat + alter
                            wordHighlight.text = alter
                            wordHighlight.selected =  true
                            wordHighlight.endIndex = mathEndIndex(wordHighlight.startIndex, modWords[nat])
                            if(rangeMap.valueFor(wordHighlight.color) != null) {
                                val settings: ReadAlongSettings = rangeMap.valueFor(wordHighlight.color) as ReadAlongSettings
                                settings.currentPosition = wordHighlight.startIndex
                                settings.totalPages = wordHighlight.endIndex
                                settings.active = true
                                if(settings.elements == null){
                                    settings.elements = ArrayList()
                                }
                                settings.elements?.add(wordHighlight)
                                rangeMap.addRange(settings.elementCount, settings.elementCount + settings.subtitle!!.length, settings)
                            }
                            wordHighlight.endIndex = mathEndIndex(wordHighlight.startIndex, modWords[nat])
                            mat.addRange(wordHighlight.color, fat.length, wordHighlight)
                            // A second range that starts one character earlier also covers the
                            // space written before the math word.
                            mat.addRange(wordHighlight.color - 1,fat.length,wordHighlight )
                        } else if (readAlongWord != "") {
                            fat = "$fat "
                            wordHighlight.startIndex = map[nat]!!
                            wordHighlight.color = fat.length
                            map[nat]?.let { mathMap.put(it, fat.length) }
                            if(readAlongWord.contains("◳")){
                                fat = fat + readAlongWord.replace("◳","")
                            } else if(readAlongWord.contains("#inlineimg")){
                                fat = fat + readAlongWord.replace("#inlineimg","")
                            } else {
                                fat = fat + readAlongWord
                            }
                            wordHighlight.text = readAlongWord
                            wordHighlight.endIndex = mathEndIndex(wordHighlight.startIndex, modWords[nat])
                            mat.addRange(wordHighlight.color, fat.length, wordHighlight)
                        }
                        // This runs for every word that is not an image marker, empty ones
                        // included, so each such word uses up one plain-text index.
                        nat++
                    }
                }
                positionBuffer++

            }
           // Stores the sentence ranges, the plain-to-read-along word offsets and the word ranges
           // on element.
           element.secondaryRef = rangeMap
            element.attributes = mathMap
            element.primaryRef = mat
        }
        /**
         * Cuts text at the sentence boundaries of a default-locale BreakIterator. Each piece keeps
         * its trailing whitespace, and the pieces join back into the whole text, which the offset
         * sums in applySentenceMapping rely on. Empty text gives an empty list.
         */
        private fun splitSentences(text: String): ArrayList<String> {
            val lines = ArrayList<String>();
            val lineIterator = BreakIterator.getSentenceInstance();
            lineIterator.setText(text);
            var start = lineIterator.first();
            var end = lineIterator.next();
            while (end != BreakIterator.DONE) {
                val line = text.substring(start, end);
                lines.add(line);
                start = end;
                end = lineIterator.next();
            }
            return lines;
        }
        /**
         * Undoes applyFrameBorder and also sets all of the group's padding to zero.
         */
        @JvmStatic
        fun clearFrame(viewGroup: ViewGroup) {
            viewGroup.setPadding(0, 0, 0, 0)
            viewGroup.background = null
        }
        /**
         * Sets the three colour ids for theme 2, theme 3 or any other value. Only later reads see
         * the change, such as the next call to applyFrameBorder.
         */
        @JvmStatic
        fun applyTheme(themeId: Int) {
            when (themeId) {
                // sepia
                2 -> {
                    spotlightColor = R.color.spotlight_sepia
                    sentenceColor = R.color.spotlight_sentence_sepia
                    elementColor= R.color.spotlight_element_default
                }
                // dark
                3 -> {
                    spotlightColor = R.color.spotlight_dark
                    sentenceColor = R.color.spotlight_sentence_dark
                    elementColor= R.color.spotlight_element_default
                }
                else -> {
                    spotlightColor = R.color.spotlight_default
                    sentenceColor = R.color.spotlight_sentence_default
                    elementColor= R.color.spotlight_element_default
                }
            }
        }
        /**
         * Scrolls the RecyclerView so the line that holds startIndex sits just below topInset. On
         * Marshmallow and earlier it first calls onPreDraw on the TextView and scrolls only if
         * that returns true; later releases always post.
         */
        @JvmStatic
        fun scrollToHighlightWhenDrawn(
                recyclerView: RecyclerView,
                highlightedTextView: TextView,
                startIndex: Int,
                enableScrollSmoothing: Boolean
        ) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                if (highlightedTextView.onPreDraw()) {
                    postScrollToHighlight(recyclerView, highlightedTextView, startIndex , enableScrollSmoothing)
                }
            } else {
                postScrollToHighlight(recyclerView, highlightedTextView, startIndex , enableScrollSmoothing)
            }
        }

        /**
         * Posting defers the measurement to the view's message queue, so it runs after the current
         * pass and can read the TextView's layout and screen position.
         */
        private fun postScrollToHighlight(
                recyclerView: RecyclerView,
                highlightedTextView: TextView,
                startIndex: Int,
                enableScrollSmoothing: Boolean
        ) {
            highlightedTextView.post {
                scrollToHighlightPosition(highlightedTextView, startIndex , recyclerView , enableScrollSmoothing)
            }
        }

        private fun scrollToHighlightPosition(
                highlightedTextView: TextView,
                startIndex: Int,
                recyclerView: RecyclerView,
                enableScrollSmoothing: Boolean
        ) {
            // A TextView that has no layout yet gives nothing to measure, so no scroll happens.
            val layout = highlightedTextView.layout ?: return
            val line = layout.getLineForOffset(startIndex);
            // This is the top of the line, in pixels from the TextView's top.
            val baseline = layout.getLineTop(line)
            val location = intArrayOf(0, 0)
            highlightedTextView.getLocationOnScreen(location)
            if (viewportHeight == -1) {
                viewportHeight = CiteSdkUtils.getScreenHeight(highlightedTextView.getContext())
            }
            val scrollPosY: Int
            // With viewportHeight 2000, topInset 100 and bottomInset 150, a view at y 1600 with
            // line top 300 gives 1800. That is above the 1750-pixel visible height, so the list
            // scrolls 1800 and the line ends at 100.
            if (location[1] >= 0) {
                // view below scroll
                scrollPosY = location[1] - topInset + baseline
                smoothScrollIfNeeded(recyclerView,scrollPosY, enableScrollSmoothing)
            } else {
                // view above scroll
                val digPos = Math.abs(location[1]) + topInset
                // digPos is how far the view's top sits above the lower edge of the top inset. If
                // the line is still above that edge, the list scrolls up whatever
                // enableScrollSmoothing is: y -500, topInset 100 and line top 200 give -400, which
                // leaves the line at 100.
                if (digPos > baseline) {
                    scrollPosY = digPos - baseline
                    smoothScrollBy(recyclerView,-scrollPosY)
                } else {
                    // Otherwise the line lies below the edge, and the list scrolls only when the
                    // distance passes the visible height.
                    scrollPosY = baseline - digPos
                    smoothScrollIfNeeded(recyclerView,scrollPosY, enableScrollSmoothing)
                }
            }
        }
        /**
         * Scrolls so the view's top sits just below topInset, posting first so the screen position
         * is read after the current layout pass.
         */
        @JvmStatic
        fun scrollToViewOnLayout(recyclerView: RecyclerView, view: View, enableScrollSmoothing: Boolean) {
            view.post { scrollToViewPosition(view, recyclerView , enableScrollSmoothing) }
        }

        private fun scrollToViewPosition(
                view: View,
                recyclerView: RecyclerView,
                enableScrollSmoothing: Boolean
        ) {
            val location = intArrayOf(0, 0)
            view.getLocationOnScreen(location)
            if (viewportHeight == -1) {
                viewportHeight = CiteSdkUtils.getScreenHeight(view.getContext())
            }
            // Below the top, the trigger is viewportHeight / 2.5 minus both insets: 2000 / 2.5 -
            // 250 = 550, so a view at 700 scrolls by 600.
            if (location[1] >= 0) {
                // view below scroll
                smoothScrollIfNeededRatio(recyclerView , location[1] - topInset, enableScrollSmoothing)
            } else {
                // A view whose top is above the screen always scrolls up by its hidden height plus
                // topInset: y -300 with topInset 100 scrolls by -400.
                val digPos = Math.abs(location[1]) + topInset
                val scrollPosY = -digPos
                smoothScrollBy(recyclerView , scrollPosY)
            }
        }

        /**
         * Scrolls without any check; only the IfNeeded variants look at enableScrollSmoothing.
         */
        private fun smoothScrollBy(recyclerView: RecyclerView, scrollPosY: Int) {
            recyclerView.smoothScrollBy(0, scrollPosY)
        }

        /**
         * Scrolls only when enableScrollSmoothing is set and the distance exceeds viewportHeight
         * minus both insets; while viewportHeight is 0, any positive distance passes.
         */
        private fun smoothScrollIfNeeded(
                recyclerView: RecyclerView,
                scrollPosY: Int,
                enableScrollSmoothing: Boolean
        ) {
            if (scrollPosY > viewportHeight - (bottomInset + topInset) && enableScrollSmoothing) {
                recyclerView.smoothScrollBy(0, scrollPosY)
            }
        }

        /**
         * Same rule as smoothScrollIfNeeded, but the threshold is viewportHeight / 2.5, computed
         * as a Double, minus both insets.
         */
        private fun smoothScrollIfNeededRatio(
                recyclerView: RecyclerView,
                scrollPosY: Int,
                enableScrollSmoothing: Boolean
        ) {
            if (scrollPosY > (viewportHeight / 2.5) - (bottomInset + topInset) && enableScrollSmoothing) {
                recyclerView.smoothScrollBy(0, scrollPosY)
            }
        }

        /**
         * "#math#" words span "mat" plus one punctuation character, a bare "#math" spans "mat",
         * and any other word spans its own length: mathEndIndex(4, "#math#.") = 8, mathEndIndex(4,
         * "#math") = 7 and mathEndIndex(0, "Hi") = 2.
         */
        private fun mathEndIndex(startIdx: Int, mathValue: String): Int {
            var endIdx =  startIdx+ mathValue.length
            // math words are written as "mat" in the plain text
            if (mathValue.contains("#math#")) {
                endIdx = startIdx + 3 + 1
            } else if (mathValue == "#math") {
                endIdx = startIdx + 3
            }
            return endIdx
        }
    }
}
