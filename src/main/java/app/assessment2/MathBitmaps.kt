/*
 * Turns LaTeX formulas into bitmaps by converting the text with LatexConverter, laying it out in a
 * MathView and drawing that view onto an ARGB_8888 canvas in captureView. For multi-line
 * rendering, splitLatexIntoBitmaps calls splitEquationLines to break the formula into lines no
 * wider than a computed width. It renders each line, shrinks the font and retries while any line
 * is too wide, and then pads every line to the tallest height. splitEquationLines breaks lines at
 * operator symbols and falls back to splitLatex, which breaks atom by atom when the last line has
 * no operator to break at. The remaining public functions are fixed-argument overloads for Java
 * callers and bitmap helpers that scale an image or wrap it in an InlineImageSpan.
 */
package app.assessment2

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import app.di.AssessmentManager
import app.mathview.layout.AtomNode
import app.question.mapping.AssessmentContentRenderer
import assessment.binding.BitmapHolderBinding
import com.dratetia.aries.mathlib.symbols.Symbol
import com.dratetia.aries.mathlib.symbols.UnderTextSymbol
import com.dratetia.aries.mathlib.widget.MathView
import com.dratetia.assessment.R
import fenvimex.LatexConverter

/**
 * Converts LaTeX math expressions to bitmaps.
 */
object MathBitmaps {

    private val logTag: String = MathBitmaps::class.java.simpleName

    /**
     * Single-character atoms that count as break points, together with any UnderTextSymbol, in
     * splitEquationLines and containsOperator; a space and a comma are included, so breaks can
     * also fall between words and list items.
     */
    private val operatorSymbols: ArrayList<String> = ArrayList(
        listOf("+", "-", "=", "/", "\u00F7", "\u00D7", "<", ">", "!", "|", "~", "&", "&", "\u2192", "\u2192", " ", ",")
    )

    /**
     * Two-character operators that must not be split across lines: when an operator atom and the
     * atom after it join into one of these, both stay on the same line.
     */
    private val compoundOperators: ArrayList<String> = ArrayList(
        listOf("+=", "-=", "==", "/=", "\u00F7=", "\u00D7=", "<=", ">=", "!=", "&&", "&&", "||", "~=")
    )

    /**
     * Holds a colour resource id, not a resolved ARGB value, so callers must resolve it against a
     * Context.
     */
    private val tealColor: Int = R.color.teal

    // =========================================================================
    // Public API
    // =========================================================================

    @JvmStatic
    fun renderLatex(context: Context?, latex: String?, width: Int = -1,
                    colorRes: Int = R.color.editable_field, debug: Boolean = false): Bitmap? {
        // Null or empty input becomes a single space, so the converter and MathView always get
        // non-empty text. The converter's output buffer is read and then reset to length 0. The
        // result is null if conversion yields an empty string, if captureView returns null, or if
        // anything throws; the throwable is logged, never rethrown.
        var output: String = if (latex.isNullOrEmpty()) " " else latex
        try {
            if (!debug) {
                val converter = LatexConverter.newInstance()
                converter.setSpaced(QuestionTextBuilder.isAlphanumeric(output))
                converter.appendFormula(output)
                output = converter.output.toString()
                converter.output.setLength(0)
            }
            if (!TextUtils.isEmpty(output)) {
                val ctx = context ?: AssessmentManager.getInstance().context
                val mathView = MathView(ctx)
                mathView.setFontStyle(width, colorRes, true)
                mathView.setText(output)
                return captureView(mathView)
            }
        } catch (e: Throwable) {
            AddLogger.error(logTag, e.message)
        }
        return null
    }

