/*
 * Builds and drives one scrolling-list holder for a sidebar ("aside") section of content, and
 * routes text selection and highlighting across the child views it creates. bindElement clears
 * rootContainer and adds one child view per section child, choosing the view by element class and
 * tag name and usually prefixing style class names with "ASIDEBAR.". Highlight code later finds
 * those children again by walking rootContainer by index and by layout id:
 * applyHighlightToElements recurses forward to the view tagged with a resource id, and
 * highlightNextElement hands a selection that reached the end of one text view to the next child.
 * onTouch records coordinates that onClick and onLongClick read afterwards. selectedTextView and
 * selectionColor are shared state written by the selection callbacks and read by
 * hasPendingHighlight, onBindStarted and the continuation logic.
 */
package com.dratetia.altair.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.content.AssessmentElement;
import app.content.AudioElement;
import app.content.BlockQuoteElement;
import app.content.BoxElement;
import app.content.CiteTextElement;
import app.content.CompareElement;
import app.content.ContainerElement2;
import app.content.ContentBase;
import app.content.CountedEntries;
import app.content.Element2;
import app.content.ElementGroup;
import app.content.FeatureElement;
import app.content.GroupElement;
import app.content.ItemBlock;
import app.content.LabeledElement;
import app.content.LearningObjective;
import app.content.ListElement;
import app.content.PairElement;
import app.content.PageElementRef;
import app.content.SectionNode;
import app.content.Lesson;
import app.content.TextElement2;
import app.content.TimelineElement;
import app.content.TripleElement;
import app.content.Unit;
import app.content.VideoElement;

import app.puf.link.IndexListener;
import app.puf.link.SelectableTextListener;
import app.puf.link.ViewActionListener;
import app.cite.reader.AppState;
import cursor.CursorStateListener;
import app.highlight.ViewHierarchyInfo;
import app.selection.HighlightListener;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;
import app.markup.parse.RangeMapper;
import app.markup.parse.ReadAlongSpotlight;
import app.assessment2.PlanType;
import highlightbars.VerticalBarRenderer;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click, long-click, touch, cursor-state and selectable-text listener. bindElement
 * registers this instance on every header text view it creates and passes it to the child views
 * built through ViewUtils, so callbacks from any child arrive here. The touch listener runs first
 * on each gesture and stores the coordinates that the click handlers then read.
 */
public class AsideViewHolder extends BaseHolder implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener, SelectableTextListener {

    /**
     * Optional action callback. Only createAndAttach supplies one; createWithBackground passes
     * null. When it is set, onLongClick notifies it first, and onCursorStateChanged reports
     * adapter position -1 instead of the real one.
     */
    ViewActionListener clickListener;
    /**
     * Text view that holds the selection in progress. The selection callbacks,
     * createHighlightInfoAt and createHighlightView set it. onHighlightAdded clears it.
     * hasPendingHighlight reads it, and several branches of highlightNextElement call it without a
     * null check, so they depend on an earlier callback having set it.
     */
    private SelectableTextView selectedTextView;
    /**
     * Section bound by the last bindElement call. findSelectableItem, onResourceBound and
     * getCurrentElement read it, so they need bindElement to have run first.
     */
    private SectionNode section;
    private boolean isSelectable;
    private float fontScale;
    private boolean isCompact;
    /**
     * -1 marks "no color chosen yet". At the first ListElement of a bind, bindElement replaces -1
     * with the current mode. setPendingColor can set it at any time. Once it differs from -1,
     * later binds keep it unchanged.
     */
    private int pendingColor = -1;
    private HighlightConfig highlightConfig;
    private Context context;
    private LinearLayout rootContainer;
    private View interactiveRootLayout;
    private PlanType contentProvider;
    private boolean isEmbedded;
    private IndexListener sidebarListener;
    /**
     * Cache of views gathered by collectTagViews. It is created lazily in getViewMap and left null
     * until then, so bindElement only marks it dirty when it already exists.
     */
    private Map<String, View> viewMap;
    private boolean isViewMapDirty = false;
    /**
     * Horizontal padding in pixels, read once from resources. It is applied to both sides of table
     * rows and of most header rows.
     */
    private int asidePadding;
    private HighlightListener textSelectionListener;
    private String resourceKey;
    private MathMlTextView pageNumberView;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;
    private boolean allCaps;
    private float lineSpacing;
    /**
     * touchX and touchY are view-local and are used to find a character offset. rawTouchX and
     * rawTouchY are screen coordinates handed to popups. selectionColor is the color of the
     * ongoing selection; 0 means none has been picked, and ensureSelectionColor then falls back to
     * the design's default highlight color.
     */
    private int selectionColor,touchX,touchY,rawTouchX,rawTouchY;

    /**
     * Private, so instances come only from the two factories below. Every view is looked up by id
     * in the inflated aside_activity layout. bindElement calls pageNumberView,
     * flashcardIconContainer and socialPostIconContainer without null checks, so the layout must
     * contain them.
     */
    private AsideViewHolder(View parent, String resourceKey, HighlightListener textSelectionListener, IndexListener indexListener, PlanType contentProvider, boolean isEmbedded, ViewActionListener clickListener) {

        super(parent);

        context = parent.getContext();

        this.resourceKey = resourceKey;

        this.textSelectionListener = textSelectionListener;

        this.sidebarListener = indexListener;


        this.contentProvider = contentProvider;

        this.isEmbedded = isEmbedded;
        flashcardIconContainer = (RelativeLayout) parent.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = (RelativeLayout) parent.findViewById(R.id.relSocialPostIconContainer);

        rootContainer = parent.findViewById(R.id.root_view_container);

        pageNumberView = parent.findViewById(R.id.tv_page_number);

        interactiveRootLayout = parent.findViewById(R.id.interactive_root_layout);

        asidePadding = context.getResources().getDimensionPixelSize(R.dimen.cite_aside_item_padding);

        this.clickListener = clickListener;
    }
    /**
     * Colors the part of one text view covered by a highlight that may span several views. The
     * case is chosen by whether this view's id is the first and/or the last in
     * selectedResourceIds. Example with ids [A,B,C], start 5, end 12 and view length 40: view A
     * covers 5..40, view B covers all of 0..40, and view C covers 0..12. A highlight on the single
     * id [A] covers 5..12, a length of 7. The note flag is passed only in the single-id and
     * last-id cases.
     */
    private void applyHighlightToTextView(CITHighlight highlight, List<String> selectedResourceIds, SelectableTextView textView, String resourceId) {

        int color = ViewUtils.getHighlightColor(highlight, getDesign(), mode);

        textView.setDefaultSelectionColor(color);

        textView.setThemeMode(mode);

        textView.setCursorActive(false);

        // The list must not be empty; get(0) on an empty list throws IndexOutOfBoundsException.
        String firstResourceId = selectedResourceIds.get(0);

        String lastResourceId = selectedResourceIds.get(selectedResourceIds.size() - 1);

        if (resourceId.equalsIgnoreCase(firstResourceId) && resourceId.equalsIgnoreCase(lastResourceId)) {

            // Any existing selection over the same range is removed before it is added again, so
            // applying the same highlight twice does not stack two selections.
            textView.removeSelection(highlight.getStartOffsetValue(), highlight.getEndOffsetValue());

            textView.addSelectionWithDefaultColorAndLength(highlight.getStartOffsetValue(), (highlight.getEndOffsetValue() - highlight.getStartOffsetValue()), highlight.isNoteAdded(), false);

        } else if (!resourceId.equalsIgnoreCase(firstResourceId) && resourceId.equalsIgnoreCase(lastResourceId)) {

            textView.removeSelection(0, highlight.getEndOffsetValue());

            textView.addSelectionWithDefaultColorAndLength(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(), false);

        } else if (!resourceId.equalsIgnoreCase(firstResourceId) && !resourceId.equalsIgnoreCase(lastResourceId)) {

            textView.removeSelection(0, textView.getText().length());

            textView.addSelectionWithDefaultColorAndLength(0, textView.getText().length(), false, false);

        } else {

            // This branch is reached only when the view is first in the list but not last, so the
            // highlight runs from its start offset to the end of the text.
            textView.removeSelection(highlight.getStartOffsetValue(), textView.getText().length());

            textView.addSelectionWithDefaultColorAndLength(highlight.getStartOffsetValue(), (textView.getText().length() - highlight.getStartOffsetValue()), false, false);
        }

        // Stores the details built by getHighlightDetailsFor under highlight_tag, so later lookups
        // on this view see the highlight it now shows.
        textView.setTag(R.string.highlight_tag, getHighlightDetailsFor(textView, highlight, getDesign()));
    }

    /**
     * True only when a cursor selection exists and is empty at offset 0. createHighlightInfoAt
     * uses this to find the text view into which a selection has already been carried.
     */
    private boolean isCursorAtStart(SelectableTextView currentSelectableTextView) {

        return currentSelectableTextView.getCursorSelection() != null && currentSelectableTextView.getCursorSelection().getStart() == 0 && currentSelectableTextView.getCursorSelection().getEnd() == 0;
    }

