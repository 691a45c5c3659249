/*
 * Displays a labeled table element as a vertical layout: label, title, caption and credit lines as
 * selectable math-aware text views, the table body as HTML in a WebView, and an image frame that
 * stands for the whole table when it is highlighted. Touch, click, long-press and cursor-state
 * callbacks from the text views and the image feed one highlight flow. That flow reports to a
 * HighlightListener and, when one is set, to a SelectableTextListener. State shared across these
 * callbacks includes the last touch coordinates, the current selection color, the selected text
 * view and the highlightApplied flag. Design type, theme mode and highlight config are only read
 * while binding, so set them before calling bindTable.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Pair
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout

import app.content.ContentBase
import app.content.Element2
import app.content.LabeledElement
import app.content.MathParam
import app.content.PageElementRef
import app.content.TextElement2
import cursor.CursorStateListener
import databinding.HtmlTableBinding
import app.reader.DesignVariant
import app.highlight.ViewHierarchyInfo
import highlightbars.VerticalBarRenderer
import app.puf.link.ReaderActions
import app.puf.link.SelectableTextListener
import app.markup.parse.CiteConstants
import app.markup.parse.CiteSdkUtils
import app.markup.parse.ReadAlongSpotlight
import app.selection.HighlightListener
import app.cite.reader.AppState

import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

class HtmlTableView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
	CursorStateListener
	{
		// Does nothing while highlighting is disabled. Otherwise it walks every nested view under
		// the content container and applies the highlight to each view whose resource id the
		// highlight lists. selectedTextView is cleared whether or not a highlight was passed.
		fun applyHighlight(highlight: CITHighlight?) {
			if (highlightEnabled) {
				highlight?.let {
					// With vertical bars on, old note indicators are removed first so that
					// applyHighlightToGroup can add fresh ones without leaving duplicates.
					if (VerticalBarRenderer.enabled) {
						viewHolder?.noteIndicatorContainer?.removeAllViews()
					}
					applyHighlightToGroup(binding.contentContainer, it)
				}
				selectedTextView = null
			}
		}
		
		// Reports false when no text view has been selected yet.
		val isCursorActive: Boolean
			get() = selectedTextView?.isCursorActive ?: false
		
		// Stores the color as the default for later chain steps (cursor crossing into the next
		// view, whole-table highlight), then lets the holder locate and mark the view. Only a
		// SelectableTextView result becomes the selected view, but any view found is returned.
		fun findViewForResource(lastResourceId: String, selectionColor: Int,
							selectionOffset: Int, selectionLength: Int): View? {
			defaultSelectionColor = selectionColor
			val targetView = viewHolder?.applyHighlightToView(
				binding.contentContainer, lastResourceId,
				selectionColor, selectionOffset, selectionLength
			)
			if (targetView is SelectableTextView) {
				selectedTextView = targetView
			}
			return targetView
		}
		
		// Places an initial selection of up to five characters at the touched offset and returns
		// its bounds, or null when the coordinates map to no offset (-1). Example: touch at offset
		// 3 in a 6-character text gives endOffset 8, which is clamped to 6, so the selection is
		// 3..6.
		private fun createHighlightInfo(x: Int, y: Int, view: SelectableTextView): HighlightInfo? {
			var startOffset = view.getOffsetForPaddedCoordinates(x, y)
			val highlightInfo = HighlightInfo()
			if (startOffset > -1) {
				// Select up to five characters, clamped to the end of the text
				var endOffset = startOffset + 5
				val length = view.getText().length
				// With empty text both offsets are forced to 0 and no cursor selection is set on
				// the view.
				if (length == 0) {
					startOffset = 0
					endOffset = 0
				} else if (endOffset >= length) {
					endOffset = length
					view.setCursorSelection(startOffset, endOffset)
				} else {
					view.setCursorSelection(startOffset, endOffset)
				}
				highlightInfo.setEndOffsetValue(endOffset)
				highlightInfo.setStartOffsetValue(startOffset)
				// The recorded text runs from index 0 up to endOffset, not from startOffset.
				val text = view.getText().toString().substring(0, endOffset)
				highlightInfo.setHighlightText(text)
				return highlightInfo
			}
			return null
		}
		
		// Every path that moves the selection goes through here, so selectedTextView and the
		// custom listener always see the same view.
		private fun updateSelectedView(view: SelectableTextView) {
			selectedTextView = view
			customViewHighlightListener?.onTextSelected(view)
		}
		
		// Fires as a drag handle moves. Only the case where the cursor reaches the end of the
		// view's text is handled. The selection then continues into the next selectable view, or
		// is closed and reported when no such view exists.
		override fun onCursorStateChanged(
			view: SelectableTextView,
			prevCursorX: Int,
			prevCursorY: Int,
			newCursorX: Int,
			newCursorY: Int
		) {
			updateSelectedView(view)
			if (view.isCursorAtEnd) {
				val nextSelectable = findNextSelectable(view)
				if (nextSelectable != null) {
					// The cursor leaves this view so that only the next view in the chain stays
					// editable.
					view.isCursorActive = false
					when (nextSelectable) {
						is SelectableTextView -> {
							applyHighlightSelection(nextSelectable, view)
						}
						is ImageView -> {
							// Only the table's frame image takes part in the chain. Any other
							// ImageView ends the step with the cursor already switched off.
							if (nextSelectable.id == binding.frameImageView.id) {
								binding.highlightBar.visibility = View.VISIBLE
								binding.highlightBar.setBackgroundColor(defaultSelectionColor)
								val fullText = view.text.toString()
								val hs = HighlightInfo()
								val startOffset=view.getCursorSelection().getStart()
								val newEndOffset=view.getCursorSelection().getEnd()
								hs.startOffsetValue=view.getCursorSelection().getStart()
								// The previous text is taken between the smaller and the larger
								// selection bound, so a backward drag gives the same string as a
								// forward one.
								hs.setPreviousHighlightText(fullText.substring(if (startOffset < newEndOffset) startOffset else newEndOffset, if (newEndOffset > startOffset) newEndOffset else startOffset))
								// The end is set to the full text length because the selection
								// runs past this view into the image.
								hs.endOffsetValue=fullText.length
								hs.previousEndOffsetValue=view.getCursorSelection().getEnd()

								textSelectionListener?.updateHighlight(item, hs)
								// The search resumes after the overlay layout that holds the
								// image, so the image is not picked again.
								val nextAfterImage = findNextSelectable(binding.overlayLayout)
								if (nextAfterImage != null) {
									if (nextAfterImage is SelectableTextView) {
										applyHighlightSelection(nextAfterImage, null)
									}
								}else{
									// The fallback runs when the custom-listener call gives null,
									// which includes having no custom listener set. The adapter
									// position is then reported with an empty highlight.
									customViewHighlightListener?.onTextBound(this, selectedTextView)
										?: run {
											viewHolder?.let {
												textSelectionListener?.hasHighlight(it.adapterPosition, 0, "")
											}
									}
								}
							}
						}
					}
				}
				else {
					view.isCursorActive = false
					val startOffset=view.getCursorSelection().getStart()
					val newEndOffset=view.getCursorSelection().getEnd()
					// Normalized bounds: a selection of start 9 and end 4 is reported as 4..9 with
					// end 9.
					val actualStart = if (startOffset < newEndOffset) startOffset else newEndOffset
					val actualEnd = if (newEndOffset > startOffset) newEndOffset else startOffset
					
					customViewHighlightListener?.onTextBound(this, selectedTextView)
						?: run {
							viewHolder?.let {
								textSelectionListener?.hasHighlight(it.adapterPosition, actualEnd, view.text.toString().substring(actualStart, actualEnd))
							}
					}
				}
			}
		}
		
		// Switches the cursor back on only in text views whose selection color equals the current
		// default. Both direct children and children of the header row are checked, and the image
		// highlight bar is hidden.
		fun clearSelections() {
			binding.highlightBar.visibility = View.GONE
			binding.contentContainer?.let { container ->
				for (i in 0 until container.childCount) {
					val child = container.getChildAt(i)
					if (child is SelectableTextView &&
						child.defaultSelectionColor == defaultSelectionColor
					) {
						child.isCursorActive = true
					} else if (child?.id == R.id.linearHeader) {
						val headerLayout = child as LinearLayout
						for (j in 0 until headerLayout.childCount) {
							val headerChild = headerLayout.getChildAt(j)
							if (headerChild is SelectableTextView &&
								headerChild.defaultSelectionColor == defaultSelectionColor
							) {
								headerChild.isCursorActive = true
							}
						}
					}
				}
			}
		}
		
		// Normalizes the live selection, looks for a stored highlight with exactly these bounds
		// and opens the selection menu at the finger position. The drop flag is passed through
		// unchanged.
		override fun onTextSelectionChanged(view: SelectableTextView, newX: Int, newY: Int, drop: Boolean) {
			val startOffset = view.cursorSelection.start
			val newEndOffset = view.cursorSelection.end
			val actualStart = if (startOffset < newEndOffset) startOffset else newEndOffset
			val actualEnd = if (newEndOffset > startOffset) newEndOffset else startOffset
			textSelectionListener?.let {
				val stringText=view.text.toString().substring(actualStart, actualEnd)
				// Show the selection menu
				val highlightId = findHighlightId(view, actualStart, actualEnd)
				it.showSelectionMenu(highlightId, actualStart, actualEnd, newX, newY, false,stringText,drop)
			}
		}
		
		
		// Scans the highlight details stored in the view's tag and returns the id of a detail
		// whose start and end both match. When several match, the last one wins. The result is
		// null when the tag is absent or nothing matches exactly, for example a stored range of
		// 2..8 against a query of 2..7.
		protected fun findHighlightId(textView: SelectableTextView, start: Int, end: Int): String? {
			var highlightId:String?= null
			(textView.getTag(R.string.highlight_tag) as List<HighlightDetail>?)?.let { details ->
				
				for(item in details){
					if(item.startCharacterOffset==start&&item.endCharacterOffset==end)
						highlightId= item.highlightId
				}
			}
			return highlightId
		}
		
		// Search-term marking covers only the four text lines; the WebView table body is not
		// included.
		fun setHolderHighlightText(holder: BaseHolder, highlightText: String) {
			holder.highlightSearchMatches(binding.tableLabel, highlightText)
			holder.highlightSearchMatches(binding.tableTitle, highlightText)
			holder.highlightSearchMatches(binding.caption, highlightText)
			holder.highlightSearchMatches(binding.creditSourceLabel, highlightText)
		}
		
		// Handles taps on text only while the app state is active. It relies on onTouch having
		// stored the tap position just before.
		override fun onClick(v: View) {
			if(!AppState.isActive) return
			
			if(v !is SelectableTextView) return
			v.highlightColor = Color.TRANSPARENT
			val offset = v.getOffsetForCoordinates(touchX, touchY)
			val selection = v.getSelectionAt(offset)

			// When isSpanAt reports a span at the tapped offset, the tap ends here and highlights
			// are left as they are.
			val setSelected = v.isSpanAt(v.text, offset)
			if (setSelected)
				return
			
			if (selection.offsetInSelection(offset)) {
				val start = selection.start
				val end = selection.end
				val start2 = if (start < end) start else end
				val end2 = if (end > start) end else start
				val color = v.getSelectionColor(start2, end2)
				val classColor = ViewUtils.highlightColorForDesign(designType)
				// A highlight whose color differs from the design's plain highlight color is
				// treated as carrying a note.
				val hasNote = color != classColor
				
				textSelectionListener?.apply {
					val highlightId = findHighlightId(v,start2,end2)
					val text=v.text.toString().substring(start, end)
					showSearchResult(highlightId, rawTouchX, rawTouchY, hasNote, text)
				}
				if (VerticalBarRenderer.enabled) {
					val highlightId = findHighlightId(v, start2, end2)
					
					viewHolder?.let {
						textSelectionListener?.showComment(it.adapterPosition, highlightId)
					}
				}
			}
			else {
				textSelectionListener?.apply {
					setHighlightsVisible(false)
				}
			}
		}
		
		// Returns false while highlighting is disabled so the long-press is not consumed. A
		// long-press on an existing highlight adds a note to it. A long-press elsewhere starts a
		// new selection or, on the image, highlights the whole table.
		override fun onLongClick(v: View?): Boolean {
			if(highlightEnabled.not()) return false
			
			textSelectionListener?.apply {
				setHighlightsVisible(true)
			}
			
			when (v) {
				is SelectableTextView -> {
					
					val offset = v.getOffsetForCoordinates(touchX, touchY)
					val selection = v.getSelectionAt(offset)


					if (v.isSpanAt(v.text, offset))
						return false
					
					val element = v.getTag(R.string.tag_element) as? ContentBase

					// A press inside an existing selection is consumed here only when the holder
					// is visible. Instructor notes are never opened for a new note.
					if (selection.offsetInSelection(offset)) {
						if (viewHolder?.isVisible==true) {
							val start = selection.start
							val end = selection.end
							val selectionStart = if (start < end) start else end
							val selectionEnd = if (end > start) end else start

							val highlightDetail: HighlightDetail? = viewHolder?.getHighlightDetailAt(v, selectionStart, selectionEnd)
							if(highlightDetail != null){
								val internalNote = highlightDetail.isInstructorNote
								if (internalNote.not())textSelectionListener?.addNote(viewHolder?.currentElement, highlightDetail.highlightId)
							}
							return true
						}
					}
					// Starting a new selection needs a content element tagged on the view. The
					// color is reset to the design default so that an earlier custom color does
					// not carry over.
					if (element != null && highlightEnabled ) {
						
						defaultSelectionColor = ViewUtils.highlightColorForDesign(designType)
						v.setDefaultSelectionColor(defaultSelectionColor)
						v.setThemeMode(viewHolder?.mode?:1)

						createHighlightInfo(touchX, touchY, v)

						// Reads back the selection that createHighlightInfo set. The popup gets
						// normalized bounds, while the text slice uses the raw bounds.
						val cs=v.getCursorSelection().getStart()
						val ss=v.getCursorSelection().getEnd()
						val nStart=if(cs<ss)cs else ss
						val nEnd=if(ss>cs)ss else cs
						
						element.setRowSpan(ViewUtils.getTypefaceStyle(v))
						textSelectionListener?.apply {
							showPopup(element,nStart, nEnd, rawTouchX, rawTouchY,v.text.toString().substring(cs, ss),true,v.text)
						}
						updateSelectedView(v)
					}
				}
				
				is ImageView -> {
					// An image tagged with a highlight id (a String) only reopens that highlight
					// while the app is active. In every other case the whole table is highlighted.
					if (v.getTag(R.string.highlight_tag) is String && AppState.isActive) {
						val highlightId = v.getTag(R.string.highlight_tag) as String
						textSelectionListener?.showSearchResult(highlightId,rawTouchX, rawTouchY,true,"")
					}else{
						defaultSelectionColor = ViewUtils.highlightColorForDesign(designType)
						updateViewGroupHighlights(this)
						// The flag is reset after the pass because updateViewGroupHighlights uses
						// it within one pass: the first visible element opens the popup and later
						// ones only send updates.
						highlightApplied = false
					}
				}
			}
			
			return true
		}
		// Keeps both view-local and screen coordinates for the click handlers. Returning false
		// lets the same event go on to click and long-click handling, which runs after this
		// listener.
		override fun onTouch(view: View?, event: MotionEvent): Boolean {
			touchX = event.x.toInt()
			touchY = event.y.toInt()
			rawTouchX = event.rawX.toInt()
			rawTouchY = event.rawY.toInt()
			return false
		}
		
		// Taken from the holder's style config in bindTable and used by the companion click
		// handlers.
		private var clickListener: ReaderActions? = null
		fun updatePageNumber(citPageNumber: PageElementRef) {
			viewHolder?.setResourceTextIfMatch(item?.caption, item?.classNames, citPageNumber, binding.pageNumberView)
		}
		private var textSelectionListener: HighlightListener? = null
		// Off until disableHighlights(false) is called; gates applyHighlight, long-press and
		// setHighlightColorAndApply.
		private var highlightEnabled = false
		private var tableModel: LabeledElement? = null
		private var viewHolder: BaseHolder? = null
		private var item: LabeledElement? = null
		private var touchX = 0
		private var touchY = 0
		private var rawTouchX = 0
		private var rawTouchY = 0

		// Binds a table element. A null item only stores the holder and item and tags the view.
		// Otherwise the first entry of items7 becomes the label and the second the title; both are
		// cast to TextElement2. Next come trailing and leading text, the HTML body and the
		// listeners.
		fun bindTable(
			viewHolder: BaseHolder?,
			item: LabeledElement?,
			selectionListener: HighlightListener?,
			isEnabledScale: Boolean
		) {
			this.viewHolder = viewHolder
			this.item = item
			this.item?.let {
				// The caption is copied into label and also stored as this view's resource-id tag,
				// so highlights can match the table by caption.
				it.label = it.caption
			}
			this.setTag(R.string.resource_id, item?.caption)
			scaleEnabled = isEnabledScale
			item?.let { element ->
				textSelectionListener = selectionListener
				clickListener = viewHolder?.styleConfig
				
				tableModel = element
				val itemElement = element
				
				val textItems = itemElement.items7
				// The cast assumes the first text item is a TextElement2; any other type throws
				// here.
				val label = if (textItems.isNotEmpty()) textItems[0] as TextElement2 else null

				if (label != null) {
						bindMathMlText(viewHolder, label, binding.tableLabel, element.caption)
					
				} else {
					binding.tableLabel.visibility = GONE
				}
				binding.headerLayout?.setTag(R.string.is_single_h4_tag, element.isFloating)
				binding.frameImageView.setTag(R.string.tag_element, item)

				ViewUtils.tintImageView(binding.actionButton)

				if (textItems.size > 1) {

					val title = textItems[1] as TextElement2
					// Inline math is wrapped and collected into elementList before footnotes are
					// converted, and the converted text replaces the title's own text.
					val convertedTitle =
						ViewUtils.convertFootnotesFor(ViewUtils.wrapMathInline(title.text, elementList), viewHolder?.ttsConfig)
					title.text = convertedTitle
					bindMathMlText(viewHolder, title, binding.tableTitle, element.caption)

					val headerText = binding.tableTitle.text.toString()
					// Needs a holder with a non-null mode whenever a title exists, because of the
					// not-null assertion on mode.
					ViewUtils.applyMathMl(
						context,
						viewHolder,
						convertedTitle,
						title.optionsById,
						binding.tableTitle,
						elementList,
						viewHolder?.mode!!,
						clickListener,
						false,
						viewHolder?.contentConfig
					)
					// elementList is shared across title, trailing and leading text, so the
					// element ends up with every math parameter collected during this bind.
					element.items = elementList

					// Read-along mapping runs only when there are math items or the header
					// contains the marker character tested here, and only when the title's layout
					// has text.
					if ((element.items.isNotEmpty() || headerText.contains("\u25f3")) && title.layout?.text != null) {
						ReadAlongSpotlight.applyMathSpans(title.layout, headerText, element.items)
						ReadAlongSpotlight.applySentenceMapping(headerText, title.layout.text, title)
						binding.tableTitle.setOffset(title.secondaryRef)
						binding.tableTitle.setReadAlongWordOffset(title.attributes)
						binding.tableTitle.setSentenceMathmlOffset(title.primaryRef)
					}
				}
				else binding.tableTitle.visibility = GONE
				
				// Trailing and leading text get the same math wrapping and footnote conversion as
				// the title before their views are bound.
				element.trailing?.let {
					(element.trailing as TextElement2).text=ViewUtils.convertFootnotesFor(
						ViewUtils.wrapMathInline((element.trailing as TextElement2).text, elementList), viewHolder?.ttsConfig)
				}
				element.leading?.let {
					(element.leading as TextElement2).text=ViewUtils.convertFootnotesFor(
						ViewUtils.wrapMathInline((element.leading as TextElement2).text, elementList), viewHolder?.ttsConfig)
				}
				//caption
				
				bindMathMlCaption(
					element.trailing,
					element.caption,
					viewHolder,
					binding.caption
				)
				bindMathMlCaption(
					element.leading,
					element.caption,
					viewHolder,
					binding.creditSourceLabel
				)

				binding.webView.setTag(R.string.tag_element, element)
				// The HTML body is wrapped with the MathJax script before loading. Nothing loads
				// when the label text is null.
				loadHtml(binding.webView, ViewUtils.wrapMathJaxScript(element.label2))
				binding.webView.settings.javaScriptEnabled = true
				binding.webView.settings.builtInZoomControls = false
				binding.webView.settings.displayZoomControls = false
				binding.webView.settings.loadWithOverviewMode = true
				binding.webView.settings.useWideViewPort = true
				// The client injects table styling once the page finishes loading.
				binding.webView.webViewClient = HtmlTableWebViewClient(element, this, binding)

				viewHolder?.applyBlockStyle(binding.rowContainer, element)
				binding.pageNumberView.visibility = GONE

				// Padding is removed from the image frame when the app is not active, so no
				// highlight padding shows.
				if (AppState.isActive.not()) {
					binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
				}
				binding.frameImageView.setOnLongClickListener(this)
				binding.frameImageView.setOnTouchListener(this)

				// The four text lines get the design color, theme and all listeners only after
				// their content is bound.
				setDefaultColorAndListener(binding.tableLabel)
				setDefaultColorAndListener(binding.tableTitle)
				setDefaultColorAndListener(binding.caption)
				setDefaultColorAndListener(binding.creditSourceLabel)

				binding.frameImageView.setOnClickListener { view ->
					onPrimaryClick(this, element, view)
				}
				binding.actionButton.setOnClickListener { view ->
					onSecondaryClick(this, element, view)
				}
			}
		}
		
		private val binding: HtmlTableBinding =
			HtmlTableBinding.inflate(LayoutInflater.from(context), this, true)
		// Blank text hides the view. Otherwise the element is tagged with the resource id so
		// highlights can find it by caption.
		private fun bindMathMlText(viewHolder: BaseHolder?, item: TextElement2, textView: MathMlTextView, resourceId: String?) {
			val content = item.text
			if (content.isNullOrBlank()) {
				textView.visibility = GONE
			}else{
				textView.visibility = VISIBLE
				item.label = resourceId
				textView.setTag(R.string.tag_element, item)
				textView.setText(item)
				textView.setOnClickListener(this)
				textView.setAppDesignType(designType)
				textView.setHighlightConfig(highlightConfig)
				viewHolder?.setHtmlText(textView, item)
			}
		}
		// Anything that is not a non-blank TextElement2 hides the target view.
		private fun bindMathMlCaption(caption: Element2?, resourceId: String?, viewHolder: BaseHolder?, textView: MathMlTextView) {
			if (caption !is TextElement2 || caption.text.isNullOrBlank()) {
				textView.visibility = GONE
				return
			}
			caption.label = resourceId
			textView.setTag(R.string.tag_element, caption)
			textView.setItem(caption, viewHolder?.styleConfig)
			textView.setOnClickListener(this)
			textView.setAppDesignType(designType)
			textView.setHighlightConfig(highlightConfig)
			viewHolder?.setHtmlText(textView, caption)
		}
		// Returns the next visible selectable view after currentChild in the content container. A
		// null or unknown child gives index -1, so the search starts at the first child. Inside
		// the header row the search resumes after the child's header index. The overlay layout
		// yields the frame image.
		private fun findNextSelectable(currentChild: View?): View? {
			binding.contentContainer?.let { container ->
				val currentIndex = container.indexOfChild(currentChild)
				if (currentIndex < container.childCount - 1) {
					for (i in (currentIndex + 1) until container.childCount) {
						val child = container.getChildAt(i)
						if (child.visibility == View.VISIBLE) {
							if (binding.headerLayout != null && child.id == binding.headerLayout?.id) {
								binding.headerLayout?.let { headerLayout ->
									val headerIndex = headerLayout.indexOfChild(currentChild)
									// When the header row has no visible text view after the
									// current one, the outer loop goes on with the next container
									// child.
									for (j in (headerIndex + 1) until headerLayout.childCount) {
										val headerChild = headerLayout.getChildAt(j)
										if (headerChild.visibility == View.VISIBLE) {
											if (headerChild is SelectableTextView) {
												return headerChild
											}
										}
									}
								}
							} else if (binding.overlayLayout != null && child.id == binding.overlayLayout.id) {
								return binding.frameImageView
							} else {
								if (child is SelectableTextView) {
									return child
								}
							}
						}
					}
				}
			}
			return null
		}
		// Starts a selection in the next view of the chain, using the current default color. It
		// records what the previous view had selected and sends the combined info to the listener.
		private fun applyHighlightSelection(selectable: SelectableTextView, previousView: SelectableTextView?) {
			selectable.setDefaultSelectionColor(defaultSelectionColor)
			selectable.setThemeMode(viewHolder?.mode?:1)
			// The initial selection is placed at the offset for coordinates (0,0). If that offset
			// is -1, no HighlightInfo is built and null is reported.
			val createHs = createHighlightInfo(0, 0, selectable)
			updateSelectedView(selectable)
			if (previousView != null && createHs != null) {
						val stringText=previousView.text.toString().substring(
							minOf(previousView.cursorSelection.start, previousView.cursorSelection.end),
							maxOf(previousView.cursorSelection.start, previousView.cursorSelection.end)
						)
				createHs.setPreviousHighlightText(stringText)
			}

			previousView?.cursorSelection?.let {
				createHs?.previousEndOffsetValue=it.end
			}

			val element = ViewUtils.applyTextSelection(selectable.getTag(R.string.tag_element) as? ContentBase, selectable)

			textSelectionListener?.updateHighlight(element,createHs)
		}
		// Removes one highlight from every direct and header text view and resets each view's
		// color to the design default. It also clears the image highlight when the frame's tag
		// holds this highlight's id.
		fun updateHighlightDetails(highlight: CITHighlight) {
			binding.contentContainer?.let { container ->
				for (i in 0 until container.childCount) {
					val child = container.getChildAt(i)
					if (child is SelectableTextView) {
						val view = child
						val highDetail = viewHolder?.removeHighlightDetail(view, highlight)
						highDetail?.let {
							view.removeSelection(it.startCharacterOffset, it.endCharacterOffset)
						}
						view.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
						view.setThemeMode(viewHolder?.mode?:1)
					}else if (child?.id == R.id.linearHeader) {
						val headerLayout = child as LinearLayout
						for (j in 0 until headerLayout.childCount) {
							val headerChild = headerLayout.getChildAt(j)
							if (headerChild is SelectableTextView) {
								val view = headerChild
								val highDetail = viewHolder?.removeHighlightDetail(view, highlight)
								highDetail?.let {
									view.removeSelection(it.startCharacterOffset, it.endCharacterOffset)
								}
									view.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
									view.setThemeMode(viewHolder?.mode?:1)
							}
						}
					}
				}
				if (clearMatchingImageTag(binding.frameImageView, highlight)) {
					binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
					binding.frameImageViewHolder?.setBackground(null)
				}
			}
		}
		// Uses Kotlin's null-aware String equality, so a missing tag and a null highlight id count
		// as a match and the method returns true.
		private fun clearMatchingImageTag(view: ImageView?, highlight: CITHighlight?): Boolean {
			val tag = view?.getTag(R.string.highlight_tag) as? String
			val highlightId = highlight?.id
			
			if (tag.equals(highlightId)) {
				view?.setTag(R.string.highlight_tag, null)  // Clear the tag
				return true
			}
			return false
		}
		// Walks the view tree depth first. Each leaf is compared with every non-null resource id
		// the highlight lists. The frame image matches on the item's class name, and a text view
		// matches on its tagged element's caption.
		private fun applyHighlightToGroup(viewGroup: ViewGroup?, hl: CITHighlight) {
			if (viewGroup == null) return
					for (i in 0 until viewGroup.childCount) {
						if (viewGroup.getChildAt(i) is ViewGroup) {
							applyHighlightToGroup(viewGroup.getChildAt(i) as ViewGroup, hl)
						} else {
							for (res in hl.getSelectedResourceIds()) {
								if (res == null) continue

								if (viewGroup.getChildAt(i) is ImageView &&
									binding.frameImageView != null &&
									viewGroup.getChildAt(i).id == binding.frameImageView.id) {
									if(item?.className==res) {
											// The image is marked with 12 px padding and a
											// highlight-colored background, and the highlight id
											// is stored in its tag so that updateHighlightDetails
											// and long-press can recognize it.
											binding.frameImageViewHolder?.setPadding(12, 12, 12, 12)
											binding.frameImageViewHolder?.setBackgroundColor(
												ViewUtils.getHighlightColor(
													hl,
													designType,
													themeMode
												)
											)
											binding.frameImageView?.setTag(R.string.highlight_tag, hl.getId())
											if (VerticalBarRenderer.enabled && hl.isNoteAdded()) {
												
												// The visible-children pair gives the indicator's
												// position. Both parts are asserted non-null.
												val lastPair: Pair<Int?, Int?> =
													ViewUtils.countVisibleChildren(
														binding.contentContainer, binding.frameImageViewHolder
													)
												viewHolder?.showNoteIndicator(
													hl, viewHolder?.superContainer?.let {
														ViewHierarchyInfo(
															it,
															binding.frameImageViewHolder,
															viewGroup.getChildAt(i) as ImageView,
															lastPair.second!!,
															lastPair.first!!,
															binding.rowContainer
														)
													},res
												)
											}
									}
								} else if (viewGroup.getChildAt(i) is SelectableTextView) {
									
									val view = viewGroup.getChildAt(i) as SelectableTextView
									val element =
										view.getTag(R.string.tag_element) as? ContentBase ?: continue
									val key = element.caption
									
									if(key==res){
										
										val selectedIds = hl.getSelectedResourceIds()
										applyHighlightToText(hl, selectedIds, view, key)
										if (VerticalBarRenderer.enabled && hl.isNoteAdded()) viewHolder?.showTextNoteIndicator(
											hl, viewHolder?.superContainer?.let {
												ViewHierarchyInfo(
													it, null, view
												)
											},key
										)
									}
								}
							}
						}
					
			}
		}
		// Set by the selection flow and cleared by applyHighlight; read by isCursorActive and
		// passed to onTextBound.
		private var selectedTextView: SelectableTextView? = null
		// Chooses how much of one text view to mark, from its place in the highlight's id list
		// (matched ignoring case). The list must not be empty. Returns true when the highlight
		// ends in this view. Example: ids [A, B, C] gives A from startOffset to its end, B fully,
		// and C from 0 to endOffset.
		private fun applyHighlightToText(
			hl: CITHighlight,
			selectedIds: List<String?>,
			selectableTextView: SelectableTextView, conceptId: String?
		): Boolean {
			selectableTextView.setDefaultSelectionColor(
				ViewUtils.getHighlightColor(
					hl,
					designType,
					themeMode
				)
			)
			// Stored highlights use this view's themeMode field, while new selections use the
			// holder's mode.
			selectableTextView.setThemeMode(themeMode)
			
			// The cursor is turned off so a stored highlight cannot be dragged.
			selectableTextView.isCursorActive = false
			
			val firstId = selectedIds[0]
			val lastId = selectedIds.get(selectedIds.size - 1)
			val highlightedToEnd = when {
				// Case 1: Highlight both the start and the end in the same view
				conceptId.equals(firstId, ignoreCase = true) &&
						conceptId.equals(lastId, ignoreCase = true) -> {
					// Select the existing span based on startOffsetValue & endOffsetValue
					selectableTextView.removeSelection(hl.startOffsetValue, hl.endOffsetValue)
					// The length is end minus start: offsets 4 and 10 give a 6-character span.
					selectableTextView.addSelectionWithDefaultColorAndLength(
						hl.startOffsetValue,
						hl.endOffsetValue - hl.startOffsetValue,
						hl.isNoteAdded,
						false
					)
					true
				}
				
				// Case 2: Highlight starts in this view and ends in another (Start ID)
				conceptId.equals(firstId, ignoreCase = true) &&
						!conceptId.equals(lastId, ignoreCase = true) -> {
					handleStartIdHighlight(selectableTextView, hl)
				}
				
				// Case 3: Highlight ends in this view and started in another (End ID)
				!conceptId.equals(firstId, ignoreCase = true) &&
						conceptId.equals(lastId, ignoreCase = true) -> {
					handleEndIdHighlight(selectableTextView, hl)
				}
				
				// Case 4: Middle views (not first or last) - highlight from the start to end
				else -> {
					handleMiddleViewHighlight(selectableTextView)
				}
			}
			// The tag is refreshed with the holder's detail list so that findHighlightId and note
			// lookups see this highlight.
			selectableTextView.setTag(
				R.string.highlight_tag,
				BaseHolder.updateHighlightDetails(
					selectableTextView,
					hl,
					designType,
					themeMode
				)
			)
			return highlightedToEnd
		}
		/**
		 * Case 2: Highlight starts in this view (Start ID), ends in another view
		 */
		private fun handleStartIdHighlight(
			selectableTextView: SelectableTextView,
			hl: CITHighlight
		): Boolean {
			// Example: text of 20 characters with start 5 clears 5..20 and adds a span at 5 with
			// length 15. The note flag stays false, so only the view where the highlight ends
			// carries it.
			selectableTextView.removeSelection(hl.startOffsetValue, selectableTextView.text.length)
			selectableTextView.addSelectionWithDefaultColorAndLength(
				hl.startOffsetValue,
				selectableTextView.text.length - hl.startOffsetValue,
				false,
				false
			)
			return false
		}
		/**
		 * Case 3: Highlight ends in this view (End ID), started in another view
		 */
		private fun handleEndIdHighlight(
			selectableTextView: SelectableTextView,
			hl: CITHighlight
		): Boolean {
			// The span covers 0..endOffsetValue, and the note flag is kept here.
			selectableTextView.removeSelection(0, hl.endOffsetValue)
			selectableTextView.addSelectionWithDefaultColorAndLength(
				0,
				hl.endOffsetValue,
				hl.isNoteAdded,
				false
			)
			return true
		}
		/**
		 * Case 4: Middle view - highlight the full text
		 */
		private fun handleMiddleViewHighlight(selectableTextView: SelectableTextView): Boolean {
			// The whole text is covered, with no note flag.
			selectableTextView.removeSelection(0, selectableTextView.text.length)
			selectableTextView.addSelectionWithDefaultColorAndLength(0, selectableTextView.text.length, false, false)
			return false
		}

		// Routes long-press, click, touch and cursor events of a text line to this view, which is
		// what drives the whole selection flow.
		private fun setDefaultColorAndListener(view: SelectableTextView?) {
			view?.let {
				it.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
				it.setThemeMode(viewHolder?.mode ?: 1)
				it.setOnLongClickListener(this)
				it.setOnClickListener(this)
				it.setOnTouchListener(this)
				it.setOnCursorStateChangedListener(this)
				it.setAppDesignType(designType)
				it.setHighlightConfig(highlightConfig)
			}
		}
		// Used by applyScaleValue; values of -1 or below skip scaling, and the default 0 passes
		// the check.
		private var scaleValue = 0f
		private var scaleEnabled = false
		private var allCapsValue = false
		// Line spacing covers the four text lines but not the page-number view.
		fun setLineSpacing(lineSpacing: Float) {
			
			ViewUtils.applyLineSpacing(context, binding.tableLabel, lineSpacing)
			ViewUtils.applyLineSpacing(context, binding.tableTitle, lineSpacing)
			ViewUtils.applyLineSpacing(context, binding.caption, lineSpacing)
			ViewUtils.applyLineSpacing(context, binding.creditSourceLabel, lineSpacing)
		}
		// Unlike spacing and caps, scaling also reaches the page-number view.
		fun applyScaleValue() {
			scaleValue?.let {
				if (it > -1) {
					ViewUtils.applyTextScale(binding.tableLabel, it, scaleEnabled)
					ViewUtils.applyTextScale(binding.tableTitle, it, scaleEnabled)
					ViewUtils.applyTextScale(binding.caption, it, scaleEnabled)
					ViewUtils.applyTextScale(binding.creditSourceLabel, it, scaleEnabled)
					ViewUtils.applyTextScale(binding.pageNumberView, it, scaleEnabled)
				}
			}
		}
		fun applyAllCaps() {
			ViewUtils.setAllCapsRecursive(binding.tableLabel, allCapsValue)
			ViewUtils.setAllCapsRecursive(binding.tableTitle, allCapsValue)
			ViewUtils.setAllCapsRecursive(binding.caption, allCapsValue)
			ViewUtils.setAllCapsRecursive(binding.creditSourceLabel, allCapsValue)
		}
		// Starts a chain from the first selectable view with the given color. The previous view's
		// selection becomes the earlier part of the highlight. When the image comes first, the
		// whole table is marked through the highlight bar.
		fun setHighlightColorAndApply(view: SelectableTextView?,selectionColor: Int) {
			if (!highlightEnabled) return
			defaultSelectionColor = selectionColor
			findNextSelectable(null)?.let { nextSelectable ->
				when (nextSelectable) {
					is SelectableTextView -> {
						applyHighlightSelection(nextSelectable, view)
					}
					
					is ImageView -> {
						binding.highlightBar.setBackgroundColor(selectionColor)
						binding.highlightBar.visibility = View.VISIBLE
						val hs = HighlightInfo()
						val cursorSelection = view?.getCursorSelection()
						// The previous text uses the raw cursor bounds; it is null when there is
						// no view or selection.
						hs.setPreviousHighlightText(cursorSelection?.let {
							view?.getText().toString()
								.substring(it.start, it.end)
						})
						
						cursorSelection?.let {
							hs.previousEndOffsetValue = it.end
						}
						
						textSelectionListener?.updateHighlight(
							item,
							hs
						)
						
						
						// Try to move to the next selectable after the image
						findNextSelectable(binding.frameImageViewHolder)?.let {
							when (it) {
								is SelectableTextView -> {
									applyHighlightSelection(it, null)
								}
							}
						} ?: run {
							customViewHighlightListener?.onTextBound(this, selectedTextView)
								?: run {
									viewHolder?.let {
										textSelectionListener?.hasHighlight(it.adapterPosition, 0, "")
									}
								}
						}
					}
				}
			}
		}
		// Highlights every visible leaf under the group. The first element reached while
		// highlightApplied is false opens the popup and sets the flag, and all later elements only
		// send updates. hasNext is kept per recursion level, so clearSelection runs only in the
		// level that opened the popup.
		private fun updateViewGroupHighlights(viewGroup: ViewGroup) {
			var hasNext = false
			for (i in 0 until viewGroup.childCount) {
				val child = viewGroup.getChildAt(i)
				if (child is ViewGroup) {
					updateViewGroupHighlights(child)
				} else if (child.visibility == View.VISIBLE) {
					if (child is ImageView && binding.frameImageView != null && child.id == binding.frameImageView.id) {
						binding.highlightBar.setBackgroundColor(defaultSelectionColor)
						binding.highlightBar.visibility = View.VISIBLE
						
						if (highlightApplied) {
							textSelectionListener?.updateHighlight(
								item,
								HighlightInfo()
							)
						} else {
							textSelectionListener?.showPopup(
								item,
								0,
								0,
								rawTouchX,
								rawTouchY,"",false,null
							)
							hasNext = true
							highlightApplied = true
						}
					} else if (child is SelectableTextView) {
						child.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(designType))
						child.setThemeMode(viewHolder?.mode?:1)
						// The full-text selection is added while all-caps is off, and all-caps is
						// switched back on afterwards.
						if (child.isAllCaps) {
							child.setAllCaps(false)
							child.addSelectionWithDefaultColorAndLength(
								0,
								child.text.toString().length,
								false,false
							)
							child.setAllCaps(true)
						} else {
							child.addSelectionWithDefaultColorAndLength(
								0,
								child.text.toString().length,
								false,false
							)
						}
						
						val element = child.getTag(R.string.tag_element) as? ContentBase

						if (highlightApplied) {
							val hs = HighlightInfo()
							hs.startOffsetValue=0
							hs.endOffsetValue=child.text.toString().length
							hs.setHighlightText(child.text.toString())
							ViewUtils.applyTextSelection(element, child)
							textSelectionListener?.updateHighlight(element,hs)
						} else {
							element?.apply {
								// The element's row span gets the view's typeface style before the
								// popup is shown for it.
								rowSpan=ViewUtils.getTypefaceStyle(child)
							}
							
							textSelectionListener?.showPopup(
								element,
								0,
								child.text.toString().length,
								rawTouchX,
								rawTouchY,child.text.toString(),false,
								child.text
							)
							hasNext = true
							highlightApplied = true
						}
					}
				}
			}
			if (hasNext) {
				textSelectionListener?.clearSelection()
			}
		}
		// Current selection color; it starts at the constant light blue and is reused when
		// matching views in clearSelections.
		private var defaultSelectionColor = CiteConstants.lightBlue
		// Set during one updateViewGroupHighlights pass and reset by the long-press handler after
		// it.
		private var highlightApplied = false
		// Collects math parameters while binding and becomes the element's items list.
		private var elementList: ArrayList<MathParam?> = ArrayList()
		private var elementsByKey = SparseArray<MathParam>()
		
		// Read while binding and highlighting to pick colors; defaults to DESIGN_1.
		private var designType: DesignVariant = DesignVariant.DESIGN_1
		fun setAppDesignType(designType: DesignVariant) {
			this.designType = designType
		}
		private var themeMode:Int=0
		fun setThemeMode(themeMode: Int) {
			this.themeMode=themeMode
		}
		
		private var highlightConfig: HighlightConfig? = null
		fun setHighlightConfig(highlightConfig: HighlightConfig) {
			this.highlightConfig=highlightConfig
		}
		// Passing true disables highlighting and false enables it.
		fun disableHighlights(disableHighlight: Boolean) {
			highlightEnabled = !disableHighlight
		}
		
		fun setAllCapsValue(allCapsValue: Boolean) {
			this.allCapsValue = allCapsValue
		}
		
		fun setScaleValue(scaleValue: Float) {
			this.scaleValue = scaleValue
		}
		
		fun setTextSelectionListener(textSelectionListerner: HighlightListener) {
			this.textSelectionListener = textSelectionListerner
		}
		
		// Nothing loads for null HTML. Otherwise the string is loaded as UTF-8 text/html.
		private fun loadHtml(webView: WebView, htmlContent: String?) {
			// Load the HTML data
			if(htmlContent!==null){
				
				webView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", null)
				
			}
		}
		
		fun setCustomViewHighlightListener(customViewHighlightListener: SelectableTextListener) {
			this.customViewHighlightListener=customViewHighlightListener
		}
		private var customViewHighlightListener: SelectableTextListener? = null
		// Holds the element and the binding so it can style the table after each load.
		class HtmlTableWebViewClient(
			private val item: LabeledElement,
			private val htmlTableView: HtmlTableView,
			private val binding: HtmlTableBinding
		) : WebViewClient() {
			override fun onPageFinished(view: WebView, url: String) {
				var styleScript: String? = null
				// Multi-column tables get a script built from the context; all other tables get
				// the plain table style script. The chosen string goes to loadUrl on the bound web
				// view.
				if (item.className2 == "multiColumn") {
					val context = htmlTableView.context
					styleScript = CiteSdkUtils.buildStyleInjectionScript(context)
				} else {
					styleScript = CiteSdkUtils.getTableStyleScript()
				}
				styleScript?.let { binding.webView.loadUrl(it) }
				
				super.onPageFinished(view, url)
			}
		}
		
		companion object {
			/**
			 * Both the image tap and the action button end in removeNote on the click listener for
			 * this element. The tapped view is not used.
			 */
			private fun onPrimaryClick(htmlTableView: HtmlTableView, item: LabeledElement, view: View) {
				val listener = htmlTableView.clickListener
				listener?.removeNote(item)
			}
			private fun onSecondaryClick(htmlTableView: HtmlTableView, item: LabeledElement, view: View) {
				val listener = htmlTableView.clickListener
				listener?.removeNote(item)
			}
		}
	}