    /**
     * Renders a formula as one bitmap per line and appends them to out, returning the line LaTeX
     * strings in the same order. Lines whose string is empty add no bitmap, so the returned list
     * and out can differ in length. The line width is the explicit maxWidth only when it is
     * non-zero and overrideAlignRight is false; otherwise it is computed from the screen, with
     * overrideAlignRight passed as computeMaxWidth's third argument.
     */
    @JvmStatic
    @SuppressLint("InflateParams")
    fun splitLatexIntoBitmaps(
        context: Context, latex: String?, textColor: Int,
        out: ArrayList<Bitmap>, isEmbedded: Boolean = false, preserveFontSize: Boolean = true,
        debug: Boolean = false, hasMCQCardMask: Boolean = false,
        overrideAlignRight: Boolean = false, maxWidth: Int = 0
    ): ArrayList<String> {
        val parts = ArrayList<String>()
        val lineWidth: Int = if (maxWidth == 0 || overrideAlignRight) {
            computeMaxWidth(context, hasMCQCardMask, overrideAlignRight)
        } else {
            maxWidth
        }

        val latexInput = if (latex.isNullOrEmpty()) " " else latex
        try {
            // Debug mode skips conversion and uses the raw input, so null or empty input becomes
            // "" instead of the single space used on the conversion path.
            val converted: String = if (!debug) {
                val converter = LatexConverter.newInstance()
                converter.setSpaced(QuestionTextBuilder.isAlphanumeric(latexInput))
                converter.appendFormula(latexInput)
                converter.output.toString()
            } else {
                if (!latex.isNullOrEmpty()) latex else ""
            }

            // Only converted output mentioning the ariesitalic or ariesbold font names is drawn
            // through replaceLatexWithCallback; italic wins when both appear.
            val isStyledFont = converted.contains("ariesitalic", true) ||
                    converted.contains("ariesbold", true)

            // The font starts at default_content_size and drops by font_size_2sp per retry, with
            // the same dimension as the floor. For example, with a 16px start and a 2px step, the
            // attempts run 16, 14, … down to 2.
            var fontSize = context.resources.getDimension(R.dimen.default_content_size)
            val stepSize = context.resources.getDimension(R.dimen.font_size_2sp)
            val minSize = context.resources.getDimension(R.dimen.font_size_2sp)

            // Shrink the font until every line fits or the minimum size is reached
            while (true) {
                parts.clear()
                // The line split is redone at every font size, because atom widths, and therefore
                // break points, depend on the size.
                val splitParts = splitEquationLines(context, converted, lineWidth, true, isEmbedded, fontSize)
                parts.addAll(splitParts)

                for (idx in 0 until parts.size) {
                    val part = parts[idx]
                    var bitmap: Bitmap? = null
                    if (!TextUtils.isEmpty(part)) {
                        // A MathView is inflated from snapshot_mode for each line; if inflation or
                        // the cast fails, a plain MathView is constructed instead.
                        val mathView = try {
                            LayoutInflater.from(context).inflate(R.layout.snapshot_mode, null, false) as MathView
                        } catch (e: Exception) {
                            MathView(context)
                        }
                        if (preserveFontSize) {
                            mathView.setFontSize(if (isEmbedded) 1 else 0, textColor, fontSize)
                        }
                        if (isStyledFont) {
                            val style = if (converted.contains("ariesitalic", true))
                                Symbol.Style.ITALIC else Symbol.Style.BOLD
                            mathView.replaceLatexWithCallback(part, style)
                        } else {
                            mathView.setText(part)
                        }
                        bitmap = captureView(mathView)
                    }
                    if (bitmap != null) {
                        out.add(bitmap)
                    }
                }

                // Stops when the font is at or below the floor, or when no bitmap in out exceeds
                // lineWidth. Otherwise out is emptied, so after a retry it holds only this call's
                // bitmaps from the new size.
                if (fontSize <= minSize || !anyBitmapWider(out, lineWidth)) break
                fontSize -= stepSize
                out.clear()
            }
        } catch (e: Exception) {
            AddLogger.error(logTag, e.message)
        }

        // The padded bitmaps replace the rendered ones in out.
        val padded = equalizeHeights(context, out)
        out.clear()
        out.addAll(padded)
        return parts
    }

    /**
     * Wraps each bitmap in an InlineImageSpan with the same border, colour and MCQ options; the
     * primary text colour is looked up again for every bitmap. An empty input gives an empty list.
     */
    @JvmStatic
    fun createBitmapItemsWithOptions(
        context: Context, bitmapList: List<Bitmap>, showBorder: Boolean = false,
        colorRes: Int = android.R.color.black, isMCQQuestion: Boolean = false
    ): List<InlineImageSpan> {
        val result = ArrayList<InlineImageSpan>()
        for (bitmap in bitmapList) {
            val textColor = AssessmentContentRenderer.getPrimaryTextColor()
            result.add(InlineImageSpan(context, bitmap, textColor, showBorder, colorRes, isMCQQuestion))
        }
        return result
    }