    /**
     * Continues the current selection into the element that follows {@code currentIndex}.
     */
    private boolean highlightNextElement(int currentIndex, SelectableTextView actCurrentSelectableTextView) {

        // Looks only at the child directly after currentIndex. The method returns true when that
        // child took over the selection or coloring, and false when the caller should instead ask
        // the listener about the selection as it stands.
        int nextIndex = currentIndex + 1;

        // FigureView, MathMlContentView and the other custom views are tested inside this branch,
        // after the cast to LinearLayout. PoetryView is handled in the else branch, outside the
        // LinearLayout case.
        if (rootContainer.getChildAt(nextIndex) instanceof LinearLayout) {

            LinearLayout nextLayout = (LinearLayout) rootContainer.getChildAt(nextIndex);

            // A root_aside wrapper holds an inner LinearLayout whose first child is the text view.
            // indexOfElement and applyHighlightToElements rely on the same two-level nesting.
            if (nextLayout.getId() == R.id.root_aside && nextLayout.getChildCount() > 0 && nextLayout.getChildAt(0) instanceof LinearLayout) {

                LinearLayout innerLayout = (LinearLayout) nextLayout.getChildAt(0);

                if (innerLayout.getChildCount() > 0) {

                    if (innerLayout.getChildAt(0) instanceof SelectableTextView) {

                        SelectableTextView currentSelectableTextView = (SelectableTextView) innerLayout.getChildAt(0);

                        currentSelectableTextView.setDefaultSelectionColor(selectionColor);

                        currentSelectableTextView.setThemeMode(mode);

                        // Starts a new selection at coordinates 0,0 of the next view, where
                        // onLongClick passes the real touch point instead.
                        HighlightInfo highlightInfo = createHighlightInfo(0, 0, currentSelectableTextView);

                        if (actCurrentSelectableTextView != null && highlightInfo != null) {
                            actCurrentSelectableTextView.setCursorActive(false);
                            // Copies the part of the previous view that was selected, so the
                            // listener can join the two pieces into one highlight. min and max
                            // handle a selection dragged backwards: start 30 and end 12 give
                            // substring(12, 30). previousEndOffsetValue keeps the raw end value.
                            highlightInfo.setPreviousHighlightText(actCurrentSelectableTextView.getText().toString().substring(Math.min(actCurrentSelectableTextView.getCursorSelection().getStart(), actCurrentSelectableTextView.getCursorSelection().getEnd()), Math.max(actCurrentSelectableTextView.getCursorSelection().getStart(), actCurrentSelectableTextView.getCursorSelection().getEnd())));
                            highlightInfo.previousEndOffsetValue = actCurrentSelectableTextView.getCursorSelection().getEnd();
                        }

                        // Maps the view back to its content model. When no item is found, the
                        // listener is not told, but the selection still moves and true is
                        // returned.
                        ContentBase selectableItem = findSelectableItem(currentSelectableTextView);

                        selectedTextView = currentSelectableTextView;

                        if (selectableItem != null && highlightInfo != null) {

                            ViewUtils.applyTextSelection(selectableItem, currentSelectableTextView);

                            textSelectionListener.updateHighlight(selectableItem, highlightInfo);
                        }

                        return true;
                    }

                    // If the wrapper's first child is not a text view, the search stops here and
                    // does not look further along the container.
                    return false;
                }
            }

            if (nextLayout.getId() != R.id.root_aside_border && nextLayout.getId() != R.id.interactive_root_layout) {

                // In a list_item row the text view is child 1, so only that index is checked.
                if (nextLayout.getId() == R.id.list_item) {

                    if (nextLayout.getChildCount() > 1 && nextLayout.getChildAt(1) instanceof SelectableTextView) {

                        SelectableTextView currentSelectableTextView = (SelectableTextView) nextLayout.getChildAt(1);

                        currentSelectableTextView.setDefaultSelectionColor(selectionColor);

                        currentSelectableTextView.setThemeMode(mode);

                        HighlightInfo highlightInfo = createHighlightInfo(0, 0, currentSelectableTextView);

                        if (actCurrentSelectableTextView != null && highlightInfo != null) {
                            actCurrentSelectableTextView.setCursorActive(false);
                            highlightInfo.setPreviousHighlightText(actCurrentSelectableTextView.getText().toString().substring(Math.min(actCurrentSelectableTextView.getCursorSelection().getStart(), actCurrentSelectableTextView.getCursorSelection().getEnd()), Math.max(actCurrentSelectableTextView.getCursorSelection().getStart(), actCurrentSelectableTextView.getCursorSelection().getEnd())));
                            highlightInfo.previousEndOffsetValue = actCurrentSelectableTextView.getCursorSelection().getEnd();
                        }

                        ContentBase selectableItem = findSelectableItem(currentSelectableTextView);

                        if (selectableItem != null && highlightInfo != null) {
                            ViewUtils.applyTextSelection(selectableItem, currentSelectableTextView);
                            textSelectionListener.updateHighlight(selectableItem, highlightInfo);
                        }

                        selectedTextView = currentSelectableTextView;

                        return true;
                    }

                    // A list item without a text view ends the chain. If the listener reports that
                    // the previous view's selection matches a highlight, that view's cursor is
                    // switched off. True is returned either way.
                    if (actCurrentSelectableTextView != null && textSelectionListener.hasHighlight(getAdapterPosition(), actCurrentSelectableTextView.getCursorSelection().getEnd(), actCurrentSelectableTextView.getText().toString().substring(Math.min(actCurrentSelectableTextView.getCursorSelection().getStart(), actCurrentSelectableTextView.getCursorSelection().getEnd()), Math.max(actCurrentSelectableTextView.getCursorSelection().getStart(), actCurrentSelectableTextView.getCursorSelection().getEnd())))) {
                        actCurrentSelectableTextView.setCursorActive(false);
                    }
                    return true;
                }

                // Each custom view below takes over the selection only when the holder is
                // embedded. ensureSelectionColor runs first so that the view never receives a
                // color of 0 when none was chosen.
                if (nextLayout instanceof FigureView && isEmbedded) {

                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);

                    ((FigureView) nextLayout).handleSelectionColorChange(actCurrentSelectableTextView, selectionColor);

                    return true;
                }

                if (nextLayout instanceof MathMlContentView && isEmbedded) {

                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);

                    ((MathMlContentView) nextLayout).applyHighlightColor(actCurrentSelectableTextView, selectionColor);

                    return true;
                }

                if (nextLayout instanceof SurveyView && isEmbedded) {

                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);

                    ((SurveyView) nextLayout).selectWithColor(actCurrentSelectableTextView,selectionColor);

                    return true;
                }

                if (nextLayout instanceof GraphView && isEmbedded) {

                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);

                    ((GraphView) nextLayout).applyHighlightColor(actCurrentSelectableTextView,selectionColor);