    /**
     * Unless fullScreenMode is set, the target is first cut by 20% (1000 → 800). Scaling happens
     * only when forced or when the source is wider than that target. The longer side is set to the
     * target and the aspect ratio is kept: 1200x600 becomes 800x400, and a forced 400x1000 becomes
     * 320x800. Otherwise, and for null, the source is returned unchanged.
     */
    @JvmStatic
    fun scaleBitmapToWidth(src: Bitmap?, targetWidth: Int, forceHeightCheck: Boolean = false,
                           fullScreenMode: Boolean = false): Bitmap? {
        var result = src
        if (src != null) {
            var effectiveWidth = targetWidth
            if (!fullScreenMode) {
                val reducePercent = (targetWidth * 0.2f).toInt()
                effectiveWidth = targetWidth - reducePercent
            }

            val w = src.width.toFloat()
            val h = src.height.toFloat()
            if (forceHeightCheck || w > effectiveWidth) {
                val ratio = w / h
                val finalW: Float
                val finalH: Float

                if (w > h) {
                    finalW = effectiveWidth.toFloat()
                    finalH = effectiveWidth / ratio
                } else {
                    finalH = effectiveWidth.toFloat()
                    finalW = effectiveWidth * ratio
                }

                val scaleX = finalW / w
                val scaleY = finalH / h
                val matrix = Matrix()
                matrix.postScale(scaleX, scaleY)
                result = Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
            }
        }
        return result
    }

    @JvmStatic
    fun getTealColor(): Int = tealColor

    // =========================================================================
    // Private helpers
    // =========================================================================

    @SuppressLint("InflateParams")
    private fun splitEquationLines(context: Context, latex: String, maxWidth: Int,
                                   debug: Boolean, isEmbedded: Boolean, fontSize: Float): ArrayList<String> {
        // Line 1 view
        val line1 = try {
            // Two scratch views drive a greedy line breaker. line1 holds the current output line;
            // line2 holds the run of atoms since the last operator, and is merged into line1 only
            // if the combined width fits. Neither view is ever drawn; both are used only to
            // measure atom widths at the requested font size.
            LayoutInflater.from(context).inflate(R.layout.snapshot_mode, null, false) as MathView
        } catch (e: Exception) {
            MathView(context)
        }
        line1.setFontSize(if (isEmbedded) 1 else 0, AssessmentContentRenderer.getPrimaryTextColor(), fontSize)

        // Line 2 view
        val line2 = try {
            LayoutInflater.from(context).inflate(R.layout.snapshot_mode, null, false) as MathView
        } catch (e: Exception) {
            MathView(context)
        }
        line2.setFontSize(if (isEmbedded) 1 else 0, AssessmentContentRenderer.getPrimaryTextColor(), fontSize)

        // Convert LaTeX
        val converter = LatexConverter.newInstance()
        // When debug is true the input is taken as already converted; splitLatexIntoBitmaps always
        // passes true, because it has converted the text itself.
        val converted: String = if (!debug) {
            converter.setSpaced(QuestionTextBuilder.isAlphanumeric(latex))
            converter.appendFormula(latex)
            val out = converter.output.toString()
            converter.output.setLength(0)
            out
        } else {
            latex
        }

        val isStyledFont = converted.contains("ariesitalic", true) ||
                converted.contains("ariesbold", true)
        line1.setText(converted)

        // The parsed atoms are copied out of line1's master block before line1 is cleared, so they
        // can be re-added one at a time.
        val symbols = ArrayList(line1.getMasterBlock().children)
        line1.clear()
        val lines = ArrayList<String>()

        var index = 0
        while (index < symbols.size) {
            val symbol = symbols[index]

            // While line2 is empty, atoms go straight onto line1 until an operator is reached.
            // Once line1 is still narrower than maxWidth (strict less-than), the atom after the
            // operator becomes the start of line2. If line1 is already too wide, it is emitted as
            // a finished line ending in the operator.
            if (line2.isEmpty2()) {
                // We're still building line 1 – try to add symbol
                line1.addElement(symbol, false)
                val isOpOrUnderText = operatorSymbols.contains(symbol.toString()) ||
                        symbol is UnderTextSymbol

                if (!isOpOrUnderText) {
                    index++
                    continue
                }

                // Check for compound operator lookahead
                if (index + 1 < symbols.size) {
                    val nextSymbol = symbols[index + 1]
                    val combined = symbol.toString() + nextSymbol
                    // The length check stops multi-character atom strings from matching. For
                    // example, "<" followed by "=" forms "<=", so both go onto line1 and the index
                    // skips past the "=".
                    val isCompound = combined.length == 2 &&
                            compoundOperators.contains(combined) &&
                            symbol !is UnderTextSymbol

                    if (isCompound) {
                        line1.addElement(nextSymbol, false)
                        index++ // skip next
                        if (index + 1 < symbols.size) {
                            val width1 = totalWidth(line1.getMasterBlock().children)
                            if (width1 < maxWidth) {
                                line2.addElement(symbols[index + 1], false)
                                index++
                            } else {
                                lines.add(line1.getRawLatex())
                                line1.clear()
                            }
                        }
                    } else {
                        val line1Width = totalWidth(line1.getMasterBlock().children)
                        if (line1Width < maxWidth) {
                            line2.addElement(symbols[index + 1], false)
                        } else {
                            lines.add(line1.getRawLatex())
                            line1.clear()
                            // This increment plus continue moves on to the atom after the
                            // operator, so that atom starts the new line1 run on the next pass.
                            index++
                            continue
                        }
                        index++
                    }
                }
            } else {
                // line2 is being built
                line2.addElement(symbol, false)
                val isOpOrUnderText = operatorSymbols.contains(symbol.toString()) ||
                        symbol is UnderTextSymbol

                if (!isOpOrUnderText) {
                    index++
                    continue
                }

                // When line2 reaches an operator, line1 plus line2 is tested against maxWidth
                // (inclusive). If it fits, line2 is appended to line1. If not, line1 is emitted
                // and line2's atoms are carried into line1 with the flag set to true. In both
                // cases the atom after the operator, or after a compound pair, seeds the next
                // line2.
                if (index + 1 < symbols.size) {
                    val nextSymbol = symbols[index + 1]
                    val combined = symbol.toString() + nextSymbol
                    val isCompound = combined.length == 2 &&
                            compoundOperators.contains(combined) &&
                            symbol !is UnderTextSymbol

                    if (isCompound) {
                        line2.addElement(nextSymbol, false)
                        val line1Width = totalWidth(line1.getMasterBlock().children)
                        val line2Width = totalWidth(line2.getMasterBlock().children)
                        if (line1Width + line2Width <= maxWidth) {
                            line1.addElements(line2.getMasterBlock().children, false)
                            line2.clear()
                            index++
                            if (index + 1 < symbols.size) {
                                line2.addElement(symbols[index + 1], false)
                                index++
                            }
                        } else {
                            lines.add(line1.getRawLatex())
                            line1.addElements(line2.getMasterBlock().children, true)
                            line2.clear()
                            index++
                            if (index + 1 < symbols.size) {
                                line2.addElement(symbols[index + 1], false)
                                index++
                            }
                        }
                    } else {
                        val line1Width = totalWidth(line1.getMasterBlock().children)
                        val line2Width = totalWidth(line2.getMasterBlock().children)
                        if (line1Width + line2Width <= maxWidth) {
                            line1.addElements(line2.getMasterBlock().children, false)
                            line2.addElement(nextSymbol, true)
                        } else {
                            lines.add(line1.getRawLatex())
                            line1.addElements(line2.getMasterBlock().children, true)
                            line2.clear()
                            line2.addElement(nextSymbol, false)
                        }
                        index++
                    }
                } else {
                    // Last symbol
                    val line1Width = totalWidth(line1.getMasterBlock().children)
                    val line2Width = totalWidth(line2.getMasterBlock().children)
                    if (line1Width + line2Width <= maxWidth) {
                        line1.addElements(line2.getMasterBlock().children, false)
                        line2.clear()
                    } else {
                        lines.add(line1.getRawLatex())
                        line1.addElements(line2.getMasterBlock().children, true)
                        line2.clear()
                    }
                }
            }
            index++
        }

        // Finalize
        if (!line2.isEmpty2()) {
            val line1Width = totalWidth(line1.getMasterBlock().children)
            val line2Width = totalWidth(line2.getMasterBlock().children)
            if (line1Width + line2Width <= maxWidth) {
                line1.addElements(line2.getMasterBlock().children, false)
                line2.clear()
                lines.add(line1.getRawLatex())
                line1.clear()
            } else {
                lines.add(line1.getRawLatex())
                line1.addElements(line2.getMasterBlock().children, true)
                line2.clear()
                lines.add(line1.getRawLatex())
                line1.clear()
            }
        } else {
            if (!line1.isEmpty2()) {
                lines.add(line1.getRawLatex())
                line1.clear()
            }
        }

        // Remove empty
        val nonEmpty = ArrayList<String>()
        // Empty strings can come from emitting a cleared line; they are dropped here so callers
        // get no blank lines.
        for (s in lines) {
            if (s.isNotEmpty()) nonEmpty.add(s)
        }

        // Re-wrap a single or last line that is still too wide
        if (nonEmpty.size == 1) {
            val probe = MathView(context)
            if (isStyledFont) {
                val style = if (converted.contains("ariesitalic", true))
                    Symbol.Style.ITALIC else Symbol.Style.BOLD
                probe.replaceLatexWithCallback(nonEmpty[0], style)
            } else {
                probe.setText(nonEmpty[0])
            }
            var atoms = probe.getMasterBlock().children
            if (totalWidth(atoms) > maxWidth && !containsOperator(atoms)) {
                val wrapped = splitLatex(context, nonEmpty[0], maxWidth)
                nonEmpty.clear()
                nonEmpty.addAll(wrapped)
            }
        } else if (nonEmpty.isNotEmpty()) {
            val probe = MathView(context)
            if (isStyledFont) {
                val style = if (converted.contains("ariesitalic", true))
                    Symbol.Style.ITALIC else Symbol.Style.BOLD
                probe.replaceLatexWithCallback(nonEmpty[nonEmpty.size - 1], style)
            } else {
                probe.setText(nonEmpty[nonEmpty.size - 1])
            }
            var atoms = probe.getMasterBlock().children
            if (totalWidth(atoms) > maxWidth && !containsOperator(atoms)) {
                val lastIndex = nonEmpty.size - 1
                val wrapped = splitLatex(context, nonEmpty[lastIndex], maxWidth)
                nonEmpty.removeAt(lastIndex)
                nonEmpty.addAll(wrapped)
            }
        }

        return nonEmpty
    }