                    return true;
                }

                if (nextLayout instanceof UcaView && isEmbedded) {

                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);

                    ((UcaView) nextLayout).highlightSelection(actCurrentSelectableTextView,selectionColor);

                    return true;
                }

                if (nextLayout instanceof SlideShowView && isEmbedded) {

                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);

                    ((SlideShowView) nextLayout).applyHighlightColor(actCurrentSelectableTextView,selectionColor);

                    return true;
                }

                if (nextLayout instanceof TimelineView && isEmbedded) {

                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);

                    ((TimelineView) nextLayout).applyHighlightColor(actCurrentSelectableTextView, selectionColor);

                    return true;
                }

                if (nextLayout instanceof VideoView && isEmbedded) {

                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);

                    ((VideoView) nextLayout).setHighlightColor(actCurrentSelectableTextView, selectionColor);

                    return true;
                }

                // LearningObjectHighlightView, DialogueView and HtmlTableView are handled whether
                // or not the holder is embedded. They receive selectionColor without
                // ensureSelectionColor being called, so it can still be 0.
                if (nextLayout instanceof LearningObjectHighlightView) {

                    selectedTextView.setCursorActive(false);
                    ((LearningObjectHighlightView) nextLayout).updateSelectionColor(selectionColor);

                    return true;
                }

                if (rootContainer.getChildAt(nextIndex) instanceof DialogueView) {

                    selectedTextView.setCursorActive(false);

                    ((DialogueView) rootContainer.getChildAt(nextIndex)).highlightRow(selectionColor);

                    return true;
                }

                if (rootContainer.getChildAt(nextIndex) instanceof HtmlTableView) {
                    selectedTextView.setCursorActive(false);
                    ((HtmlTableView) rootContainer.getChildAt(nextIndex)).setHighlightColorAndApply(actCurrentSelectableTextView, selectionColor);

                    return true;
                }

                // Other layouts, such as a background or blockquote wrapper, do not take the
                // selection, and the caller falls back to asking the listener.
                return false;
            }

            // Border and interactive layouts carry no text, so the selection moves on past them.
            if (rootContainer.indexOfChild((LinearLayout) nextLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex + 1) {

                return highlightNextElement(nextIndex, actCurrentSelectableTextView);
            }

        } else if (rootContainer.getChildAt(nextIndex) instanceof PoetryView) {

            selectedTextView.setCursorActive(false);

            ((PoetryView) rootContainer.getChildAt(nextIndex)).setSelectionColor(selectionColor);

            return true;
        }

        return false;
    }

    /**
     * Fills in the design's default highlight color only while no color has been chosen (0). A
     * color that is already set is left as is.
     */
    private void ensureSelectionColor() {

        if (selectionColor == 0) {
            selectionColor = ViewUtils.highlightColorForDesign(getDesign());
        }

    }

    /**
     * Searches forward through rootContainer from currentIndex for the view tagged with
     * resourceId, and applies the highlight there. onHighlightAdded calls it once per resource id,
     * starting at index 0. Each step either applies the highlight and returns, or recurses at
     * currentIndex + 1, so the recursion can go as deep as the number of children.
     */
    private void applyHighlightToElements(CITHighlight highlight, String resourceId, int currentIndex, List<String> selectedResourceIds) {

        int nextIndex = currentIndex + 1;

        if (rootContainer.getChildAt(currentIndex) instanceof LinearLayout) {

            LinearLayout currentLayout = (LinearLayout) rootContainer.getChildAt(currentIndex);

            if (currentLayout.getId() == R.id.root_aside && currentLayout.getChildCount() > 0 && currentLayout.getChildAt(0) instanceof LinearLayout) {

                LinearLayout innerLayout = (LinearLayout) currentLayout.getChildAt(0);

                if (innerLayout.getChildCount() > 0) {

                    if (innerLayout.getChildAt(0) instanceof SelectableTextView) {

                        SelectableTextView textView = (SelectableTextView) innerLayout.getChildAt(0);

                        // Tags are compared without regard to case. A text view with no
                        // resource_id tag never matches.
                        if (textView.getTag(R.string.resource_id) != null && resourceId.equalsIgnoreCase(textView.getTag(R.string.resource_id).toString())) {

                            applyHighlightToTextView(highlight, selectedResourceIds, textView, resourceId);

                            // The vertical-bar note indicator needs four things: the renderer is
                            // enabled, the highlight has a note, the highlight type is not V1, and
                            // the note type is VerticalBar. highlightConfig comes from
                            // bindElement, so this path needs a bind first.
                            if (VerticalBarRenderer.getEnabled() && highlight.isNoteAdded()) {
                                ViewGroup textContainer = textView.getParent() != null ? (ViewGroup) textView.getParent() : null;

                                ViewHierarchyInfo viewHierarchyInfo = new ViewHierarchyInfo(getSuperContainer(), textContainer, textView);

                                if (highlightConfig.getHighlightType() != HighlightConfig.HighlightType.V1 && highlightConfig.getNoteType() == HighlightConfig.NoteType.VerticalBar) {
                                    showTextNoteIndicator(highlight, viewHierarchyInfo, resourceId);
                                }
                            }
                            return;
                        }

                        // When the view does not match, the search moves to the next child, as
                        // long as one exists.
                        if (rootContainer.indexOfChild((LinearLayout) currentLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                            applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                        }
                    }
                    return;
                }
            }

            if (currentLayout.getId() != R.id.root_aside_border && currentLayout.getId() != R.id.interactive_root_layout) {

                if (rootContainer.getChildAt(nextIndex) instanceof LinearLayout) {

                    LinearLayout nextLayout = (LinearLayout) rootContainer.getChildAt(nextIndex);

                    // When the next child is a background layout, the current child is left as is
                    // and the search jumps to that background layout, but only when a child
                    // follows it.
                    if (nextLayout != null && nextLayout.getId() == R.id.background_layout && nextLayout.getChildCount() > 0 && nextLayout.getChildAt(0) instanceof LinearLayout) {

                        if (rootContainer.getChildCount() > nextIndex + 1) {
                            applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                        }
                        return;
                    }
                }

                LinearLayout elementLayout = currentLayout;

                // List rows match on the row's own tag, not on the tag of the text view. Unlike
                // root_aside text, the note indicator here is not gated on the highlight type or
                // note type.
                if (elementLayout.getId() == R.id.list_item) {

                    Object resourceTag = elementLayout.getTag(R.string.resource_id);

                    if (resourceTag != null) {

                        if (resourceTag.toString().equalsIgnoreCase(resourceId)) {

                            if (elementLayout.getChildCount() > 1 && elementLayout.getChildAt(1) instanceof SelectableTextView) {

                                SelectableTextView textView = (SelectableTextView) elementLayout.getChildAt(1);

                                // Passes the highlight's own id list, which is the same list that
                                // onHighlightAdded hands in as selectedResourceIds.
                                applyHighlightToTextView(highlight, highlight.getSelectedResourceIds(), textView, resourceTag.toString());

                                if (VerticalBarRenderer.getEnabled() && highlight.isNoteAdded()) {

                                    showTextNoteIndicator(highlight, new ViewHierarchyInfo(getSuperContainer(), elementLayout, textView), resourceId);

                                    return;
                                }
                            }
                            return;
                        }

                        if (rootContainer.indexOfChild((LinearLayout) elementLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                            applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                            return;
                        }
                    }
                    return;
                }

                // elementLayout is reassigned to the next child here. The custom-view branches
                // below then read that next child in their recursion checks, not the current one.
                if (rootContainer.getChildAt(nextIndex) instanceof LinearLayout) {
                    elementLayout = (LinearLayout) rootContainer.getChildAt(nextIndex);
                    if (elementLayout != null && elementLayout.getId() == R.id.blockQuoteParent && elementLayout.getChildCount() > 1) {
                        LinearLayout parentLayout = (LinearLayout) elementLayout.getChildAt(1);
                        if (parentLayout.getId() == R.id.parentLayout) {
                            // Checks every blockquote line against every selected id. With 3 lines
                            // and 2 ids that makes 6 comparisons, and every line whose tag matches
                            // one of the ids is highlighted. The cast assumes that each child of
                            // parentLayout is a SelectableTextView.
                            for (int k = 0; k < parentLayout.getChildCount(); k++) {
                                for (String blockQuoteResId : highlight.getSelectedResourceIds()) {
                                    SelectableTextView selectableTextView = (SelectableTextView) parentLayout.getChildAt(k);
                                    if (selectableTextView != null) {
                                        Object textResourcId = selectableTextView.getTag(R.string.resource_id);
                                        if (textResourcId != null && textResourcId.toString().equalsIgnoreCase(blockQuoteResId)) {
                                            applyHighlightToTextView(highlight, highlight.getSelectedResourceIds(), selectableTextView, textResourcId.toString());
                                            if (VerticalBarRenderer.getEnabled() && highlight.isNoteAdded()) {
                                                ViewGroup tContainer = selectableTextView.getParent() != null ? (ViewGroup) selectableTextView.getParent() : null;
                                                showTextNoteIndicator(highlight, new ViewHierarchyInfo(getSuperContainer(), tContainer, selectableTextView), blockQuoteResId);
                                            }
                                        }
                                    }
                                }

                            }
                            if (rootContainer.indexOfChild((LinearLayout) elementLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex + 1) {
                                applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                            }
                            return;
                        }
                    }
                }

                // A custom view at the current index receives the whole highlight and applies it
                // itself. The search then goes on, so later views that belong to the same
                // highlight are reached as well.
                if (rootContainer.getChildAt(currentIndex) instanceof FigureView) {

                    ((FigureView) rootContainer.getChildAt(currentIndex)).applyHighlights(highlight);

                    if (elementLayout != null && rootContainer.indexOfChild((LinearLayout) elementLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                        applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                    }
                    return;
                }

                if (rootContainer.getChildAt(currentIndex) instanceof LearningObjectHighlightView) {

                    ((LearningObjectHighlightView) rootContainer.getChildAt(currentIndex)).highlightMatchingResources(highlight);

                    if (elementLayout != null && rootContainer.indexOfChild((LinearLayout) elementLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                        applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                    }
                    return;
                }

                if (rootContainer.getChildAt(currentIndex) instanceof MathMlContentView) {

                    ((MathMlContentView) rootContainer.getChildAt(currentIndex)).applyHighlights(highlight);

                    if (rootContainer.indexOfChild((LinearLayout) elementLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                        applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                    }
                    return;
                }

                if (rootContainer.getChildAt(currentIndex) instanceof SurveyView) {

                    ((SurveyView) rootContainer.getChildAt(currentIndex)).applyHighlight(highlight);

                    if (rootContainer.indexOfChild((LinearLayout) elementLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                        applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                    }
                    return;
                }

                if (rootContainer.getChildAt(currentIndex) instanceof GraphView) {

                    ((GraphView) rootContainer.getChildAt(currentIndex)).applyHighlight(highlight);

                    if (rootContainer.indexOfChild((LinearLayout) elementLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                        applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                    }
                    return;
                }

                if (rootContainer.getChildAt(currentIndex) instanceof UcaView) {

                    ((UcaView) rootContainer.getChildAt(currentIndex)).applyHighlight(highlight);

                    if (rootContainer.indexOfChild((LinearLayout) elementLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                        applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                    }
                    return;
                }

                if (rootContainer.getChildAt(currentIndex) instanceof SlideShowView) {

                    ((SlideShowView) rootContainer.getChildAt(currentIndex)).applyHighlight(highlight);

                    if (rootContainer.indexOfChild((LinearLayout) elementLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                        applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                    }
                    return;
                }

                if (rootContainer.getChildAt(currentIndex) instanceof TimelineView) {

                    ((TimelineView) rootContainer.getChildAt(currentIndex)).refreshHighlight(highlight);

                    if (rootContainer.indexOfChild((LinearLayout) elementLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                        applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                    }
                    return;
                }

                if (rootContainer.getChildAt(currentIndex) instanceof VideoView) {

                    ((VideoView) rootContainer.getChildAt(currentIndex)).applyHighlight(highlight);

                    if (rootContainer.indexOfChild((LinearLayout) elementLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                        applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                    }
                    return;
                }

                if (rootContainer.getChildAt(currentIndex) instanceof DialogueView) {

                    ((DialogueView) rootContainer.getChildAt(currentIndex)).applyHighlights(highlight);

                    if (rootContainer.indexOfChild((LinearLayout) elementLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                        applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                    }
                    return;
                }

                if (rootContainer.getChildAt(currentIndex) instanceof HtmlTableView) {

                    ((HtmlTableView) rootContainer.getChildAt(currentIndex)).applyHighlight(highlight);

                    if (rootContainer.indexOfChild((LinearLayout) elementLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                        applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
                        return;
                    }
                }
                return;
            }

            // Border and interactive layouts at the current index are only passed over.
            if (rootContainer.indexOfChild((LinearLayout) currentLayout.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > nextIndex) {
                applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
            }

        } else if (rootContainer.getChildAt(currentIndex) instanceof PoetryView) {

            ((PoetryView) rootContainer.getChildAt(currentIndex)).applyHighlight2(highlight);

            // PoetryView takes the highlight through applyHighlight2 and the search goes on. Any
            // other view type is simply skipped.
            if (rootContainer.getChildCount() > nextIndex) {
                applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
            }
        } else {

            if (rootContainer.getChildCount() > nextIndex) {
                applyHighlightToElements(highlight, resourceId, nextIndex, selectedResourceIds);
            }
        }
    }

    /**
     * Sets the left margin to the figure margin dimension and copies it to the right margin. The
     * cast needs LinearLayout-style margin params, which exist because the figure view is added to
     * rootContainer before this is called.
     */
    private void applyFigureMargins(View figureView) {

        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) figureView.getLayoutParams();

        margin.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.cite_margin_left_figure);

        margin.rightMargin = margin.leftMargin;
    }

    /**
     * Inflates aside_activity into a fresh frame container but does not add it to parent. When
     * adjustBackgroundLayout is true, background_layout is painted white. No click listener is
     * set.
     */
    public static AsideViewHolder createWithBackground(ViewGroup parent, String resourceKey, HighlightListener textSelectionListener, IndexListener indexListener, PlanType planType, boolean isEmbedded, boolean adjustBackgroundLayout) {
        FrameLayout fl = BaseHolder.createFrameContainer(parent);
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.aside_activity, fl);

        if (adjustBackgroundLayout)
            root.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(root.getContext(), R.color.white));

        return new AsideViewHolder(root, resourceKey, textSelectionListener, indexListener, planType, isEmbedded, null);
    }

    /**
     * Unlike createWithBackground, adds the inflated root to parent right away and keeps the given
     * click listener.
     */
    public static AsideViewHolder createAndAttach(ViewGroup parent,String resourceKey, HighlightListener textSelectionListener, IndexListener indexListener, PlanType planType, boolean isEmbedded, ViewActionListener listener) {
        FrameLayout fl = BaseHolder.createFrameContainer(parent);
        View root =  LayoutInflater.from(parent.getContext()).inflate(R.layout.aside_activity, fl);
        parent.addView(root);
        return new AsideViewHolder(root, resourceKey, textSelectionListener, indexListener, planType, isEmbedded, listener);
    }

    /**
     * Finds which top-level child of rootContainer holds currentView. List text sits directly in a
     * list_item row, so its parent is used. Custom views are direct children, so they are looked
     * up themselves. Any other text view sits inside root_aside and then an inner layout, so its
     * grandparent is used. The result is -1 when the view is not found.
     */
    private int indexOfElement(View currentView) {

        int position = -1;

        if (currentView.getTag(R.string.parent_type) != null && currentView.getTag(R.string.parent_type).toString().equalsIgnoreCase("List")) {

            position = rootContainer.indexOfChild((LinearLayout) currentView.getParent());

        } else if (!(currentView instanceof FigureView) && !(currentView instanceof MathMlContentView) && !(currentView instanceof VideoView) && !(currentView instanceof TimelineView) && !(currentView instanceof SurveyView) && !(currentView instanceof GraphView) && !(currentView instanceof SlideShowView) && !(currentView instanceof UcaView) && !(currentView instanceof HtmlTableView)) {

            position = rootContainer.indexOfChild((LinearLayout) currentView.getParent().getParent());

        } else {

            position = rootContainer.indexOfChild(currentView);
        }

        return position;

    }

    /**
     * Rebuilds all child views from a section element. Any item that is null, or whose type code
     * is not 1012, returns before anything is cleared, so the views of the previous bind stay in
     * place.
     */
    @SuppressLint("InflateParams")
    @Override
    public void bindElement(Element2 item, boolean isSelectable, float fontScale, boolean isCompact, boolean allCaps, float lineSpacing, HighlightConfig highlightConfig) {

        if (item == null || item.getTypeCode() != 1012) {
            return;
        }

        this.fontScale = fontScale;

        this.allCaps = allCaps;

        this.lineSpacing = lineSpacing;

        this.isCompact = isCompact;

        this.isSelectable = isSelectable;

        this.highlightConfig = highlightConfig;

        section = (SectionNode) item;

        LayoutInflater inflater = LayoutInflater.from(context);

        // The section's block style is applied to rootContainer before its old children are
        // removed.
        applyBlockStyle(rootContainer, section);

        if (rootContainer != null && rootContainer.getChildCount() > 0)
            rootContainer.removeAllViews();

        int elementPosition = 0;

        for (Element2 parent : section.getElements()) {

            // A malformed element only skips the rest of its own group.
            try {

                // Receives the parent's 0-based position, because the counter is incremented only
                // after this call.
                ParseUtils.updateBreakFlag(section.getElements(),parent,elementPosition);

                elementPosition++;

                // Each top-level element is cast to FeatureElement. Any other type throws
                // ClassCastException, which the catch below logs before moving on to the next
                // element. A null element passes the cast and is then skipped by the check that
                // follows.
                FeatureElement contentSectionItem = (FeatureElement) parent;

                if (contentSectionItem == null || contentSectionItem.getChildren().size() <= 0) {
                    continue;
                }

                for (Element2 item2 : contentSectionItem.getChildren()) {

                    Element2.Placement pl;

                    // The placement depends only on the section's class name. It is passed only to
                    // addBlockquoteRow.
                    if ("asideSidebar05".equalsIgnoreCase(section.getClassName2())) {

                        pl = Element2.Placement.ASIDE5;

                    } else if ("asideSidebarFeature".equalsIgnoreCase(section.getClassName2())) {

                        pl = Element2.Placement.FEATURE;

                    } else {

                        pl = Element2.Placement.OTHER;
                    }

                    // DIV children are handled entirely in this block and always end in continue,
                    // so they never reach the branches further down. A DIV whose class matches
                    // none of the cases adds no view.
                    if (!TextUtils.isEmpty(item2.getTagName()) && item2.getTagName().equalsIgnoreCase("DIV")) {

                        if (item2 instanceof FeatureElement) {

                            if ("asideSidebar04BorderBottom".equalsIgnoreCase(item2.getClassName2()) || "asideActivityBorderBottom".equalsIgnoreCase(item2.getClassName2())) {

                                View borderView = inflater.inflate(R.layout.worked_example_border_bottom, null, false);

                                View borderColor = borderView.findViewById(R.id.border_view);

                                LinearLayout rootBorder = (LinearLayout) borderView.findViewById(R.id.root_aside_border);

                                // Builds style keys from the tag and class name; for example, a
                                // DIV with class asideActivityBorderBottom gives
                                // "Parent.DIV.asideActivityBorderBottom" for the row and
                                // "DIV.asideActivityBorderBottom" for the border color.
                                applyListStyle(item, rootBorder, "Parent." + item2.getTagName().toUpperCase(Locale.ROOT) + "." + item2.getClassName2());
                                applyBackgroundStyle(borderColor, item2.getTagName().toUpperCase(Locale.ROOT) + "." + item2.getClassName2());
                                rootContainer.addView(borderView);
                            }

                        } else if (item2 instanceof ContainerElement2) {

                            FigureView figureView = ViewUtils.createFigureView(context, this, (ContainerElement2) item2, isEmbedded, ttsConfig, textSelectionListener, this,fontScale,highlightConfig);

                            rootContainer.addView(figureView);

                            applyFigureMargins(figureView);

                        } else if (item2 instanceof PairElement) {

                            PairElement mathElement = (PairElement) item2;

                            // This pattern is repeated for each element type below. Because the
                            // class name is checked for "ASIDEBAR" first, rebinding does not add
                            // the prefix twice: "mathBlock" becomes "ASIDEBAR.mathBlock" once, and
                            // the model keeps that value.
                            if (mathElement.getClassName2() != null && mathElement.getClassName2().contains("ASIDEBAR")) {
                                mathElement.setClassName2(mathElement.getClassName2());
                            } else {
                                mathElement.setClassName2(("ASIDEBAR." + mathElement.getClassName2()));
                            }

                            MathMlContentView mathMlContentView = new MathMlContentView(context, this);

                            mathMlContentView.setAppDesignType(getDesign());

                            mathMlContentView.setCustomViewHighlightListener(this);

                            mathMlContentView.setTextSelectionListerner(textSelectionListener);

                            mathMlContentView.setThemeMode(mode);

                            mathMlContentView.setHighlightConfig(highlightConfig);

                            mathMlContentView.bind(item2, isSelectable, fontScale, isCompact);

                            rootContainer.addView(mathMlContentView);

                            applyBlockStyle(mathMlContentView, item2);

                        } else if (item2 instanceof BoxElement) {

                            if (item2.getClassName2() != null && item2.getClassName2().contains("ASIDEBAR")) {
                                item2.setClassName2(item2.getClassName2());
                            } else {
                                item2.setClassName2(("ASIDEBAR." + item2.getClassName2()));
                            }

                            ViewUtils.createSlideShowView(context, this, (BoxElement) item2, rootContainer, textSelectionListener, fontScale, isCompact, allCaps, this, mode, isSelectable, highlightConfig);

                        } else if (item2 instanceof ListElement) {

                            if (item2.getClassName2() != null && item2.getClassName2().contains("ASIDEBAR")) {
                                item2.setClassName2(item2.getClassName2());
                            } else {
                                item2.setClassName2(("ASIDEBAR." + item2.getClassName2()));
                            }

                            // Graph views get the mode as their color unless setPendingColor
                            // supplied one earlier.
                            if (pendingColor == -1) {
                                pendingColor = mode;
                            }

                            ViewUtils.addGraphView(context, this, (ListElement) item2, rootContainer, textSelectionListener, this, pendingColor, isSelectable, highlightConfig);

                        } else if (item2 instanceof AssessmentElement) {

                            // Assessments get a suffix instead of the prefix, chosen by the
                            // section class. For example, "quiz" under asideSidebarFeature becomes
                            // "quizFeature". The contains checks keep the suffix from being added
                            // again on a rebind.
                            if ("asideSidebarFeature".equalsIgnoreCase(section.getClassName2()) && !item2.getClassName2().contains("Feature")) {
                                item2.setClassName2(item2.getClassName2() + "Feature");
                            } else if ("asideSidebar05".equalsIgnoreCase(section.getClassName2()) && !item2.getClassName2().contains("asideSidebar05")) {
                                item2.setClassName2(item2.getClassName2() + "asideSidebar05");
                            } else if ("asideSidebar04".equalsIgnoreCase(section.getClassName2()) && !item2.getClassName2().contains("asideSidebar04")) {
                                item2.setClassName2(item2.getClassName2() + "asideSidebar04");
                            }

                            CiteAssessmentView lrView = new CiteAssessmentView(context, resourceKey, this, sidebarListener, textSelectionListener, contentProvider);

                            lrView.setTheme(mode);

                            lrView.setAppDesignType(getDesign());

                            lrView.setHighlightConfig(highlightConfig);

                            lrView.bindElement(item2, getAdapterPosition());

                            rootContainer.addView(lrView);

                        } else if (item2 instanceof AudioElement) {

                            AudioElement audioElement = (AudioElement) item2;

                            if (audioElement.getClassName2() != null && audioElement.getClassName2().contains("ASIDEBAR")) {
                                audioElement.setClassName2(audioElement.getClassName2());
                            } else {
                                audioElement.setClassName2("ASIDEBAR." + audioElement.getClassName2());
                            }

                            ViewUtils.addAudioRow(context, inflater, audioElement, this, rootContainer, interactiveRootLayout, styleConfig);

                        } else if (item2 instanceof VideoElement) {

                            VideoElement videoElement = (VideoElement) item2;

                            if (videoElement.getClassName2() != null && videoElement.getClassName2().contains("ASIDEBAR")) {
                                videoElement.setClassName2(videoElement.getClassName2());
                            } else {
                                videoElement.setClassName2(("ASIDEBAR." + videoElement.getClassName2()));
                            }

                            ViewUtils.addVideoView(context,this,isSelectable,isCompact,item2,ttsConfig,styleConfig,mode,rootContainer,this, isEmbedded, textSelectionListener,highlightConfig);

                        } else if (item2 instanceof LabeledElement) {

                            LabeledElement htmlTableElement = (LabeledElement) item2;

                            if (htmlTableElement.getClassName2() != null && htmlTableElement.getClassName2().contains("ASIDEBAR")) {
                                htmlTableElement.setClassName2(htmlTableElement.getClassName2());
                            } else {
                                htmlTableElement.setClassName2(("ASIDEBAR." + htmlTableElement.getClassName2()));
                            }

                            ViewUtils.addHtmlTableView(context, this, htmlTableElement, rootContainer, isCompact, textSelectionListener,this, mode, isSelectable,highlightConfig);

                        } else if (item2 instanceof CompareElement) {
                            CompareElement unit = (CompareElement) item2;

                            if (unit.getClassName2() != null && unit.getClassName2().contains("ASIDEBAR")) {
                                unit.setClassName2(unit.getClassName2());
                            } else {
                                unit.setClassName2(("ASIDEBAR." + unit.getClassName2()));
                            }

                            ViewUtils.addSurveyView(context,this,unit, rootContainer,textSelectionListener, this,mode,isSelectable,highlightConfig);

                        } else if (item2 instanceof CiteTextElement) {

                            CiteTextElement uca2Unit = (CiteTextElement) item2;

                            if (uca2Unit.getClassName2() != null && uca2Unit.getClassName2().contains("ASIDEBAR")) {
                                uca2Unit.setClassName2(uca2Unit.getClassName2());
                            } else {
                                uca2Unit.setClassName2(("ASIDEBAR." + uca2Unit.getClassName2()));
                            }

                            ViewUtils.addUcaView(context, this, uca2Unit, rootContainer, textSelectionListener, this, mode, isSelectable,highlightConfig);

                        } else if (item2 instanceof GroupElement) {

                            GroupElement groupElement = (GroupElement) item2;

                            if (groupElement.getClassName2() != null && groupElement.getClassName2().contains("ASIDEBAR")) {
                                groupElement.setClassName2(groupElement.getClassName2());
                            } else {
                                groupElement.setClassName2(("ASIDEBAR." + groupElement.getClassName2()));
                            }

                            ViewUtils.addFootnoteView(this, isCompact, groupElement, styleConfig, mode, rootContainer, sidebarListener, contentProvider, resourceKey, textSelectionListener, false, fontScale, lineSpacing, allCaps, highlightConfig);

                        } else if (item2 instanceof TimelineElement) {

                            TimelineElement timelineElement = (TimelineElement) item2;

                            if (timelineElement.getClassName2() != null && timelineElement.getClassName2().contains("ASIDEBAR")) {
                                timelineElement.setClassName2(timelineElement.getClassName2());
                            } else {
                                timelineElement.setClassName2(("ASIDEBAR." + timelineElement.getClassName2()));
                            }

                            ViewUtils.addTimelineView(context, this, isSelectable, isCompact, timelineElement, ttsConfig, styleConfig, mode, rootContainer, textSelectionListener, highlightConfig, this);

                        } else if (item2 instanceof TripleElement) {

                            TripleElement poemElement = (TripleElement) item2;

                            applyFigureMargins(ViewUtils.createPoetryView(context,this,poemElement,rootContainer,textSelectionListener,ttsConfig,styleConfig,mode,highlightConfig));

                        }

                        continue;
                    }

                    // These branches handle children whose tag is not DIV.
                    if (item2 instanceof CountedEntries) {
                        CountedEntries countedEntries = (CountedEntries) item2;

                        if (countedEntries.getClassName2() != null && countedEntries.getClassName2().contains("ASIDEBAR")) {
                            countedEntries.setClassName2(countedEntries.getClassName2());
                        } else {
                            countedEntries.setClassName2(("ASIDEBAR." + countedEntries.getClassName2()));
                        }

                        ViewUtils.createDialogueView(context, this, countedEntries, rootContainer, textSelectionListener,ttsConfig,styleConfig,mode, isSelectable,highlightConfig);

                    } else if (item2 instanceof BlockQuoteElement) {

                        ViewUtils.addBlockquoteRow(context, inflater, item2, this, rootContainer, interactiveRootLayout, textSelectionListener, isSelectable, pl);

                    } else if (item2 instanceof ElementGroup) {

                        buildSidebarContent(rootContainer, inflater, item2);

                    } else if (!TextUtils.isEmpty(item2.getTagName()) && item2.getTagName().equalsIgnoreCase("TABLE")) {

                        // TABLE elements are cast to Unit. In each row, item 0 styles the left
                        // cell, and every later item is applied in turn to the right cell. For
                        // example, a row with three items styles the left cell once and the right
                        // cell twice.
                        View tableView = inflater.inflate(R.layout.tabletag_view, null, false);

                        LinearLayout tableCellsRoot = (LinearLayout) tableView.findViewById(R.id.tableCellsRoot);

                        View leftCellView = tableView.findViewById(R.id.aside_table_left_cell);

                        View rightCellView = tableView.findViewById(R.id.aside_table_right_cell);

                        Unit tableUnit = (Unit) item2;

                        applyListStyle(item, tableCellsRoot, tableUnit.getTagName().toUpperCase(Locale.ROOT) + "." + tableUnit.getClassName2());

                        if (tableUnit.getItems8().size() > 0) {

                            for (Lesson cell1 : tableUnit.getItems8()) {

                                for (int childIterator = 0; childIterator < cell1.getItems9().size(); childIterator++) {

                                    if (childIterator == 0) {

                                        applyBlockStyle(leftCellView, (Element2) cell1.getItems9().get(childIterator));

                                    } else {

                                        applyBlockStyle(rightCellView, (Element2) cell1.getItems9().get(childIterator));
                                    }
                                }

                            }

                        }

                        tableView.setPadding(asidePadding, 0, asidePadding, 0);

                        rootContainer.addView(tableView);

                    } else if (!TextUtils.isEmpty(item2.getTagName()) && ((item2.getTagName().startsWith("H") && item2.getTagName().length() == 2) || item2.getTagName().startsWith("P"))) {
                        // Only these three class names get the ASIDEBAR prefix in this branch.
                        // Other headings and paragraphs keep their class names.
                        if ("H3".equalsIgnoreCase(item2.getTagName()) && "heading3NummerEins".equalsIgnoreCase(item2.getClassName2())) {
                            item2.setClassName2(("ASIDEBAR." + item2.getClassName2()));
                        } else if ("H2".equalsIgnoreCase(item2.getTagName()) && "heading2NummerEins".equalsIgnoreCase(item2.getClassName2())) {
                            item2.setClassName2(("ASIDEBAR." + item2.getClassName2()));
                        } else if ("paragraphNumeroUno".equalsIgnoreCase(item2.getClassName2())) {
                            item2.setClassName2(("ASIDEBAR." + item2.getClassName2()));
                        }
                        View headerView = inflater.inflate(R.layout.aside_header_textview, null, false);

                        LinearLayout root = (LinearLayout) headerView.findViewById(R.id.aside_header_root_layout);

                        // The style key is taken from the enclosing parent element's tag and class
                        // name, not from item2's.
                        applyListStyle(item, root, parent.getTagName().toUpperCase(Locale.ROOT) + "." + parent.getClassName2());

                        MathMlTextView headerText = headerView.findViewById(R.id.header_text_row);

                        headerText.setItem(item2, styleConfig);

                        headerText.setOnCursorStateChangedListener(this);

                        headerText.setThemeMode(mode);

                        // The caption becomes the resource_id tag. findSelectableItem compares
                        // this tag with element captions to map a view back to its model.
                        headerText.setTag(R.string.resource_id, item2.getCaption());

                        headerText.setOnClickListener(this);

                        headerText.setOnTouchListener(this);

                        headerText.setOnLongClickListener(this);

                        headerText.setAppDesignType(getDesign());

                        headerText.setHighlightConfig(highlightConfig);

                        applyBlockStyle(headerText, item2);

                        // A heading or paragraph that is not a TextElement2 throws here. The catch
                        // then drops the rest of this parent's children, and headerView is never
                        // added.
                        TextElement2 actItem = (TextElement2) item2;

                        if (actItem.getText() != null) {

                            // Empty lists are put in place before the wrapping calls so that the
                            // item and choice lists are never null.
                            if (actItem.getItems() == null) {
                                actItem.setItems(new ArrayList<>());
                            }

                            if (actItem.getChoices() == null) {
                                actItem.setChoices(new ArrayList<>());
                            }

                            // Rewrites the model's text in three steps: inline math is wrapped
                            // first, then inline images, then footnotes are converted.
                            actItem.setText(ViewUtils.convertFootnotesFor(ViewUtils.wrapInlineImages(ViewUtils.wrapMathInline(actItem.getText(), actItem.getItems()), actItem.getChoices()), ttsConfig));

                            setListMarkerText(null, headerText, actItem, "TextViewHolder");

                            // Captured after the list marker is set but before MathML and image
                            // spans are applied, so the read-along mapping below starts from the
                            // plain text.
                            String originalText = headerText.getText().toString();

                            ViewUtils.applyMathMl(context, this, actItem.getText(), actItem.optionsById, headerText, actItem.getItems(), mode, styleConfig, true, contentConfig);

                            ViewUtils.applyInlineImages(context, this, actItem.getText(), actItem.choicesById, headerText, actItem.getChoices(), mode, styleConfig, true, contentConfig);

                            // Read-along offsets are set only when the text has math items,
                            // contains the marker character, or has choices, and only when a
                            // layout with text exists.
                            if (actItem.getItems().size() > 0 || (headerText.getText().toString().contains("\u25f3") || actItem.getChoices().size() > 0)) {

                                if (actItem.getLayout() != null && actItem.getLayout().getText() != null) {

                                    ReadAlongSpotlight.applyMathSpans(actItem.getLayout(), originalText, actItem.getItems());

                                    ReadAlongSpotlight.applySentenceMapping(originalText, actItem.getLayout().getText(), actItem);

                                    RangeMapper offset = actItem.getSecondaryRef();

                                    headerText.setOffset(offset);

                                    headerText.setReadAlongWordOffset(actItem.getAttributes());

                                    headerText.setSentenceMathmlOffset(actItem.getPrimaryRef());
                                }
                            }


                        }

                        // Headers with these two class names keep no side padding; every other
                        // header gets asidePadding on both sides.
                        if (!"heading5NummerEinsSidebar04".equalsIgnoreCase(item2.getClassName2()) && !"heading3ActivityLabel".equalsIgnoreCase(item2.getClassName2()))
                            root.setPadding(asidePadding, 0, asidePadding, 0);

                        rootContainer.addView(headerView);

                    } else if (item2 instanceof LearningObjective) {

                        LearningObjectHighlightView learningObjectHighlightView = new LearningObjectHighlightView(context);

                        learningObjectHighlightView.setCustomViewHighlightListener(this);

                        learningObjectHighlightView.setTextSelectionListner(textSelectionListener);

                        learningObjectHighlightView.setAppDesignType(getDesign());

                        learningObjectHighlightView.setHighlightConfig(highlightConfig);

                        learningObjectHighlightView.bindElement(item2, isSelectable, fontScale, isCompact, this, allCaps, lineSpacing,highlightConfig);

                        rootContainer.addView(learningObjectHighlightView);

                    }

                }

            } catch (ClassCastException e) {

                CiteLogger.errorWithCause("AsideElementViewHolder", "Exception", e);

            }
        }

        // Once the rebuild is done, the page number is hidden until onResourceBound shows it, both
        // icon containers are cleared, and an existing view map is marked to be rebuilt on its
        // next read.
        pageNumberView.setVisibility(View.GONE);

        flashcardIconContainer.removeAllViews();

        socialPostIconContainer.removeAllViews();

        if (viewMap != null) {

            isViewMapDirty = true;

        }


    }

    /**
     * Scans item blocks in order, and their entries, for the first entry whose caption equals the
     * view's resource_id tag, ignoring case. The break leaves only the inner loop, and the flag
     * then returns the match. The result is null when the tag is missing or nothing matches.
     */
    private Element2 findItemByResourceId(View view, ElementGroup sibling) {

        Object resourceTag = view.getTag(R.string.resource_id);

        TextElement2 actTextItem = null;

        if (resourceTag != null) {

            String siblingIds = resourceTag.toString();

            boolean isItemFound = false;

            for (ItemBlock siblingItem : sibling.getItemBlocks()) {

                for (TextElement2 item : siblingItem.getEntries()) {

                    if (item != null && siblingIds.equalsIgnoreCase(item.getCaption())) {

                        actTextItem = item;

                        isItemFound = true;

                        break;
                    }

                }

                if (isItemFound) {

                    return actTextItem;

                }

            }

        }

        return actTextItem;

    }

    /**
     * Walks the bound section's model to find the item behind a text view. Inside DIV parents, the
     * first LearningObjective with text elements decides the result, picking an element by the
     * view's sub_view_position tag (default 0; "2" picks index 2). A header view maps to the
     * secondary item. A non-DIV parent whose first child is an ElementGroup ends the search with
     * that group's match, which may be null.
     */
    private ContentBase findSelectableItem(SelectableTextView textView) {

        for (Element2 parent : section.getElements()) {

            if (parent instanceof FeatureElement) {

                FeatureElement contentSectionItem = (FeatureElement) parent;

                if (contentSectionItem.getChildren().size() > 0) {

                    if (!TextUtils.isEmpty(contentSectionItem.getTagName()) && contentSectionItem.getTagName().equalsIgnoreCase("DIV")) {

                        for (Element2 item : contentSectionItem.getChildren()) {

                            if (item instanceof LearningObjective) {

                                if (textView.getId() == R.id.headerText) {

                                    return ((LearningObjective) item).getSecondaryItem();

                                }

                                LearningObjective learningObjective = (LearningObjective) item;

                                if (learningObjective.getTextElements().size() > 0) {

                                    // The tag must hold a decimal integer within the element
                                    // list's range. Otherwise parseInt or get throws.
                                    int position = textView.getTag(R.string.sub_view_position) != null ? Integer.parseInt(textView.getTag(R.string.sub_view_position).toString()) : 0;

                                    return (ContentBase) learningObjective.getTextElements().get(position);

                                }

                                if (learningObjective.getSourceItem() != null) {

                                    return findItemByResourceId(textView, learningObjective.getNestedElement());

                                }

                                continue;
                            }

                            if (textView.getTag(R.string.resource_id) != null && textView.getTag(R.string.resource_id).toString().equalsIgnoreCase(item.getCaption())) {

                                return item;
                            }
                        }

                        continue;
                    }

                    if (contentSectionItem.getChildren() != null && contentSectionItem.getChildren().size() > 0 && contentSectionItem.getChildren().get(0) instanceof ElementGroup) {

                        return findItemByResourceId(textView, (ElementGroup) contentSectionItem.getChildren().get(0));

                    }
                }
            }
        }

        return null;
    }

    /**
     * Delegates list rendering to ViewUtils, passing "SIDEBAR" as the context label.
     */
    private void buildSidebarContent(LinearLayout root, LayoutInflater inflater, Element2 item) {

        new ViewUtils().bindListItems(this, (ElementGroup) item, inflater, root, "SIDEBAR", ttsConfig, mode, styleConfig, null);

    }

    /**
     * Removes one highlight from every child. For root_aside text, the stored detail gives the
     * character range to clear. Custom views are handed the highlight and update themselves.
     */
    @Override
    protected void onHighlightRemoved(CITHighlight citHighlight) {

        if (rootContainer != null) {

            int childCount = rootContainer.getChildCount();

            for (int i = 0; i < childCount; i++) {

                if (rootContainer.getChildAt(i) instanceof LinearLayout) {

                    if (rootContainer.getChildAt(i) instanceof LinearLayout) {

                        if (((LinearLayout) rootContainer.getChildAt(i)).getId() == R.id.root_aside && ((LinearLayout) rootContainer.getChildAt(i)).getChildCount() > 0 && ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0) instanceof LinearLayout) {

                            if (((LinearLayout) ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0)).getChildCount() > 0 && ((LinearLayout) ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0)).getChildAt(0) instanceof SelectableTextView) {

                                SelectableTextView textView = (SelectableTextView) ((LinearLayout) ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0)).getChildAt(0);

                                HighlightDetail actHighlightDetail = removeHighlightDetail(textView, citHighlight);

                                if (actHighlightDetail != null) {
                                    textView.removeSelection(actHighlightDetail.getStartCharacterOffset(), actHighlightDetail.getEndCharacterOffset());
                                }

                                // A root_aside row has been handled, so the custom-view checks
                                // below are skipped for it.
                                continue;
                            }

                        }

                    }

                    if (rootContainer.getChildAt(i) instanceof FigureView) {

                        ((FigureView) rootContainer.getChildAt(i)).applyHighlightDetails(citHighlight);
                    } else if (rootContainer.getChildAt(i) instanceof MathMlContentView) {

                        ((MathMlContentView) rootContainer.getChildAt(i)).removeHighlight(citHighlight);
                    } else if (rootContainer.getChildAt(i) instanceof SurveyView) {
                        ((SurveyView) rootContainer.getChildAt(i)).refreshHighlights(citHighlight);
                    } else if (rootContainer.getChildAt(i) instanceof GraphView) {
                        ((GraphView) rootContainer.getChildAt(i)).removeHighlight(citHighlight);
                    } else if (rootContainer.getChildAt(i) instanceof UcaView) {
                        ((UcaView) rootContainer.getChildAt(i)).removeHighlight(citHighlight);
                    } else if (rootContainer.getChildAt(i) instanceof SlideShowView) {
                        ((SlideShowView) rootContainer.getChildAt(i)).updateHighlights(citHighlight);
                    } else if (rootContainer.getChildAt(i) instanceof TimelineView) {
                        ((TimelineView) rootContainer.getChildAt(i)).updateHighlights(citHighlight);
                    } else if (rootContainer.getChildAt(i) instanceof VideoView) {
                        ((VideoView) rootContainer.getChildAt(i)).removeHighlight(citHighlight);
                    } else if (rootContainer.getChildAt(i) instanceof LearningObjectHighlightView) {
                        ((LearningObjectHighlightView) rootContainer.getChildAt(i)).applyHighlight(citHighlight);
                    } else if (rootContainer.getChildAt(i) instanceof DialogueView) {
                        ((DialogueView) rootContainer.getChildAt(i)).applyHighlightDetails(citHighlight);
                    } else if (rootContainer.getChildAt(i) instanceof HtmlTableView) {
                        ((HtmlTableView) rootContainer.getChildAt(i)).updateHighlightDetails(citHighlight);
                    }


                } else if (rootContainer.getChildAt(i) instanceof PoetryView) {

                    ((PoetryView) rootContainer.getChildAt(i)).applyHighlight(citHighlight);

                }
            }
        }

    }

    /**
     * Re-applies text scaling to the whole item view. A scale of -1 or lower skips it.
     */
    @Override
    public void onContentUnbound() {
        if (fontScale > -1.0F)
            ViewUtils.applyTextScale(itemView, fontScale, isCompact);
    }

    /**
     * Scans the children in order and stops at the first hit. The value returned is a color: the
     * design's default highlight color when a text view already uses it or when any custom view is
     * found, a LearningObjectHighlightView's own default selection color, or 0 when nothing
     * matches. Example: [border, text with another color, FigureView] returns the design color
     * from the FigureView.
     */
    @Override
    protected int getContentType() {

        int contentType = 0;

        if (rootContainer != null) {

            int childCount = rootContainer.getChildCount();

            for (int i = 0; i < childCount; i++) {

                if (rootContainer.getChildAt(i) instanceof LinearLayout) {

                    if (rootContainer.getChildAt(i) instanceof LinearLayout) {

                        if (((LinearLayout) rootContainer.getChildAt(i)).getId() == R.id.root_aside && ((LinearLayout) rootContainer.getChildAt(i)).getChildCount() > 0 && ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0) instanceof LinearLayout) {

                            if (((LinearLayout) ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0)).getChildCount() > 0) {

                                if (((LinearLayout) ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0)).getChildAt(0) instanceof SelectableTextView) {

                                    SelectableTextView textView = (SelectableTextView) ((LinearLayout) ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0)).getChildAt(0);

                                    if (textView.getDefaultSelectionColor() == ViewUtils.highlightColorForDesign(getDesign())) {
                                        contentType = textView.getDefaultSelectionColor();
                                        break;
                                    }

                                }

                            }

                        }



                    }
                    // The list_item check runs for every LinearLayout child, including rows
                    // already checked as root_aside.
                    if (((LinearLayout) rootContainer.getChildAt(i)).getId() == R.id.list_item && ((LinearLayout) rootContainer.getChildAt(i)).getChildCount() > 1) {

                        if (((LinearLayout) rootContainer.getChildAt(i)).getChildAt(1) instanceof SelectableTextView) {


                            SelectableTextView textView = (SelectableTextView) ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(1);

                            if (textView.getDefaultSelectionColor() == ViewUtils.highlightColorForDesign(getDesign())) {
                                contentType = textView.getDefaultSelectionColor();
                                break;
                            }

                        }

                    }
                    if (rootContainer.getChildAt(i) instanceof FigureView || rootContainer.getChildAt(i) instanceof MathMlContentView || rootContainer.getChildAt(i) instanceof TimelineView || rootContainer.getChildAt(i) instanceof VideoView) {
                        contentType = ViewUtils.highlightColorForDesign(getDesign());
                        break;
                    } else if (rootContainer.getChildAt(i) instanceof SurveyView) {
                        contentType = ViewUtils.highlightColorForDesign(getDesign());
                        break;
                    } else if (rootContainer.getChildAt(i) instanceof GraphView) {
                        contentType = ViewUtils.highlightColorForDesign(getDesign());
                        break;
                    } else if (rootContainer.getChildAt(i) instanceof SlideShowView) {
                        contentType = ViewUtils.highlightColorForDesign(getDesign());
                        break;
                    } else if (rootContainer.getChildAt(i) instanceof UcaView) {
                        contentType = ViewUtils.highlightColorForDesign(getDesign());
                        break;
                    } else if (rootContainer.getChildAt(i) instanceof DialogueView) {
                        contentType = ViewUtils.highlightColorForDesign(getDesign());
                        break;
                    } else if (rootContainer.getChildAt(i) instanceof HtmlTableView) {
                        contentType = ViewUtils.highlightColorForDesign(getDesign());
                        break;
                    } else if (rootContainer.getChildAt(i) instanceof LearningObjectHighlightView) {
                        contentType = ((LearningObjectHighlightView) rootContainer.getChildAt(i)).getDefaultSelectionColor();
                        break;
                    }


                } else if (rootContainer.getChildAt(i) instanceof PoetryView) {
                    contentType = ViewUtils.highlightColorForDesign(getDesign());
                    break;
                }
            }
        }

        return contentType;
    }

    /**
     * Called once a text view is bound. If a child follows it, the method tries to carry the
     * selection forward; when that fails, it tells the listener with offset 0 and empty text. When
     * the view is the last child, nothing is done.
     */
    @Override
    public void onTextBound(View boundView, SelectableTextView boundTextView) {

        int position = indexOfElement(boundView);

        if (position != -1 && rootContainer.getChildCount() > position + 1) {

            if (!highlightNextElement(position, boundTextView)) {

                textSelectionListener.hasHighlight(getAdapterPosition(), 0, "");

            }
        }
    }

    @Override
    public void onCursorStateChanged(SelectableTextView currentSelectableTextView, int flagAll1, int flagAll2, int enterTextChanged, int isCursorStateChange) {

        // Everything below runs only when the cursor has reached the end of the view, which is the
        // point where a selection may spill into the next child.
        if (currentSelectableTextView.isCursorAtEnd()) {

        // The ends are sorted. For the text "Hello world", start 11 and end 6 give selectionStart
        // 6, selectionEnd 11, and the substring "world".
        int start = currentSelectableTextView.getCursorSelection().getStart(); int end = currentSelectableTextView.getCursorSelection().getEnd();int selectionStart = (start < end) ? start : end;

        int selectionEnd = (end > start) ? end : start;

        this.selectedTextView = currentSelectableTextView;

        int adapterPosition = getAdapterPosition();

        if (clickListener != null) {

            adapterPosition = -1;

        }

            // When a next child exists, the method first tries to carry the selection on. When
            // there is no next child, or carrying it on fails, the listener checks the selected
            // text, and a match turns the cursor off.
            int position = indexOfElement(currentSelectableTextView);

            if (position != -1 && rootContainer.getChildCount() > position + 1) {

                if (!highlightNextElement(position, currentSelectableTextView)) {

                    boolean isHighlight = textSelectionListener.hasHighlight(adapterPosition, selectionEnd, currentSelectableTextView.getText().toString().substring(selectionStart, selectionEnd));

                    if (isHighlight) {
                        currentSelectableTextView.setCursorActive(false);
                    }

                }
            } else {
                boolean isHighlight = textSelectionListener.hasHighlight(adapterPosition, selectionEnd, currentSelectableTextView.getText().toString().substring(selectionStart, selectionEnd));

                if (isHighlight) {
                    currentSelectableTextView.setCursorActive(false);
                }
            }
        }

    }

    /**
     * Stores the chosen color, then scans the children in order. The first custom view found
     * receives the color and null is returned, even if text views come after it. The first
     * root_aside text view whose cursor sits empty at offset 0 starts a new highlight, which is
     * reported to the listener and returned. If neither is found, the result is null.
     */
    @Override
    protected HighlightInfo createHighlightInfoAt(int selection) {

        selectionColor = selection;

        if (rootContainer != null) {

            int childCount = rootContainer.getChildCount();

            for (int i = 0; i < childCount; i++) {

                if (rootContainer.getChildAt(i) instanceof FigureView) {

                    ((FigureView) rootContainer.getChildAt(i)).handleSelectionColorChange(null, selection);
                    return null;
                } else if (rootContainer.getChildAt(i) instanceof MathMlContentView) {

                    ((MathMlContentView) rootContainer.getChildAt(i)).applyHighlightColor(null, selection);
                    return null;
                } else if (rootContainer.getChildAt(i) instanceof SurveyView) {

                    ((SurveyView) rootContainer.getChildAt(i)).selectWithColor(null, selection);
                    return null;
                } else if (rootContainer.getChildAt(i) instanceof GraphView) {

                    ((GraphView) rootContainer.getChildAt(i)).applyHighlightColor(null, selection);
                    return null;
                } else if (rootContainer.getChildAt(i) instanceof UcaView) {

                    ((UcaView) rootContainer.getChildAt(i)).highlightSelection(null, selection);
                    return null;
                } else if (rootContainer.getChildAt(i) instanceof SlideShowView) {

                    ((SlideShowView) rootContainer.getChildAt(i)).applyHighlightColor(null, selection);
                    return null;
                } else if (rootContainer.getChildAt(i) instanceof TimelineView) {

                    ((TimelineView) rootContainer.getChildAt(i)).applyHighlightColor(null, selection);
                    return null;
                } else if (rootContainer.getChildAt(i) instanceof VideoView) {

                    ((VideoView) rootContainer.getChildAt(i)).setHighlightColor(null, selection);
                    return null;
                } else if (rootContainer.getChildAt(i) instanceof HtmlTableView) {

                    ((HtmlTableView) rootContainer.getChildAt(i)).setHighlightColorAndApply(null, selection);
                    return null;
                } else if (rootContainer.getChildAt(i) instanceof PoetryView) {

                    ((PoetryView) rootContainer.getChildAt(i)).setSelectionColor(selection);
                    return null;
                } else if (rootContainer.getChildAt(i) instanceof DialogueView) {

                    ((DialogueView) rootContainer.getChildAt(i)).highlightRow(selection);
                    return null;
                } else if (rootContainer.getChildAt(i) instanceof LearningObjectHighlightView) {

                    ((LearningObjectHighlightView) rootContainer.getChildAt(i)).updateSelectionColor(selection);
                    return null;
                } else if (rootContainer.getChildAt(i) instanceof LinearLayout) {
                    if (((LinearLayout) rootContainer.getChildAt(i)).getId() == R.id.root_aside && ((LinearLayout) rootContainer.getChildAt(i)).getChildCount() > 0 && ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0) instanceof LinearLayout) {

                        if (((LinearLayout) ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0)).getChildCount() > 0) {

                            if (((LinearLayout) ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0)).getChildAt(0) instanceof SelectableTextView) {

                                SelectableTextView textView = (SelectableTextView) ((LinearLayout) ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0)).getChildAt(0);

                                if (isCursorAtStart(textView)) {

                                    textView.setDefaultSelectionColor(selection);

                                    textView.setThemeMode(mode);

                                    HighlightInfo highlightInfo = createHighlightInfo(0, 0, textView);

                                    selectedTextView = textView;

                                    ContentBase selectableItem = ViewUtils.applyTextSelection(findSelectableItem(textView), textView);

                                    textSelectionListener.updateHighlight(selectableItem, highlightInfo);

                                    return highlightInfo;
                                }

                            }

                        }

                    }
                }
            }

        }
        return null;
    }

    @Override
    protected View createHighlightView(String selectedText, int highlightColor, int startOffset, int endOffset) {

        // The color is stored before the base helper looks up the view for the given text and
        // offsets, and only a returned text view becomes the tracked selection.
        selectionColor = highlightColor;

        View selectedView = applyHighlightToView(rootContainer,selectedText, highlightColor, startOffset, endOffset);

        if(selectedView instanceof SelectableTextView){

            selectedTextView = (SelectableTextView) selectedView;

        }

        return selectedView;

    }

    /**
     * Sorts the cursor range, looks up the highlight id covering it, and asks the listener to show
     * the selection menu for that range and its text.
     */
    @Override
    public void onTextSelectionChanged(SelectableTextView currentSelectableTextView, int left, int top, boolean viewerVisible) {
        int start = currentSelectableTextView.getCursorSelection().getStart();
        int end = currentSelectableTextView.getCursorSelection().getEnd();

        int selectionStart = (start < end) ? start : end;

        int selectionEnd = (end > start) ? end : start;

        String resourceId = getHighlightIdAt(currentSelectableTextView, selectionStart, selectionEnd);

        textSelectionListener.showSelectionMenu(resourceId, selectionStart, selectionEnd, left, top, false, currentSelectableTextView.getText().toString().substring(selectionStart, selectionEnd), viewerVisible);
    }

    @Override
    protected void onHighlightAdded(CITHighlight citHighlight) {

        // Existing note indicators are cleared first, so that the indicators drawn during the id
        // loop are not added on top of the old ones.
        if (VerticalBarRenderer.getEnabled() && citHighlight.isNoteAdded() && getNoteIndicatorContainer() != null) {
            getNoteIndicatorContainer().removeAllViews();
        }
        // Each resource id starts its own search from child 0.
        for (String resourceId : citHighlight.getSelectedResourceIds()) {

            applyHighlightToElements(citHighlight, resourceId, 0, citHighlight.getSelectedResourceIds());

        }
        // Clearing the tracked view makes hasPendingHighlight return false until a new selection
        // starts.
        selectedTextView = null;

    }

    /**
     * Runs before a bind. Text views (root_aside, list rows and blockquote lines) whose default
     * color equals selectionColor get their cursor switched back on. Every custom view child is
     * told to reset or reapply its own selection state.
     */
    @Override
    protected void onBindStarted() {

        if (rootContainer != null) {

            int childCount = rootContainer.getChildCount();

            for (int i = 0; i < childCount; i++) {

                if (rootContainer.getChildAt(i) instanceof LinearLayout) {

                    LinearLayout childLayout = (LinearLayout) rootContainer.getChildAt(i);

                    if (childLayout.getId() == R.id.root_aside && childLayout.getChildCount() > 0 && childLayout.getChildAt(0) instanceof LinearLayout) {

                        LinearLayout innerLayout = (LinearLayout) childLayout.getChildAt(0);

                        if (innerLayout.getChildCount() > 0 && innerLayout.getChildAt(0) instanceof SelectableTextView && ((SelectableTextView) innerLayout.getChildAt(0)).getDefaultSelectionColor() == selectionColor) {

                            ((SelectableTextView) innerLayout.getChildAt(0)).setCursorActive(true);

                            // This skips the list, blockquote and custom-view checks that follow.
                            continue;
                        }

                    }

                    if (childLayout.getId() == R.id.list_item && childLayout.getChildCount() > 1 && childLayout.getChildAt(1) instanceof SelectableTextView && ((SelectableTextView) childLayout.getChildAt(1)).getDefaultSelectionColor() == selectionColor) {

                        ((SelectableTextView) childLayout.getChildAt(1)).setCursorActive(true);

                    } else if (childLayout.getId() == R.id.blockQuoteParent && childLayout.getChildCount() > 1) {

                        View parentLayout = childLayout.getChildAt(1);

                        if (parentLayout instanceof LinearLayout && parentLayout.getId() == R.id.parentLayout) {

                            for (int j = 0; j < ((LinearLayout) parentLayout).getChildCount(); j++) {

                                if (((LinearLayout) parentLayout).getChildAt(j) instanceof SelectableTextView) {

                                    SelectableTextView selectableTextView = ((SelectableTextView) ((LinearLayout) parentLayout).getChildAt(j));

                                    if (selectableTextView.getDefaultSelectionColor() == selectionColor) {

                                        selectableTextView.setCursorActive(true);

                                    }

                                }


                            }

                        }


                    } else if (rootContainer.getChildAt(i) instanceof FigureView) {

                        ((FigureView) rootContainer.getChildAt(i)).enableSelectableChildren();
                    } else if (childLayout instanceof MathMlContentView) {

                        ((MathMlContentView) childLayout).clearSelectionHighlights();
                    } else if (childLayout instanceof SurveyView) {

                        ((SurveyView) childLayout).clearSelections();
                    } else if (childLayout instanceof GraphView) {

                        ((GraphView) childLayout).resetSelectionStates();
                    } else if (childLayout instanceof UcaView) {

                        ((UcaView) childLayout).clearHighlights();
                    } else if (childLayout instanceof SlideShowView) {

                        ((SlideShowView) childLayout).resetSelectionState();
                    } else if (childLayout instanceof TimelineView) {

                        ((TimelineView) childLayout).clearSelections();
                    } else if (childLayout instanceof VideoView) {

                        ((VideoView) childLayout).resetHighlightVisibility();
                    } else if (rootContainer.getChildAt(i) instanceof LearningObjectHighlightView) {

                        ((LearningObjectHighlightView) rootContainer.getChildAt(i)).refreshSelectionColors();
                    } else if (rootContainer.getChildAt(i) instanceof DialogueView) {

                        ((DialogueView) rootContainer.getChildAt(i)).isSelectionActive();
                    } else if (rootContainer.getChildAt(i) instanceof HtmlTableView) {

                        ((HtmlTableView) rootContainer.getChildAt(i)).clearSelections();
                    }

                } else if (rootContainer.getChildAt(i) instanceof PoetryView) {

                    ((PoetryView) rootContainer.getChildAt(i)).enableSelectedViews();
                }
            }
        }


    }

    /**
     * True only while the tracked text view still has an active cursor. With no tracked view it is
     * false.
     */
    @Override
    protected boolean hasPendingHighlight() {
        boolean hasPending = false;
        if (selectedTextView != null) {
            hasPending =  selectedTextView.isCursorActive();
        }
        return hasPending;
    }

    /**
     * Does nothing unless the app state is active. The view-local point recorded by onTouch gives
     * the tapped offset. A tap inside an existing selection shows its search result, with the flag
     * true when that selection's color differs from the design default, and also shows comments
     * when vertical bars are enabled. A tap outside hides highlights.
     */
    @Override
    public void onClick(View targetView) {

        if (!AppState.isActive()) return;
        SelectableTextView selectableTextView = (SelectableTextView) targetView;

        selectableTextView.setHighlightColor(0);

        // Depends on onTouch having run first for the same gesture; otherwise the coordinates of
        // the previous touch are used.
        int selectionOffset = selectableTextView.getOffsetForCoordinates(touchX, touchY);

        SelectionInfo selectionInfo = selectableTextView.getSelectionAt(selectionOffset);

        if (selectionInfo.offsetInSelection(selectionOffset)) {
            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();int selectionStart = (start < end) ? start : end;

            int selectionEnd = (end > start) ? end : start;

            if (selectableTextView.getSelectionColor(selectionStart, selectionEnd) != ViewUtils.highlightColorForDesign(getDesign())) {
                String selectionID = getHighlightIdAt(selectableTextView, selectionStart, selectionEnd);
                textSelectionListener.showSearchResult(selectionID, rawTouchX, rawTouchY, true, selectableTextView.getText().toString().substring(start, end));

            } else {
                String selectionID = getHighlightIdAt(selectableTextView, selectionStart, selectionEnd);
                textSelectionListener.showSearchResult(selectionID, rawTouchX, rawTouchY, false, selectableTextView.getText().toString().substring(start, end));
            }

            if (VerticalBarRenderer.getEnabled()) {
                String selectionID = getHighlightIdAt(selectableTextView, selectionStart, selectionEnd);
                textSelectionListener.showComment(getAdapterPosition(), selectionID);
            }

        } else {
            textSelectionListener.setHighlightsVisible(false);
        }
    }

    /**
     * Always returns true, so the long press is consumed. A press inside an existing selection on
     * a visible holder opens note editing, unless the highlight is an instructor note. Otherwise,
     * a selectable view whose model item is found starts a new selection in the design's default
     * color at the touch point and shows the popup.
     */
    @Override
    public boolean onLongClick(View v) {

        if(clickListener != null){
           clickListener.onViewAction(this);
        }

        textSelectionListener.setHighlightsVisible(true);

        SelectableTextView selectableTextView = (SelectableTextView) v;

        int selectionOffset = selectableTextView.getOffsetForCoordinates(touchX, touchY);

        SelectionInfo selectionInfo = selectableTextView.getSelectionAt(selectionOffset);

        boolean isModify = selectionInfo.offsetInSelection(selectionOffset);

        ContentBase selectableItem = findSelectableItem(selectableTextView);

        if (isModify && isVisible()) {
            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();int selectionStart = (start < end) ? start : end;

            int selectionEnd = (end > start) ? end : start;

            HighlightDetail highlightDetail = getHighlightDetailAt(selectableTextView, selectionStart, selectionEnd);

            if (highlightDetail != null && !highlightDetail.isInstructorNote()) {
                textSelectionListener.addNote(getCurrentElement(), highlightDetail.getHighlightId());
            }

        } else if (selectableItem != null && isSelectable) {

            // A new selection always starts in the design's default color, whatever color earlier
            // selections used.
            selectionColor = ViewUtils.highlightColorForDesign(getDesign());

            selectableTextView.setDefaultSelectionColor(selectionColor);

            selectableTextView.setThemeMode(mode);

            createHighlightInfo(touchX, touchY, selectableTextView);

            int start = selectableTextView.getCursorSelection().getStart();
            int end = selectableTextView.getCursorSelection().getEnd();
            int selectionStart = (start < end) ? start : end;

            int selectionEnd = (end > start) ? end : start;

            // Stores the view's typeface style on the item before the popup reads it.
            selectableItem.setPosition(ViewUtils.getTypefaceStyle(selectableTextView));

            textSelectionListener.showPopup(selectableItem, selectionStart, selectionEnd, rawTouchX, rawTouchY, selectableTextView.getText().toString().substring(start, end), true, selectableTextView.getText());

            selectedTextView = selectableTextView;

        }

        return true;
    }

    /**
     * Records the coordinates in the view and on the screen for the click handlers. Returning
     * false leaves the event unconsumed, so the view's own handling still runs and click and
     * long-click can still fire.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        rawTouchX = (int) event.getRawX();
        rawTouchY = (int) event.getRawY();
        return false;
    }

    /**
     * Applies search-match highlighting to root_aside text views and LearningObjectHighlightView
     * children. Other children are left as they are.
     */
    @Override
    protected void onResourceNotFound(String searchValue) {

        for (int i = 0; i < rootContainer.getChildCount(); i++) {

            if (rootContainer.getChildAt(i) instanceof LinearLayout
                    && ((LinearLayout) rootContainer.getChildAt(i)).getId() == R.id.root_aside
                    && ((LinearLayout) rootContainer.getChildAt(i)).getChildCount() > 0
                    && ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0) instanceof LinearLayout
                    && ((LinearLayout) ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0)).getChildCount() > 0
                    && ((LinearLayout) ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0)).getChildAt(0) instanceof SelectableTextView) {

                SelectableTextView textView = (SelectableTextView) ((LinearLayout) ((LinearLayout) rootContainer.getChildAt(i)).getChildAt(0)).getChildAt(0);

                highlightSearchMatches(textView, searchValue);

            } else if (rootContainer.getChildAt(i) instanceof LearningObjectHighlightView) {

                ((LearningObjectHighlightView) rootContainer.getChildAt(i)).updateHighlightText(searchValue);
            }
        }


    }


    /**
     * Creates the map on first use. It is rebuilt from rootContainer when bindElement has marked
     * it dirty, and filled when it is empty. Example: after a rebind with an existing map, the
     * next call clears it and collects the new views.
     */
    public Map<String, View> getViewMap() {

        if (viewMap == null) {
            viewMap = new HashMap<>();
        }

        if (isViewMapDirty) {

            viewMap.clear();

            collectTagViews(rootContainer, viewMap);

            isViewMapDirty = false;

        } else if (viewMap.size() == 0) {

            collectTagViews(rootContainer, viewMap);

        }

        return viewMap;

    }


    @Override
    protected void onResourceBound(PageElementRef pageRef) {

        // Uses the section's caption and class names, so bindElement must have run first.
        setResourceTextIfMatch(section.getCaption(), section.getClassNames(), pageRef, pageNumberView);

    }

    /**
     * Takes effect at the next bindElement, when ListElement children are turned into graph views.
     */
    public void setPendingColor(int colorToApply) {
        this.pendingColor = colorToApply;
    }

    @Override
    public void onViewRecycled() {
        // Re-applies the all-caps setting from the last bind to every view under the item.
        ViewUtils.setAllCapsRecursive(itemView, allCaps);
    }

    @Override
    protected Element2 getCurrentElement() {
        return section;
    }

    @Override
    public void onHighlightsUpdated() {
        // Re-applies the stored line spacing to the whole item view.
        ViewUtils.applyLineSpacing(context, itemView, lineSpacing);
    }
    @Override
    protected void onHighlightUpdated(CITHighlight citHighlight) {

        // A null highlight is ignored. Otherwise flashcard icons are placed, using the background
        // layout and the flashcard container.
        if(citHighlight != null){

            applyFlashcardHighlight(context,rootContainer,(ViewGroup) itemView.findViewById(R.id.background_layout),flashcardIconContainer,citHighlight,textSelectionListener);

        }

    }

    @Override
    public void onTextSelected(SelectableTextView selectableTextView) {

        // Only tracks the view. No highlight work happens here.
        selectedTextView = selectableTextView;

    }

    @Override
    protected void onHighlightSelected(CITHighlight citHighlight) {
        // A null highlight is ignored. Otherwise social-post icons are placed, using the
        // background layout and the social-post container.
        if(citHighlight != null){

            applySocialPostHighlight(context,rootContainer,(ViewGroup) itemView.findViewById(R.id.background_layout),socialPostIconContainer,citHighlight,textSelectionListener);

        }
    }
}