    /**
     * Breaks a formula greedily between atoms. probe1 collects the current line, and probe2 is
     * rebuilt as probe1 plus the next atom to test whether adding it would reach maxWidth. A line
     * is emitted when probe1 fits but probe1 plus the next atom reaches or exceeds maxWidth. An
     * atom at least maxWidth wide is placed on its own line, after flushing probe1.
     */
    private fun splitLatex(context: Context, latex: String, maxWidth: Int): List<String> {
        val probe1 = LayoutInflater.from(context).inflate(R.layout.snapshot_mode, null, false) as MathView
        val probe2 = LayoutInflater.from(context).inflate(R.layout.snapshot_mode, null, false) as MathView

        probe1.setText(latex)
        var symbols = ArrayList(probe1.getMasterBlock().children)
        probe1.getMasterBlock().children.clear()

        val lines = ArrayList<String>()

        var index = 0
        while (index < symbols.size) {
            val current = symbols[index]
            val next: AtomNode? = if (index + 1 < symbols.size) symbols[index + 1] else null

            val currentTooWide = current.getBounds().width() >= maxWidth
            var probe1Width = 0
            var probe2Width = 0

            if (!currentTooWide) {
                probe1.addElement(current, false)
                probe1Width = totalWidth(probe1.getMasterBlock().children)
                if (next != null) {
                    probe2.getMasterBlock().children.clear()
                    probe2.addElements(probe1.getMasterBlock().children, true)
                    probe2.addElement(next, false)
                    probe2Width = totalWidth(probe2.getMasterBlock().children)
                }
            }

            if (currentTooWide) {
                // probe1 may be empty here, in which case an empty string is added and later
                // filtered out.
                lines.add(probe1.getRawLatex())
                probe1.clear()
                lines.add(current.toString())
            } else if (probe1Width <= maxWidth && maxWidth <= probe2Width) {
                lines.add(probe1.getRawLatex())
                probe1.clear()
            }
            index++
        }

        // Atoms left after the last break form the final line.
        if (!probe1.isEmpty2()) {
            lines.add(probe1.getRawLatex())
            probe1.getMasterBlock().children.clear()
        }

        val nonEmpty = ArrayList<String>()
        for (s in lines) {
            if (s.isNotEmpty()) nonEmpty.add(s)
        }
        return nonEmpty
    }

    /**
     * Returns true as soon as the list holds at least one bitmap strictly wider than maxWidth; it
     * is false for an empty list.
     */
    private fun anyBitmapWider(bitmaps: List<Bitmap>, maxWidth: Int): Boolean {
        val wider = ArrayList<Bitmap>()
        for (b in bitmaps) {
            if (b.width > maxWidth) wider.add(b)
        }
        return wider.isNotEmpty()
    }

    /**
     * The target height is the tallest positive bitmap height, or 0 when the list is empty. With
     * heights 40 and 60, the 40px bitmap is padded to 60 and the 60px one is returned as is.
     */
    private fun equalizeHeights(context: Context?, bitmaps: ArrayList<Bitmap>): ArrayList<Bitmap> {
        val heights = ArrayList<Int>()
        for (b in bitmaps) heights.add(b.height)
        val positiveHeights = ArrayList<Int>()
        for (h in heights) if (h > 0) positiveHeights.add(h)
        val maxHeight = positiveHeights.maxOrNull() ?: 0

        val result = ArrayList<Bitmap>()
        for (b in bitmaps) {
            result.add(padBitmapToHeight(context, b, maxHeight))
        }
        return result
    }

    /**
     * The bitmap is centred vertically, at its own width, inside a holder layout of the target
     * height, and that layout is captured. If the capture yields null, the unpadded bitmap is
     * returned. A target of 0 leaves the bitmap untouched.
     */
    private fun padBitmapToHeight(context: Context?, bitmap: Bitmap, targetHeight: Int): Bitmap {
        if (targetHeight > 0 && bitmap.height != targetHeight) {
            val param = ViewGroup.LayoutParams(bitmap.width, targetHeight)
            val holderBinding = BitmapHolderBinding.inflate(LayoutInflater.from(context))
            val view = holderBinding.root
            holderBinding.bitmapHolder.setImageBitmap(bitmap)
            val rlParams = RelativeLayout.LayoutParams(bitmap.width, targetHeight)
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            holderBinding.bitmapHolder.layoutParams = rlParams
            view.layoutParams = param
            return captureView(view) ?: bitmap
        }
        return bitmap
    }

    /**
     * True if any atom is a Symbol whose text is in operatorSymbols, or is an UnderTextSymbol,
     * meaning splitEquationLines had a place to break this line.
     */
    private fun containsOperator(atoms: List<AtomNode>): Boolean {
        val found = ArrayList<AtomNode>()
        for (atom in atoms) {
            if ((atom is Symbol && operatorSymbols.contains(atom.toString())) ||
                atom is UnderTextSymbol) {
                found.add(atom)
            }
        }
        return found.isNotEmpty()
    }

    /**
     * Available width is the screen width minus math_extra_padding, plus either the embedded or
     * the MCQ padding, with the embedded case taking priority. For an Application context with
     * both flags set, the MCQ padding is subtracted again on top of the embedded extra. Any other
     * Context type gets a fixed 480.
     */
    private fun computeMaxWidth(context: Context, hasMCQCardMask: Boolean, isEmbedded: Boolean): Int {
        val base = context.resources.getDimension(R.dimen.math_extra_padding).toInt()
        val mcqPadding = context.resources.getDimension(R.dimen.math_mcq_card_padding).toInt()
        val embeddedPadding = context.resources.getDimension(R.dimen.embedded_question_content_padding).toInt()

        val extra = when {
            isEmbedded -> base + embeddedPadding
            hasMCQCardMask -> base + mcqPadding
            else -> base
        }

        return when (context) {
            is AppCompatActivity -> {
                val display = context.windowManager.defaultDisplay
                display.width - extra
            }
            is Application -> {
                val width = context.resources.displayMetrics.widthPixels
                if (hasMCQCardMask && isEmbedded) {
                    width - (extra + mcqPadding)
                } else {
                    width - extra
                }
            }
            else -> 480
        }
    }

    /**
     * Sums the atom bounds' widths; this ignores any spacing the view adds between atoms.
     */
    private fun totalWidth(atoms: List<AtomNode>): Int {
        var sum = 0
        for (atom in atoms) {
            sum += atom.getBounds().width()
        }
        return sum
    }

    /**
     * Draws the view only when its measured height is still 0 or less, meaning it has not yet been
     * measured. It is then measured with UNSPECIFIED specs, so it takes its natural size, and laid
     * out at that size. A view that already has a measured height yields null.
     */
    private fun captureView(view: View): Bitmap? {
        return if (view.measuredHeight <= 0) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val bitmap = Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The view is laid out at its measured size before drawing.
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            view.draw(canvas)
            bitmap
        } else {
            null
        }
    }

    // =========================================================================
    // Overloads with default arguments for Java callers.
    // =========================================================================

    @JvmStatic
    fun createBitmapItems(context: Context, bitmapList: List<Bitmap>): List<InlineImageSpan> =
        createBitmapItemsWithOptions(context, bitmapList)

    /**
     * Same as createBitmapItemsWithOptions with isMCQQuestion left false.
     */
    @JvmStatic
    fun createBitmapItemsAligned(context: Context, bitmapList: List<Bitmap>, showBorder: Boolean, colorRes: Int): List<InlineImageSpan> =
        createBitmapItemsWithOptions(context, bitmapList, showBorder, colorRes)

    /**
     * Scales with the 20% reduced target and no forced height check.
     */
    @JvmStatic
    fun shrinkBitmap(bitmap: Bitmap?, targetWidth: Int): Bitmap? =
        scaleBitmapToWidth(bitmap, targetWidth)

    /**
     * Uses renderLatex's defaults: width -1, the editable_field colour and conversion enabled.
     */
    @JvmStatic
    fun renderLatexSimple(context: Context?, latex: String?): Bitmap? =
        renderLatex(context, latex)

    /**
     * renderLatex in the given text colour (a colour resource). A bitmap that is not transparent
     * gets a white background behind the formula.
     */
    @JvmStatic
    fun renderLatexWithDefaults(context: Context?, latex: String?, width: Int, textColor: Int,
                                isTransparent: Boolean): Bitmap? {
        // A null render is passed through as null. Otherwise the formula is drawn over a white
        // fill of the same size, so transparent pixels become white.
        val bitmap = renderLatex(context, latex, width, textColor) ?: return null
        if (isTransparent) return bitmap
        val opaque = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(opaque).apply {
            drawColor(android.graphics.Color.WHITE)
            drawBitmap(bitmap, 0f, 0f, null)
        }
        return opaque
    }

    /**
     * renderLatex with conversion on and the given width and colour resource.
     */
    @JvmStatic
    fun renderLatexSized(context: Context?, latex: String?, width: Int, colorRes: Int): Bitmap? =
        renderLatex(context, latex, width, colorRes)

    /**
     * Uses every default, so the line width is computed from the screen and the font size is
     * applied.
     */
    @JvmStatic
    @SuppressLint("InflateParams")
    fun splitLatexDefault(context: Context, latex: String?, textColor: Int, out: ArrayList<Bitmap>): ArrayList<String> =
        splitLatexIntoBitmaps(context, latex, textColor, out)

    /**
     * Leaves overrideAlignRight false and maxWidth 0, so the width is still computed from the
     * screen.
     */
    @JvmStatic
    @SuppressLint("InflateParams")
    fun splitLatexWithFlags(context: Context, latex: String?, textColor: Int, out: ArrayList<Bitmap>,
            isEmbedded: Boolean, preserveFontSize: Boolean, debug: Boolean, hasMCQCardMask: Boolean): ArrayList<String> =
        splitLatexIntoBitmaps(context, latex, textColor, out, isEmbedded, preserveFontSize, debug, hasMCQCardMask)

    /**
     * With overrideAlignRight set, computeMaxWidth receives true as its third argument and applies
     * the embedded padding.
     */
    @JvmStatic
    @SuppressLint("InflateParams")
    fun splitLatexWithOptions(context: Context, latex: String?, textColor: Int, out: ArrayList<Bitmap>,
            isEmbedded: Boolean, preserveFontSize: Boolean, debug: Boolean, hasMCQCardMask: Boolean,
            overrideAlignRight: Boolean): ArrayList<String> =
        splitLatexIntoBitmaps(context, latex, textColor, out, isEmbedded, preserveFontSize, debug, hasMCQCardMask, overrideAlignRight)
}
