/*
 * Binds reader content to RecyclerView item views. It parses element HTML into TextViews and
 * resolves style resources by name for the current mode and design. It also colors text and places
 * flashcard icons, social post badges and note bars over bound views. Style lookups build a name
 * such as tag.class, rewrite it for mode and design in resolveDesignStyleName, and fall back to
 * the plain name when no such resource exists. Views carry their identity in tags (resource_id,
 * tag_element, href_link, img_src), and the finder methods walk a view tree recursively, reporting
 * results through the shared matchedView field. Callers set mode through setThemeFromColor and
 * design through setDesign before binding, since the styling methods read both.
 */
package com.dratetia.altair.sdk.view;

import app.puf.link.BookPathProvider;
import app.puf.link.ItemSelectionListener;
import app.puf.link.ReaderActions;
import app.puf.link.BookDataSource;
import app.reader.DesignVariant;
import app.selection.HighlightListener;
import app.callbacks2.AccountTableListener;
import app.content.AudioElement;
import app.content.BaseModel;
import app.content.BlockQuoteElement;
import app.content.Element2;
import app.content.ElementGroup;
import app.content.GroupElement;
import app.content.ItemBlock;
import app.content.LearningObjective;
import app.content.PageElementRef;
import app.content.TextElement2;
import app.highlight.HighlightedChildInfo;
import app.highlight.HighlightedInfo;
import app.highlight.ViewHierarchyInfo;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;
import app.markup.parse.ReadAlongSpotlight;
import markup.RomanNumerals;
import markup.SearchColors;
import app.markup.parse.StrikeCodeTagHandler;
import app.markup.parse.ViewTagFinder;
import highlightbars.VerticalBarRenderer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseHolder extends RecyclerView.ViewHolder {
    /**
     * Passed on to ViewUtils when MathML and inline images are applied in bindTextContent and
     * bindBlockquote.
     */
    public BookPathProvider contentConfig;
    /**
     * Handed to ViewUtils.convertFootnotesFor while element text is rewritten; set through
     * setTtsConfig.
     */
    public BookDataSource ttsConfig;
    private boolean visible = true;
    /**
     * Adapter position stored by setPosition and read by getItemPosition; applyElementStyle also
     * sets it to 1 when the element resolves to one particular sidebar style.
     */
    private int position = 0;
    public AccountTableListener contentListener;
    /**
     * Passed into every spannable build (buildSpannable, buildSpannableFromHtml,
     * setContentWithSpanned) and to the MathML and inline image steps.
     */
    public ReaderActions styleConfig;
    private ItemSelectionListener pageData;
    /**
     * Keyed by element caption and read by getElementRenderer; while it is null, lookups return
     * null.
     */
    private HashMap<String, BaseModel> elementMap;

    private HighlightConfig highlightSettings;
    /**
     * When true, a newly built social post shows its comment count; otherwise the count keeps the
     * visibility from the inflated layout.
     */
    private boolean socialPostsVisible = false;
    private boolean overlayEnabled = false;
    /**
     * When false, flashcard icons are still built and handed to placement, but with visibility
     * GONE.
     */
    private boolean flashcardsVisible = false;
    /**
     * Theme mode: setThemeFromColor sets 1, 2 for the sepia colors, or 3 for the black and night
     * colors. Until then it is 0, which matches none of those checks, so each method takes its own
     * fallback; getDefaultTextColor, for example, treats it like 3.
     */
    protected int mode = 0;
    /**
     * Result slot shared by all finder methods: nested recursive calls write their match here and
     * the outer call returns it. The finders never clear it themselves, so a caller that wants
     * only a fresh result sets it to null first, as applyHighlightToView does.
     */
    private View matchedView;

    /**
     * Set to true on the first partial match in findViewByPartialResourceId and never reset in
     * this class, so only that first partial match is recorded.
     */
    private boolean partialMatchFound = false;
    /**
     * Drives style name prefixes (Mojo, Global, Sepia, Night), list font tags, search colors and
     * heading colors; starts as DESIGN_1 until setDesign changes it.
     */
    private DesignVariant design = DesignVariant.DESIGN_1;

    /**
     * Within this class only applySocialPostHighlight sets it, and always to true, when it
     * attaches a new badge.
     */
    private boolean socialPostAdded = false;

    protected abstract void onResourceBound(PageElementRef ref);
    protected abstract void onResourceNotFound(String caption);

    protected abstract void onBindStarted();

    public boolean isVisible() {
        return visible;
    }

    /** The type code of the element this holder shows (the adapter's view type, see ContentAdapter.getItemViewType). */
    public int getElementType() {
        return getItemViewType();
    }
    protected abstract int getContentType();

    protected boolean isDefaultEnabled() {
        return true;
    }

    protected abstract View createHighlightView(String parentName, int startOffset, int endOffset, int styleResId);

    protected abstract HighlightInfo createHighlightInfoAt(int position);

    protected BaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindElement(Element2 element, boolean showCaption,
                                     float top, boolean last,
                                     boolean isPageEnd, float pageScale,
                                     HighlightConfig highlightConfig);

    protected abstract Element2 getCurrentElement();

    protected abstract boolean hasPendingHighlight();

    protected abstract void onHighlightUpdated(CITHighlight highlight);

    protected abstract void onHighlightSelected(CITHighlight highlight);

    public void setVisible(boolean visible) {
        this.visible = visible;
    }



    public abstract void onViewRecycled();

    public abstract void onContentUnbound();
    public void setPosition(int position) {
        this.position = position;
    }



    public void setContentListener(AccountTableListener contentListener) {
        this.contentListener = contentListener;
    }


    public void setHighlightSettings(HighlightConfig highlightSettings) {
        this.highlightSettings = highlightSettings;
    }

    public HighlightConfig getHighlightSettings() {
        return highlightSettings;
    }

    public abstract void onHighlightsUpdated();

    public int getItemPosition() {
        return position;
    }

    public void setTtsConfig(BookDataSource ttsConfig) {
        this.ttsConfig = ttsConfig;
    }

    public int getMode() {
        return mode;
    }

    public void setSocialPostsVisible(boolean socialPostsVisible) {
        this.socialPostsVisible = socialPostsVisible;
    }

    public boolean isSocialPostsVisible() {
        return socialPostsVisible;
    }

    public void setOverlayEnabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    public void setFlashcardsVisible(boolean flashcardsVisible) {
        this.flashcardsVisible = flashcardsVisible;
    }

    public void setSocialPostAdded(boolean socialPostAdded) {
        this.socialPostAdded = socialPostAdded;
    }

    public boolean isSocialPostAdded() {
        return socialPostAdded;
    }

    /**
     * Builds one spoken description: the question text, then the text of the first and second
     * elements when each is non-blank after trimming, each preceded by a space. For example "Pick
     * one" with "Red" and "Blue" gives "Pick one Red Blue". Both views get the same description.
     * The first two elements are cast to TextElement2 without a check, so they must be text
     * elements.
     */
    public void applyContentDescription(List<Element2> elements, String mQuizQuestionText, View view, View view1) {
        StringBuilder contentDescription = new StringBuilder();
        contentDescription.append(mQuizQuestionText);
        if (elements != null) {
            if (elements.size() > 0) {
                TextElement2 element = (TextElement2) elements.get(0);
                if (element != null && element.getText() != null && !TextUtils.isEmpty(element.getText().trim())) {
                    contentDescription.append(" " + element.getText());
                }
            }
            // Elements past the second are ignored.
            if (elements.size() > 1) {
                TextElement2 element = (TextElement2) elements.get(1);
                if (element != null && element.getText() != null && !TextUtils.isEmpty(element.getText().trim())) {
                    contentDescription.append(" " + element.getText());
                }
            }

        }
        setAccessibilityDescription(view, contentDescription.toString());
        setAccessibilityDescription(view1, contentDescription.toString());
    }

    // Accessibility Description
    public void setAccessibilityDescription(View view, String accessibilityDesc) {
        // Installs a delegate that clears the node's text and sets only the description, so
        // accessibility services read this string instead of the view's own text. Each call
        // replaces any delegate already on the view.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Clearing the text keeps the visible text from being read alongside the
                // description.
                info.setText(null);
                info.setContentDescription(accessibilityDesc);
            }
        });
    }

    public void setStyleConfig(ReaderActions styleConfig) {
        this.styleConfig = styleConfig;
    }

    /**
     * Takes a color resource id, not a color value, since it is compared with R.color ids. Sepia
     * ids give mode 2, black or night ids give 3, and any other id gives 1, so after this call
     * mode is never 0.
     */
    public void setThemeFromColor(int color) {
        if (color == R.color.cite_reading_preferences_sepia_color || color == R.color.cite_mojo_sepia_background) {
            mode = 2;
        } else if (color == R.color.cite_reading_preferences_black_color || color == R.color.cite_mojo_night_background) {
            mode = 3;
        } else {
            mode = 1;
        }
    }

    public DesignVariant getDesign() {
        return design;
    }

    public void setDesign(DesignVariant design) {
        this.design = design;
    }

    public void setContentConfig(BookPathProvider contentConfig) {
        this.contentConfig = contentConfig;
    }

    /**
     * Depth-first search for a leaf whose href_link tag equals resourceId. On a match it stores
     * the leaf's parent, the group being scanned, in matchedView and stops scanning that group. A
     * match inside a nested group reaches the caller only through matchedView, because the
     * recursive return value is not used. With no match at all, whatever matchedView already held
     * is returned.
     */
    public View findViewByHref(ViewGroup viewGroup, String resourceId) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                // The loop goes on with the remaining siblings afterwards, so a later match
                // elsewhere replaces an earlier one.
                findViewByHref((ViewGroup) viewGroup.getChildAt(i), resourceId);
            } else {
                String href = null;
                if (viewGroup.getChildAt(i).getTag(R.string.href_link) != null) {
                    href = (String) viewGroup.getChildAt(i).getTag(R.string.href_link);
                }

                if (href != null && href.equals(resourceId)) {
                    if (viewGroup.getChildAt(i).getParent() != null) {
                        matchedView = (View) viewGroup.getChildAt(i).getParent();
                    } else {
                        matchedView = viewGroup.getChildAt(i);
                    }
                    break;
                }
            }
        }
        return matchedView;
    }


    /**
     * Searches for a view tagged with resourceId and keeps a fallback partial match. A partial
     * match is an identifier that contains partialResourceId or is contained in it, such as tag
     * "sec1" against partial "sec1-p2". A null partialResourceId makes resourceId serve both
     * tests. An exact match on a group or leaf returns at once, and so does a partially matching
     * group that ViewTagFinder.isSupportedView accepts.
     */
    protected View findViewByPartialResourceId(ViewGroup viewGroup, String resourceId, String partialResourceId) {
        if (partialResourceId == null) {
            partialResourceId = resourceId;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            String identifier = null;
            String className = null;
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                if (viewGroup.getChildAt(i).getTag(R.string.resource_id) != null) {
                    identifier = viewGroup.getChildAt(i).getTag(R.string.resource_id).toString();
                }
                // For groups only the resource_id tag counts; the caption and class name of a
                // bound element are checked only on leaves.
                if (identifier != null && (identifier.contains(partialResourceId) || partialResourceId.contains(identifier))) {
                    // Only the first partial match is kept, because partialMatchFound stays true
                    // afterwards.
                    if (!partialMatchFound) {
                        CiteLogger.info("LastLocation", "Partial Match VG = " + viewGroup.getChildAt(i));
                        partialMatchFound = true;
                        matchedView = viewGroup.getChildAt(i);
                    }
                    // Returns matchedView, which can be an earlier partial match rather than this
                    // group when one was already recorded.
                    if (ViewTagFinder.isSupportedView(viewGroup.getChildAt(i)))
                        return matchedView;
                }

                if (identifier != null && identifier.equals(resourceId)) {
                    matchedView = viewGroup.getChildAt(i);
                    return matchedView;
                } else {
                    // A group that is not an exact match is searched further even when it matched
                    // partially; the nested result is read back from matchedView.
                    findViewByPartialResourceId((ViewGroup) viewGroup.getChildAt(i), resourceId, partialResourceId);
                }
            } else {
                // Leaves use their resource_id first and fall back to the bound element's caption
                // and class name only without one, so a leaf with a resource_id never matches by
                // class name.
                if (viewGroup.getChildAt(i).getTag(R.string.resource_id) != null) {
                    identifier = (String) viewGroup.getChildAt(i).getTag(R.string.resource_id);
                    className = null;
                } else if (viewGroup.getChildAt(i).getTag(R.string.tag_element) != null) {
                    identifier = ((Element2) viewGroup.getChildAt(i).getTag(R.string.tag_element)).getCaption();
                    className = ((Element2) viewGroup.getChildAt(i).getTag(R.string.tag_element)).getClassName();
                }

                // && binds tighter than ||, so this holds when either the identifier or the class
                // name matches partially.
                if (identifier != null && (identifier.contains(partialResourceId) || partialResourceId.contains(identifier)) ||
                        className != null && (className.contains(partialResourceId) || partialResourceId.contains(className))) {
                    if (!partialMatchFound) {
                        CiteLogger.info("LastLocation", "Partial Match View = " + viewGroup.getChildAt(i));
                        partialMatchFound = true;
                        matchedView = viewGroup.getChildAt(i);
                    }
                }

                // Exact equality on identifier or class name replaces any partial match and ends
                // the search at this level.
                if ((identifier != null && identifier.equals(resourceId)) || (className != null && className.equals(resourceId))) {
                    matchedView = viewGroup.getChildAt(i);
                    return matchedView;
                }
            }
        }
        return matchedView;
    }

    /**
     * Same walk as findViewByHref but keyed on the img_src tag; a match stores the image's parent
     * group.
     */
    public View findViewByImageSource(ViewGroup viewGroup, String resourceId) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                findViewByImageSource((ViewGroup) viewGroup.getChildAt(i), resourceId);
            } else {
                String imageSource = null;
                if (viewGroup.getChildAt(i).getTag(R.string.img_src) != null) {
                    imageSource = (String) viewGroup.getChildAt(i).getTag(R.string.img_src);
                }

                if (imageSource != null && imageSource.equals(resourceId)) {
                    if (viewGroup.getChildAt(i).getParent() != null) {
                        matchedView = (View) viewGroup.getChildAt(i).getParent();
                    } else {
                        matchedView = viewGroup.getChildAt(i);
                    }
                    break;
                }
            }
        }
        return matchedView;
    }




    /**
     * Depth-first search for a leaf identified by its resource_id tag or, lacking one, by its
     * bound element's caption. The matching leaf itself, not its parent, goes to matchedView.
     * Groups are only descended into, never matched.
     */
    public View findViewByResourceId(ViewGroup viewGroup, String resourceId) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                findViewByResourceId((ViewGroup) viewGroup.getChildAt(i), resourceId);
            } else {
                String identifier = null;
                if (viewGroup.getChildAt(i).getTag(R.string.resource_id) != null) {
                    identifier = (String) viewGroup.getChildAt(i).getTag(R.string.resource_id);
                } else if (viewGroup.getChildAt(i).getTag(R.string.tag_element) != null) {
                    identifier = ((Element2) viewGroup.getChildAt(i).getTag(R.string.tag_element)).getCaption();
                }

                if (identifier != null && identifier.equals(resourceId)) {
                    matchedView = viewGroup.getChildAt(i);
                    break;
                }
            }
        }
        return matchedView;
    }

    /**
     * Like findViewByResourceId but also accepts a leaf whose element class name equals value; the
     * class name is read only when the leaf has no resource_id tag.
     */
    public View findViewByTextOrTag(ViewGroup viewGroup, String value) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                findViewByTextOrTag((ViewGroup) viewGroup.getChildAt(i), value);
            } else {
                String identifier = null;
                String className = null;
                if (viewGroup.getChildAt(i).getTag(R.string.resource_id) != null) {
                    identifier = (String) viewGroup.getChildAt(i).getTag(R.string.resource_id);
                } else if (viewGroup.getChildAt(i).getTag(R.string.tag_element) != null) {
                    identifier = ((Element2) viewGroup.getChildAt(i).getTag(R.string.tag_element)).getCaption();
                    className = ((Element2) viewGroup.getChildAt(i).getTag(R.string.tag_element)).getClassName();
                }

                if (identifier != null && identifier.equals(value) || className != null && className.equals(value)) {
                    matchedView = viewGroup.getChildAt(i);
                    break;
                }
            }
        }
        return matchedView;
    }

    /**
     * Clears matchedView first so an earlier search's result cannot come back from this lookup. On
     * a SelectableTextView it removes any selection in start..end, sets the color and theme mode,
     * then selects the range again. Other views are returned untouched, and null comes back when
     * nothing matched.
     */
    protected View applyHighlightToView(ViewGroup viewGroup, String resourceId, int color, int start, int end) {
        matchedView = null;
        View viewToHighlight = findViewByResourceId(viewGroup, resourceId);

        // Remove existing selection and draw new selection
        if (viewToHighlight instanceof SelectableTextView) {
            ((SelectableTextView) viewToHighlight).removeSelection(start, end);
            ((SelectableTextView) viewToHighlight).setDefaultSelectionColor(color);
            ((SelectableTextView) viewToHighlight).setThemeMode(mode);
            ((SelectableTextView) viewToHighlight).setCursorSelection(start, end);
            return viewToHighlight;
        }
        return viewToHighlight;
    }

    public static void applyHighlightToPositionStatic(BaseHolder holder,
                                                      ViewGroup recyclerView,
                                                      int position,
                                                      Context context,
                                                      ViewGroup superContainer,
                                                      RelativeLayout noteIndicatorContainer,
                                                      CITHighlight highlightData,
                                                      HighlightListener mHighlightListener) {
        // Runs the private per-position step on holder; that holder's flags, such as
        // flashcardsVisible, shape the icon, not those of the holder found at position.
        holder.applyHighlightToPosition(
                recyclerView, position, context, superContainer, noteIndicatorContainer, highlightData, mHighlightListener);
    }
    private void applyHighlightToPosition(ViewGroup groupOrRecycler,
                                          int position,
                                          Context context,
                                          ViewGroup superContainer,
                                          RelativeLayout noteIndicatorContainer,
                                          CITHighlight highlightData,
                                          HighlightListener mHighlightListener) {
        // groupOrRecycler is cast to RecyclerView without a check.
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder, and
        // then nothing happens.
        RecyclerView recycler = (RecyclerView) groupOrRecycler;
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            View targetView = holder.itemView;
            if (targetView != null) {
                // The found item's view is searched as a plain group, so its own child views get
                // the icon.
                applyFlashcardHighlight(context, (ViewGroup) targetView, superContainer,
                        noteIndicatorContainer, highlightData, mHighlightListener);
            }
        }
    }

    /**
     * Finds the leaf whose identifier equals, ignoring case, the highlight's first selected
     * resource id and adds a flashcard icon beside it in noteIndicatorContainer. A leaf's
     * identifier is its resource_id tag, or else its element's caption for a TextView or class
     * name for any other view. The selected resource id list must not be empty.
     */
    public void applyFlashcardHighlight(Context context,
                                        ViewGroup viewGroup,
                                        ViewGroup superContainer,
                                        RelativeLayout noteIndicatorContainer,
                                        CITHighlight highlightData,
                                        HighlightListener mHighlightListener) {
        // A RecyclerView with an adapter is not walked directly: one FlashcardHighlightTask per
        // adapter position is posted with no delay, and the method returns. Without an adapter its
        // current children are walked like any group.
        if (viewGroup instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) viewGroup;
            if (recycler.getAdapter() != null) {
                for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
                    viewGroup.postDelayed(
                            new FlashcardHighlightTask(this, viewGroup, i, context, superContainer, noteIndicatorContainer, highlightData, mHighlightListener),
                            0
                    );
                }
                return;
            }
        }

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                applyFlashcardHighlight(context, (ViewGroup) viewGroup.getChildAt(i),
                        superContainer, noteIndicatorContainer, highlightData, mHighlightListener);
            } else {
                String strResourceIdentifier = null;
                if (viewGroup.getChildAt(i).getTag(R.string.resource_id) != null) {
                    strResourceIdentifier = (String) viewGroup.getChildAt(i).getTag(R.string.resource_id);
                } else if (viewGroup.getChildAt(i).getTag(R.string.tag_element) != null) {
                    if (viewGroup.getChildAt(i) instanceof TextView) {
                        strResourceIdentifier =
                                ((Element2) viewGroup.getChildAt(i).getTag(R.string.tag_element)).getCaption();
                    } else {
                        strResourceIdentifier =
                                ((Element2) viewGroup.getChildAt(i).getTag(R.string.tag_element)).getClassName();
                    }
                }

                if ((strResourceIdentifier != null && strResourceIdentifier.equalsIgnoreCase(highlightData.getSelectedResourceIds().get(0)))) {
                    // The icon is built even when flashcards are hidden, only marked GONE so it
                    // takes no space.
                    ImageView flashcardIcon = new ImageView(context);

                    if (!flashcardsVisible) {
                        flashcardIcon.setVisibility(View.GONE);
                    }

                    flashcardIcon.setImageResource(R.drawable.ic_altair_flashcard);
                    flashcardIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.cite_flash_card_icon_background));
                    String accessibilityDesc = context.getResources().getString(R.string.flashcard_label);
                    setAccessibilityDescription(flashcardIcon, accessibilityDesc);
                    // Padding is in raw pixels, 10 on each side.
                    flashcardIcon.setPadding(10, 10, 10, 10);

                    View target = viewGroup.getChildAt(i);
                    // Placement is posted rather than done now; placeHighlightIcon reads the
                    // TextView's Layout and adds nothing while it is null.
                    if (target instanceof TextView) {
                        TextView textView = (TextView) target;
                        target.postDelayed(() -> placeHighlightIcon(textView, highlightData, superContainer,
                                noteIndicatorContainer, flashcardIcon), 0);
                    } else {
                        // Non-text views get the icon level with their own top edge.
                        target.postDelayed(() -> placeFlashcardIcon(target, superContainer,
                                noteIndicatorContainer, flashcardIcon), 0);
                    }

                    // A click passes this highlight to the listener's onHighlightSelected.
                    flashcardIcon.setOnClickListener(view -> notifyHighlightClick(mHighlightListener, highlightData, view));
                    // Stops scanning this group only; matching leaves in other groups each get
                    // their own icon.
                    break;
                }
            }
        }
    }

    /**
     * Runs the private per-position step on holder, so that holder's mode and socialPostsVisible
     * shape the badge.
     */
    public static void applySocialPostToPositionStatic(BaseHolder holder,
                                                      ViewGroup recyclerView,
                                                      int position,
                                                      Context context,
                                                      ViewGroup superContainer,
                                                      RelativeLayout noteIndicatorContainer,
                                                      CITHighlight highlightData,
                                                      HighlightListener mHighlightListener) {
        holder.applySocialPostToPosition(
                recyclerView, position, context, superContainer, noteIndicatorContainer, highlightData, mHighlightListener);
    }
    private void applySocialPostToPosition(ViewGroup groupOrRecycler,
                                          int position,
                                          Context context,
                                          ViewGroup superContainer,
                                          RelativeLayout noteIndicatorContainer,
                                          CITHighlight highlightData,
                                          HighlightListener mHighlightListener) {
        // The cast and null handling match applyHighlightToPosition: no laid-out holder at
        // position means no badge.
        RecyclerView recycler = (RecyclerView) groupOrRecycler;
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            View targetView = holder.itemView;
            if (targetView != null) {
                applySocialPostHighlight(context, (ViewGroup) targetView, superContainer,
                        noteIndicatorContainer, highlightData, mHighlightListener);
            }
        }
    }

    /**
     * Adds or extends a social post badge for the leaf matching, ignoring case, the highlight's
     * last selected resource id; leaf identifiers come from the same tags as in
     * applyFlashcardHighlight. Badges live in noteIndicatorContainer keyed by their resource_id
     * tag, so a second highlight on the same resource raises the existing badge's count instead of
     * adding a new one.
     */
    public void applySocialPostHighlight(Context context,
                                        ViewGroup viewGroup,
                                        ViewGroup superContainer,
                                        RelativeLayout noteIndicatorContainer,
                                        CITHighlight highlightData,
                                        HighlightListener mHighlightListener) {
        // Any RecyclerView ends the walk here: with an adapter one SocialPostHighlightTask is
        // posted per position, and without one nothing is done.
        if (viewGroup instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) viewGroup;
            if (recycler.getAdapter() != null) {
                for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
                    viewGroup.postDelayed(
                            new SocialPostHighlightTask(this, viewGroup, i, context, superContainer, noteIndicatorContainer, highlightData, mHighlightListener),
                            0
                    );
                }
            }
            return;
        }

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                applySocialPostHighlight(context, (ViewGroup) viewGroup.getChildAt(i),
                        superContainer, noteIndicatorContainer, highlightData, mHighlightListener);
            } else {
                String strResourceIdentifier = null;
                if (viewGroup.getChildAt(i).getTag(R.string.resource_id) != null) {
                    strResourceIdentifier = (String) viewGroup.getChildAt(i).getTag(R.string.resource_id);
                } else if (viewGroup.getChildAt(i).getTag(R.string.tag_element) != null) {
                    if (viewGroup.getChildAt(i) instanceof TextView) {
                        strResourceIdentifier =
                                ((Element2) viewGroup.getChildAt(i).getTag(R.string.tag_element)).getCaption();
                    } else {
                        strResourceIdentifier =
                                ((Element2) viewGroup.getChildAt(i).getTag(R.string.tag_element)).getClassName();
                    }
                }

                if ((strResourceIdentifier != null && strResourceIdentifier.equalsIgnoreCase(
                                                                  highlightData.getSelectedResourceIds().get(highlightData.getSelectedResourceIds().size() - 1)))) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Inflated without a parent, so it has no layout params until a placement
                    // method sets RelativeLayout params.
                    View socialPostView = inflater.inflate(R.layout.social_post_layout, null);

                    TextView tvSocialPostCommentCount = (TextView) socialPostView.findViewById(R.id.socialpostcommentcount);
                    LinearLayout linearLayout = (LinearLayout) socialPostView.findViewById(R.id.main_linearLayout);
                    ImageView socialPostIcon = (ImageView) socialPostView.findViewById(R.id.imagesocialicon);
                    int socialPostDrawable = R.drawable.ic_altair_social_post;
                    // Mode 3 uses the white icon variant and white count text; other modes use
                    // black count text.
                    if (mode == 3) {
                        socialPostDrawable = R.drawable.ic_altair_social_post_white;
                    }
                    socialPostIcon.setImageResource(socialPostDrawable);
                    socialPostIcon.setTag(R.string.tag_socialPostIcon);
                    // This resource_id tag is what addHighlightToSocialPost matches to find the
                    // badge for later highlights.
                    socialPostView.setTag(R.string.resource_id, strResourceIdentifier);
                    // Stays invisible until placement positions it, so it does not first appear at
                    // the container's top-left; it stays invisible if placement finds no Layout.
                    socialPostView.setVisibility(View.INVISIBLE);
                    tvSocialPostCommentCount.setTextColor(ContextCompat.getColor(context,
                            ( mode == 3 ? R.color.white : R.color.black)));
                    if (isSocialPostsVisible()) {
                        tvSocialPostCommentCount.setVisibility(View.VISIBLE);
                    }

                    boolean addSocialPosts = true;
                    // False means an existing badge for this resource took the highlight, so no
                    // new view is built.
                    addSocialPosts = addHighlightToSocialPost(strResourceIdentifier, noteIndicatorContainer, highlightData, context);

                    // A new badge starts with only this highlight, so its count reads 1; the same
                    // list object is stored as its tag_social_posts and grows in place later.
                    final ArrayList<CITHighlight> mSocialPosts = new ArrayList<>();
                    if (addSocialPosts) {
                        mSocialPosts.add(highlightData);
                        tvSocialPostCommentCount.setText("" + mSocialPosts.size());
                        socialPostView.setTag(R.string.tag_social_posts, mSocialPosts);
                        // An active highlight marks the badge active, which notifySocialPosts
                        // reports on click, and switches to the active background (sepia variant
                        // in mode 2, dark otherwise), white count and active icon.
                        if (highlightData.isSocialActiveState()) {
                            socialPostView.setTag(R.string.tag_social_posts_active, true);
                            linearLayout.setBackground(ContextCompat.getDrawable(context, (mode == 2 ? R.drawable.social_post_active_state_background_sepia : R.drawable.social_post_active_state_background_dark)));
                            tvSocialPostCommentCount.setTextColor(ContextCompat.getColor(context, R.color.white));
                            socialPostIcon.setImageResource(R.drawable.ic_active_social_icon);
                        }
                    } else {
                        break;
                    }

                    // attach the social post to the note indicator container
                    View target = viewGroup.getChildAt(i);
                    // Text targets are placed after a 100 ms delay against their last line; other
                    // views are aligned to their bottom edge with no delay. Either way the badge
                    // is added to the container at once and the container is tagged as the social
                    // post container.
                    if (target instanceof TextView) {
                        TextView anyText = (TextView) viewGroup.getChildAt(i);
                        TextView viewToHighlight = anyText;
                        viewToHighlight.postDelayed(
                                () -> placeSocialPostAbove(viewToHighlight, superContainer,
                                        socialPostView), 100);
                        noteIndicatorContainer.addView(socialPostView);
                        noteIndicatorContainer.setTag(R.string.tag_socialPostContainer);
                        setSocialPostAdded(true);
                    } else {
                        target.postDelayed(
                                () -> placeBelow(target, superContainer, socialPostView), 0);
                        noteIndicatorContainer.addView(socialPostView);
                        noteIndicatorContainer.setTag(R.string.tag_socialPostContainer);
                        setSocialPostAdded(true);
                    }
                    // A click reports the badge's current highlight list, including highlights
                    // that addHighlightToSocialPost appended later.
                    socialPostView.setOnClickListener(view -> notifySocialPosts(mHighlightListener, view));
                    break;
                }
            }
        }
    }

    /**
     * Looks through the container's children for a badge whose resource_id tag equals
     * resourceIdentifier, ignoring case. On the first such badge it appends the highlight to the
     * stored list, refreshes the count and active look, and returns false. With no such badge it
     * returns true. For example, a badge holding 2 highlights shows 3 after one more is added.
     */
    private boolean addHighlightToSocialPost(String resourceIdentifier, RelativeLayout noteIndicatorContainer, CITHighlight highlightData, Context context) {
        boolean addSocialPosts = true;
        for (int k = 0; k < noteIndicatorContainer.getChildCount(); k++) {
            View socialpostView = noteIndicatorContainer.getChildAt(k);
            String resourceIdentifierSocialpost = (String) socialpostView.getTag(R.string.resource_id);
            if (resourceIdentifierSocialpost != null) {
                if (resourceIdentifierSocialpost.equalsIgnoreCase(resourceIdentifier)) {
                    ArrayList<CITHighlight> socialPosts = (ArrayList<CITHighlight>) socialpostView.getTag(R.string.tag_social_posts);
                    if (socialPosts != null) {
                        socialPosts.add(highlightData);
                        socialpostView.setTag(R.string.tag_social_posts, socialPosts);
                        // The counter and active look update only when the stored view is a
                        // LinearLayout; otherwise only the list grows.
                        if (socialpostView instanceof LinearLayout) {
                            TextView tvHighlightCounter = (TextView) socialpostView.findViewById(R.id.socialpostcommentcount);
                            tvHighlightCounter.setText("" + socialPosts.size());
                            if (highlightData.isSocialActiveState()) {
                                socialpostView.setTag(R.string.tag_social_posts_active, true);
                                ImageView socialPostIcon = (ImageView) socialpostView.findViewById(R.id.imagesocialicon);
                                socialPostIcon.setTag(R.string.tag_socialPostIcon);
                                tvHighlightCounter.setTextColor(ContextCompat.getColor(context, R.color.white));
                                // Here the active background goes on the badge view itself, while
                                // a new badge sets it on its inner main_linearLayout.
                                socialpostView.setBackground(ContextCompat.getDrawable(context, (mode == 2 ? R.drawable.social_post_active_state_background_sepia : R.drawable.social_post_active_state_background_dark)));
                                socialPostIcon.setImageResource(R.drawable.ic_active_social_icon);
                            }
                        }
                    }
                    // Returns false even when the badge had no stored list, so a matching badge
                    // always prevents a new one.
                    addSocialPosts = false;
                    break;
                }
            }
        }
        return addSocialPosts;
    }

    /**
     * Styles a view from an element only when the element names either a content URN and content
     * type, or a heading and subheading text. The second case clears the hidden flag first, so
     * applyElementStyle builds its name from heading and subheading. With neither pair the
     * background becomes transparent and padding zero. A null view does nothing; the element must
     * not be null.
     */
    public void applyElementStyleOrReset(View view, Element2 element) {
        if (view != null) {
            if (!TextUtils.isEmpty(element.getContentUrn()) && !TextUtils.isEmpty(element.getContentType())) {
                this.applyElementStyle(view, element);
            } else if (!TextUtils.isEmpty(element.getHeadingText()) && !TextUtils.isEmpty(element.getSubheadingText())) {
                element.setHidden(false);
                this.applyElementStyle(view, element);
            } else {
                view.setBackgroundColor(0);
                view.setPadding(0, 0, 0, 0);
            }

        }
    }

    /**
     * Resolves a style for the element and copies its background, margins and padding onto the
     * view. Hidden elements use contentType.normalizedUrn.ASIDE, and others use
     * headingText.normalizedSubheading. The mode and design name from resolveDesignStyleName is
     * tried first, with the plain name as fallback.
     */
    private void applyElementStyle(View view, Element2 element) {
        Context context = view.getContext();
        String styleName;
        if (element.isHidden()) {
            styleName = element.getContentType() + "." + ViewUtils.normalizeClassName(element.getContentUrn()) + ".ASIDE";
        } else {
            styleName = element.getHeadingText() + "." + ViewUtils.normalizeClassName(element.getSubheadingText());
        }

        String designStyleName = resolveDesignStyleName(styleName);
        int resId = context.getResources().getIdentifier(designStyleName, "style", context.getPackageName());
        // getIdentifier returns 0 when no style has that name, so a missing themed variant falls
        // back to the base style.
        if (resId <= 0) {
            resId = context.getResources().getIdentifier(styleName, "style", context.getPackageName());
        }

        TypedArray attributes = context.obtainStyledAttributes(resId, new int[]{
                android.R.attr.background,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom,
        });

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Left, top and right margins keep their current values when the style does not set them.
        lp.leftMargin = attributes.getDimensionPixelSize(1, lp.leftMargin);
        lp.topMargin = attributes.getDimensionPixelSize(2, lp.topMargin);
        lp.rightMargin = attributes.getDimensionPixelSize(3, lp.rightMargin);

        TypedArray paddingAttributes = context.obtainStyledAttributes(resId, new int[]{
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingBottom,
                android.R.attr.paddingRight,
        });
        // The padding array lists bottom before right, so index 2 is bottom and 3 is right.
        int paddingLeft = paddingAttributes.getDimensionPixelSize(0, 0);
        int paddingTop = paddingAttributes.getDimensionPixelSize(1, 0);
        int paddingRight = paddingAttributes.getDimensionPixelSize(3, 0);
        int paddingBottom = 0;
        // A disabled element gets no bottom margin and no bottom padding. An enabled one takes
        // both from the style, with bottom padding defaulting to 0 and bottom margin to its
        // current value.
        if (element.isEnabled()) {
            lp.bottomMargin = attributes.getDimensionPixelSize(4, lp.bottomMargin);
            paddingBottom = paddingAttributes.getDimensionPixelSize(2, 0);
        } else {
            lp.bottomMargin = 0;
        }
        paddingAttributes.recycle();
        // These element types keep their own padding
        if (!(element instanceof BlockQuoteElement || element instanceof GroupElement
                || element instanceof LearningObjective)) {
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        // Matching this one sidebar style sets the holder's stored position to 1, which
        // getItemPosition then returns.
        if (resId == R.style.Mojo_Sepia_asideSidebarFeature_ASIDE) {
            position = 1;
        }
        view.setLayoutParams(lp);
        view.requestLayout();
        // A style without a background yields null here, which clears any earlier background.
        view.setBackground(attributes.getDrawable(0));

        attributes.recycle();
        // Text views record their current text size as the default font size, then get the mode's
        // text color.
        if (view instanceof TextView) {
            TextView anyText = (TextView) view;
            if (view instanceof MathMlTextView) { // apply default font size to MathML TextView
                ((MathMlTextView) view).setDefaultFontSize(anyText.getTextSize());
            } else if (view instanceof SelectableTextView) {
                ((SelectableTextView) view).setDefaultFontSize(anyText.getTextSize());
            }
            applyTextColor(anyText, styleName);
        }
    }

    /**
     * Parses the element's HTML, lets a list hint replace that parse with a marker-prefixed one,
     * builds the final spannable through ViewUtils.buildSpannable and trims trailing whitespace.
     * It then resolves tagName.normalizedClassName2 as a style resource and applies padding,
     * margins, line spacing, appearance, text color and font family to the view.
     */
    public void setHtmlText(TextView view, TextElement2 item) {
        Spanned htmlText = null;
        // The flag-taking overload exists from API 24; older levels use the two-argument form with
        // the same tag handler.
        if (Build.VERSION.SDK_INT >= 24) {
            htmlText = Html.fromHtml(item.getText() != null? item.getText().trim(): "",
                    Html.FROM_HTML_MODE_LEGACY, null, new StrikeCodeTagHandler());
        } else {
            htmlText = Html.fromHtml(item.getText() != null? item.getText().trim(): "",
                    null, new StrikeCodeTagHandler());
        }
        // A list hint replaces that first parse with marker plus untrimmed text, using the same
        // call on every API level. getMaxLength serves as the ordinal. For example, 3 with the
        // Number hint gives "3.&nbsp;" followed by the text.
        if("Bulleted".equalsIgnoreCase(item.getHint())){
            htmlText = Html.fromHtml("\u2022&nbsp;&nbsp;" + item.getText(),null, new StrikeCodeTagHandler());
        }else if("listItemNumeroUnoNumber".equalsIgnoreCase(item.getHint())){
            htmlText = Html.fromHtml(item.getMaxLength() + ".&nbsp;" + item.getText(),null, new StrikeCodeTagHandler());
        }else if("listItemNumeroUnoUpperRoman".equalsIgnoreCase(item.getHint())){
            htmlText = Html.fromHtml(RomanNumerals.toRoman(item.getMaxLength()) + ".&nbsp;" + item.getText(),null, new StrikeCodeTagHandler());
        }else if("listItemNumeroUnoUpperAlpha".equalsIgnoreCase(item.getHint())){
            htmlText = Html.fromHtml(ParseUtils.toUpperLetter(item.getMaxLength()) + ".&nbsp;" + item.getText(),null, new StrikeCodeTagHandler());
        }else if("listItemNumeroUnoLowerAlpha".equalsIgnoreCase(item.getHint())){
            htmlText = Html.fromHtml(ParseUtils.toLowerLetter(item.getMaxLength()) + ".&nbsp;" + item.getText(),null, new StrikeCodeTagHandler());
        }else if("listItemNumeroUnoNone".equalsIgnoreCase(item.getHint())){
            htmlText = Html.fromHtml(Html.fromHtml("&nbsp;&nbsp;") + item.getText(),null, new StrikeCodeTagHandler());
        }
        Context context = view.getContext();
        view.setText(ViewUtils.trimTrailingWhitespace(ViewUtils.buildSpannable(context, item.getText(), item.getClassName2(), styleConfig, mode, htmlText, design)),
                                                      TextView.BufferType.SPANNABLE);
        String styleName = item.getTagName() + "." + ViewUtils.normalizeClassName(item.getClassName2());
        // Resource names cannot contain spaces, so they are removed and a class list such as "P.a
        // b" becomes "P.ab".
        styleName = styleName.replace(" ", "");
        // The checks run on a lowercased copy while the name keeps its case. Button widget names
        // get the mode and design rewrite; names containing a.divwidget get it too, then an "A."
        // prefix. For example A.divWidgetX in mode 3 with DESIGN_1 becomes Night.divWidgetX, then
        // A.Night.divWidgetX.
        if (styleName.toLowerCase().contains("buttonwidget")) {
            styleName = resolveDesignStyleName(styleName);
        } else if (styleName.toLowerCase().contains("a.divwidget")) {
            styleName = resolveDesignStyleName(styleName);
            styleName = "A." + styleName;
        }
        // With no style of that name, resolveStyle picks a default by tag name.
        int resId = context.getResources().getIdentifier(styleName, "style", context.getPackageName());
        if (resId <= 0) {
            resId = resolveStyle(context, item.getTagName());
        }
        applyTextStyle(context, view, resId, styleName, item);
        // Two class names center the text horizontally; other views keep whatever gravity they
        // had.
        if ("buttonWidgetGraph".equalsIgnoreCase(item.getClassName2()) ||
                "paragraphNumeroUno centerFigMath mathml".equalsIgnoreCase(item.getClassName2())) {
            view.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // The appearance is applied after padding and margins; applyTextColor runs after it so the
        // mode's color replaces any color the appearance sets.
        TextViewCompat.setTextAppearance(view, resId);
        // The default font size is recorded after the appearance, so it is the style's size.
        if (view instanceof MathMlTextView) { // apply default font size to MathML TextView
            ((MathMlTextView) view).setDefaultFontSize(view.getTextSize());
        } else if (view instanceof SelectableTextView) {
            ((SelectableTextView) view).setDefaultFontSize(view.getTextSize());
        }
        applyTextColor((TextView) view, styleName);
        ViewUtils.applyFontFamily(context, view);
    }
    /**
     * Splits a list item into a marker view and a MathML body. Bullet and square hints show the
     * marker in view, while numbered, roman, alphabetic, heading3 and learning objective hints
     * hide view and put the label, wrapped in a colored bold font tag, at the start of the body.
     * The styleName argument picks the style family, and "TextViewHolder" leaves the marker view
     * unstyled.
     */
    public void setListMarkerText(TextView view, MathMlTextView mathMlTextView, TextElement2 item, String styleName) {
        String currentText = null;
        if (item.getText() != null) {
            currentText = item.getText().trim();
        } else {
            currentText = "";
        }

        // The decoration width is the digit count of the number plus 2: 12 gives 4 and 7 gives 3.
        // Zero or negative numbers leave it unchanged.
        if(item.getMaxLength()>0){
            mathMlTextView.setDecorationValue(String.valueOf(item.getMaxLength()).length()+2);
        }
        
        if("Bulleted".equalsIgnoreCase(item.getHint())){
            view.setText(Html.fromHtml("\u2022&nbsp;"));
            mathMlTextView.setContentWithSpanned(buildSpannedText(mathMlTextView.getContext(), currentText), item, styleConfig, mode);
        }else if("list-style-type:square".equalsIgnoreCase(item.getHint())){
            view.setText(Html.fromHtml("\u25aa&nbsp;"));
            mathMlTextView.setContentWithSpanned(buildSpannedText(mathMlTextView.getContext(), currentText), item, styleConfig, mode);
        }else if("listItemNumeroUnoNumber".equalsIgnoreCase(item.getHint()) ||
                "listItemNummerEinsNumber".equalsIgnoreCase(item.getHint())) {
            // Each label branch accepts both the NumeroUno and the NummerEins spelling of its
            // hint.
            view.setVisibility(View.GONE);
            // For number 3 this builds the font tag, 3, then </b></font>.&nbsp; and the trimmed
            // text; the closing tags end the bold and font opened by getNumberFontTag.
            mathMlTextView.setContentWithSpanned(buildSpannedText(mathMlTextView.getContext(),
                    getNumberFontTag() + item.getMaxLength() + "</b></font>.&nbsp;" + currentText),
                    item,
                    styleConfig, mode);
        }else if("listItemNumeroUnoUpperRoman".equalsIgnoreCase(item.getHint()) ||
                "listItemNummerEinsUpperRoman".equalsIgnoreCase(item.getHint())){
            view.setVisibility(View.GONE);
            mathMlTextView.setContentWithSpanned(buildSpannedText(mathMlTextView.getContext(),
                    getNumberFontTag() + RomanNumerals.toRoman(item.getMaxLength()) + "</b></font>.&nbsp;" + currentText),
                    item,
                    styleConfig, mode);
        }else if("listItemNumeroUnoLowerRoman".equalsIgnoreCase(item.getHint()) ||
                "listItemNummerEinsLowerRoman".equalsIgnoreCase(item.getHint())){
            view.setVisibility(View.GONE);
            mathMlTextView.setContentWithSpanned(buildSpannedText(mathMlTextView.getContext(),
                    getNumberFontTag()+ RomanNumerals.toRoman(item.getMaxLength()).toLowerCase() + "</b></font>.&nbsp;" + currentText),
                    item,
                    styleConfig, mode);
        }else if("listItemNumeroUnoUpperAlpha".equalsIgnoreCase(item.getHint()) ||
                "listItemNummerEinsUpperAlpha".equalsIgnoreCase(item.getHint())){
            view.setVisibility(View.GONE);
            mathMlTextView.setContentWithSpanned(buildSpannedText(mathMlTextView.getContext(),
                    getNumberFontTag() + ParseUtils.toUpperLetter(item.getMaxLength()) + "</b></font>.&nbsp;" + currentText),
                    item,
                    styleConfig, mode);
        }else if("listItemNumeroUnoLowerAlpha".equalsIgnoreCase(item.getHint()) ||
                "listItemNummerEinsLowerAlpha".equalsIgnoreCase(item.getHint())){
            view.setVisibility(View.GONE);
            mathMlTextView.setContentWithSpanned(buildSpannedText(mathMlTextView.getContext(),
                    getNumberFontTag()+ ParseUtils.toLowerLetter(item.getMaxLength()) + "</b></font>.&nbsp;" + currentText),
                    item,
                    styleConfig, mode);
        }else if("listItemNumeroUnoNone".equalsIgnoreCase(item.getHint()) ||
                "listItemNummerEinsNone".equalsIgnoreCase(item.getHint())){
            view.setVisibility(View.GONE);
            // The None hints hide the marker and show the text with no label.
            mathMlTextView.setContentWithSpanned(buildSpannedText(mathMlTextView.getContext(), currentText), item, styleConfig, mode);
        }else if(item.getClassName2()!=null && (item.getClassName2().contains("ASIDEBAR")||item.getClassName2().contains("SIDEBAR") ||
                item.getClassName2().contains("WORKED_EXAMPLE") || item.getClassName2().contains("TACTIC") || "pullQuoteNumeroUno".equalsIgnoreCase(item.getClassName2()))) {
            // Sidebar, worked example, tactic and pull quote classes leave view untouched. Only a
            // pull quote outside TextViewHolder gets its body set here; the others keep the body
            // they already have.
            if(!styleName.equals("TextViewHolder") && "pullQuoteNumeroUno".equalsIgnoreCase(item.getClassName2())){
                mathMlTextView.setContentWithSpanned(buildSpannedText(mathMlTextView.getContext(), currentText), item, styleConfig, mode);
            }
        }else if("heading3NummerEins".equalsIgnoreCase(item.getHint())){
            // The heading and learning objective hints label with getLabel4 instead of the number,
            // and learning objectives use their own color tag.
            view.setVisibility(View.GONE);
            mathMlTextView.setContentWithSpanned(buildSpannedText(mathMlTextView.getContext(),
                    getNumberFontTag()+ item.getLabel4() + "</b></font>.&nbsp;" + currentText),
                    item,
                    styleConfig, mode);
        }else if("paragraphLearningObjective".equalsIgnoreCase(item.getHint())){
            view.setVisibility(View.GONE);
            mathMlTextView.setContentWithSpanned(buildSpannedText(mathMlTextView.getContext(),
                    getLearningObjectiveFontTag()+ item.getLabel4() + "</b></font>.&nbsp;" + currentText),
                    item,
                    styleConfig, mode);
        }

        Context context = mathMlTextView.getContext();
        String styleName1;
        // The second style name depends on the caller's styleName: SIDEBAR prefixes the normalized
        // class, learning objectives pick H3 or P by class, the two show-hide texts use fixed
        // names, and anything else uses tagName.normalizedClassName2.
        if (styleName.equals("SIDEBAR")) {
            styleName1 = "SIDEBAR." + ViewUtils.normalizeClassName(item.getClassName2());
        }else if (styleName.equals("divLearningObjectives")) {//learningObjective
            if ("heading3NummerEins".equalsIgnoreCase(item.getClassName2())) {
                styleName1 = "H3." + item.getClassName2();
            } else {
                styleName1 = "P." + item.getClassName2();
            }
        } else if (styleName.equals("divWidgetShowHideQuestionText")) { // Question
            styleName1 = "P.divWidgetShowHideQuestionText";
        } else if (styleName.equals("divWidgetShowHideAnswerText")) {// Answer
            styleName1 = "P.divWidgetShowHideAnswerText";
        } else {
            styleName1 = item.getTagName() + "." + ViewUtils.normalizeClassName(item.getClassName2());
        }
        if (styleName1 != null) {
            styleName1 = styleName1.replace(" ", "");
        }
        int resId = context.getResources().getIdentifier(styleName1, "style", context.getPackageName());
        if (resId <= 0) {
            resId = resolveStyle(context, item.getTagName());
        }
        // Padding, margins and appearance go on the body, followed by its font family and a
        // mode-specific background from applyStyleBackground.
        applyTextStyle(context, mathMlTextView, resId, styleName1, item);
        TextViewCompat.setTextAppearance(mathMlTextView, resId);
        ViewUtils.applyFontFamily(context, mathMlTextView);
        applyStyleBackground(context, mathMlTextView, styleName1);
        // Outside TextViewHolder the marker view gets the same style, appearance, font and color
        // as the body.
        if(!styleName.equals("TextViewHolder")){
            applyTextStyle(context, view, resId, styleName1, item);
            TextViewCompat.setTextAppearance(view, resId);
            ViewUtils.applyFontFamily(context, view);
            applyTextColor( (TextView) view, styleName1);
        }

        // One class name centers the body; every other item is set to NO_GRAVITY explicitly.
        if ("pearson-component pdf".equalsIgnoreCase(item.getClassName2())) {
            mathMlTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            mathMlTextView.setGravity(Gravity.NO_GRAVITY);
        }
        // A transparent highlight color hides the platform's selection tint on this view.
        mathMlTextView.setHighlightColor(Color.TRANSPARENT);

        // apply default font size to MathML TextView
        mathMlTextView.setDefaultFontSize(mathMlTextView.getTextSize());
        // Color is applied last so it overrides the color from the appearance.
        applyTextColor(mathMlTextView, styleName1);
    }


    /**
     * Converts HTML to a spannable with no class name, using the holder's style config, mode and
     * design.
     */
    private Spanned buildSpannedText(Context context, String currentText) {
        return ViewUtils.buildSpannableFromHtml(context, currentText, null, styleConfig, mode, getDesign());
    }

    // Opening tag used to color list numbers for the current design and mode
    private String getNumberFontTag() {
        // Mode 2 takes a tag chosen by design, where designs other than DESIGN_1 reuse the light
        // tag; mode 3 has one tag for all designs; any other mode, including the initial 0, gets
        // the light tag. Callers close it with </b></font>.
        String fontTag = "<font color='#1C222E'><b>";
        String sepiaFontTag = getDesign() == DesignVariant.DESIGN_1 ? "<font color='#673403'><b>" : "<font color='#1C222E'><b>";
        if (mode == 2) {
            fontTag = sepiaFontTag;
        } else if (mode == 3) {
            fontTag = "<font color='#FEFEFE'><b>";
        }
        return fontTag;
    }

    // Opening tag used to color learning objective numbers for the current design and mode
    private String getLearningObjectiveFontTag() {
        // Picks one of three tags per design for each of light, sepia and night. For every design
        // other than DESIGN_1 the sepia tag equals the light tag, while DESIGN_1 has a separate
        // sepia color. Modes other than 2 and 3 get the light tag.
        String sepiaFontTag = "<font color='#6D0176'><b>";
        String fontTag = getDesign() == DesignVariant.DESIGN_1 ? "<font color='#007fa3'><b>"
                : getDesign() == DesignVariant.DESIGN_2 ? "<font color='#6D0176'><b>" : "<font color='#005F79'><b>";
        if (getDesign() == DesignVariant.DESIGN_1) {
            sepiaFontTag = "<font color='#9F1800'><b>";
        } else if (getDesign() != DesignVariant.DESIGN_2) {
            sepiaFontTag = "<font color='#005F79'><b>";
        }
        String nightFontTag = getDesign() == DesignVariant.DESIGN_1 ? "<font color='#9EC5FF'><b>"
                : getDesign() == DesignVariant.DESIGN_2 ? "<font color='#8EF8EE'><b>" : "<font color='#A1EBFF'><b>";
        if (mode == 2) {
            fontTag = sepiaFontTag;
        } else if (mode == 3) {
            fontTag = nightFontTag;
        }
        return fontTag;
    }


    /**
     * The element a text view of a nested list shows: the one bound to it as its tag_element, else
     * the group's block whose resource id the view holds (null when none does).
     */
    public app.content.ContentBase findElementForView(View view, app.content.ElementGroup group) {
        Object tagged = view != null ? view.getTag(R.string.tag_element) : null;
        if (tagged instanceof app.content.ContentBase) {
            return (app.content.ContentBase) tagged;
        }
        if (group != null && view instanceof SelectableTextView) {
            String resourceId = ((SelectableTextView) view).getResourceId();
            // Blocks are checked in order and the first with an equal resource id wins; a null
            // resource id matches nothing.
            for (app.content.ItemBlock block : group.getBlocks()) {
                if (resourceId != null && resourceId.equals(block.getResourceid())) {
                    return block;
                }
            }
        }
        return null;
    }

    /**
     * Rows shown as one card (highlight mode): the first row gets the card's top corners, the last
     * its bottom corners, a single row all four, rows in between none. positionType is
     * ContentAdapter's 1 first, 2 middle, 3 last, 4 only.
     */
    public void applyRoundedBackground(boolean rounded, int positionType) {
        if (!rounded) {
            return;
        }
        if (positionType == 1) {
            itemView.setBackgroundResource(R.drawable.altair_rounded_top_corner);
        } else if (positionType == 3) {
            itemView.setBackgroundResource(R.drawable.altair_rounded_bottom_corner);
        } else if (positionType == 4) {
            itemView.setBackgroundResource(R.drawable.altair_rounded_corner);
        } else {
            itemView.setBackground(null);
        }
    }

    /**
     * Copies background, margins and padding as applyElementStyle does, but the style name is
     * tagName.normalizedClassName2 and padding is applied whatever the element type.
     * bindBlockquote styles its quote container from the outer item this way.
     */
    public void applyBlockStyle(View view, Element2 element) {
        Context context = view.getContext();
        String styleName = element.getTagName() + "." + ViewUtils.normalizeClassName(element.getClassName2());
        String designStyleName = resolveDesignStyleName(styleName);
        int resId = context.getResources().getIdentifier(designStyleName, "style", context.getPackageName());
        if (resId <= 0) {
            resId = context.getResources().getIdentifier(styleName, "style", context.getPackageName());
        }

        TypedArray attributes = context.obtainStyledAttributes(resId, new int[]{
                android.R.attr.background,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom,
        });

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = attributes.getDimensionPixelSize(1, lp.leftMargin);
        lp.topMargin = attributes.getDimensionPixelSize(2, lp.topMargin);
        lp.rightMargin = attributes.getDimensionPixelSize(3, lp.rightMargin);

        TypedArray paddingAttributes = context.obtainStyledAttributes(resId, new int[]{
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingBottom,
                android.R.attr.paddingRight,
        });
        int paddingLeft = paddingAttributes.getDimensionPixelSize(0, 0);
        int paddingTop = paddingAttributes.getDimensionPixelSize(1, 0);
        int paddingRight = paddingAttributes.getDimensionPixelSize(3, 0);
        // Bottom margin and padding come from the style only for enabled elements; disabled ones
        // get 0.
        int paddingBottom = 0;
        if (element.isEnabled()) {
            lp.bottomMargin = attributes.getDimensionPixelSize(4, lp.bottomMargin);
            paddingBottom = paddingAttributes.getDimensionPixelSize(2, 0);
        } else {
            lp.bottomMargin = 0;
        }
        paddingAttributes.recycle();
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        view.setLayoutParams(lp);
        view.requestLayout();
        view.setBackground(attributes.getDrawable(0));

        attributes.recycle();
        if (view instanceof TextView) {
            TextView anyText = (TextView) view;
            if (view instanceof MathMlTextView) { // apply default font size to MathML TextView
                ((MathMlTextView) view).setDefaultFontSize(anyText.getTextSize());
            } else if (view instanceof SelectableTextView) {
                ((SelectableTextView) view).setDefaultFontSize(anyText.getTextSize());
            }
            applyTextColor(anyText, styleName);
        }
    }

    /**
     * Copies only the background of the named style, trying the mode and design name first and the
     * plain one second, then records the text size and applies the mode color for text views.
     */
    protected void applyBackgroundStyle(View view, String styleName) {
        Context context = view.getContext();
        String designStyleName = resolveDesignStyleName(styleName);
        int resId = context.getResources().getIdentifier(designStyleName, "style", context.getPackageName());

        if (resId <= 0) {
            resId = context.getResources().getIdentifier(styleName, "style", context.getPackageName());
        }

        TypedArray attributes = context.obtainStyledAttributes(resId, new int[]{
                android.R.attr.background
        });
        view.setBackground(attributes.getDrawable(0));

        attributes.recycle();
        if (view instanceof TextView) {
            TextView anyText = (TextView) view;
            if (view instanceof MathMlTextView) { // apply default font size to MathML TextView
                ((MathMlTextView) view).setDefaultFontSize(anyText.getTextSize());
            } else if (view instanceof SelectableTextView) {
                ((SelectableTextView) view).setDefaultFontSize(anyText.getTextSize());
            }
            applyTextColor( anyText, styleName);
        }
    }

    /**
     * Builds a mode and design prefixed name and sets only that style's background on the MathML
     * view. Unlike resolveDesignStyleName, light mode with DESIGN_1 also drops the first name
     * part, so P.paragraphX becomes paragraphX; mode 2 with DESIGN_2 gives Mojo.Sepia.paragraphX.
     * If that style is missing, the unprefixed name is used.
     */
    private void applyStyleBackground(Context context, MathMlTextView textView, String styleName) {
        String newStyleName = null;
        if (mode == 2) {
            String[] style = TextUtils.split(styleName, "\\.");
            if (style != null && style.length > 0) {

                if (getDesign() == DesignVariant.DESIGN_1) {
                    newStyleName = "Sepia." + joinStyleParts(style);
                } else if (getDesign() == DesignVariant.DESIGN_2) {
                    newStyleName = "Mojo.Sepia." + joinStyleParts(style);
                } else {
                    newStyleName = "Global.Sepia." + joinStyleParts(style);
                }
            } else {
                newStyleName = styleName;
            }
        } else if (mode == 3) {
            String[] style = TextUtils.split(styleName, "\\.");
            if (style != null && style.length > 0) {
                if (getDesign() == DesignVariant.DESIGN_1) {
                    newStyleName = "Night." + joinStyleParts(style);
                } else if (getDesign() == DesignVariant.DESIGN_2) {
                    newStyleName = "Mojo.Night." + joinStyleParts(style);
                } else {
                    newStyleName = "Global.Night." + joinStyleParts(style);
                }
            } else {
                newStyleName = styleName;
            }
        } else {
            String[] style = TextUtils.split(styleName, "\\.");
            if (style != null && style.length > 0) {
                if (getDesign() == DesignVariant.DESIGN_1) {
                    newStyleName = joinStyleParts(style);
                } else if (getDesign() == DesignVariant.DESIGN_2) {
                    newStyleName = "Mojo." + joinStyleParts(style);
                } else {
                    newStyleName = "Global." + joinStyleParts(style);
                }
            } else {
                newStyleName = styleName;
            }
        }
        int resId = context.getResources().getIdentifier(newStyleName, "style", context.getPackageName());

        if (resId <= 0) {
            resId = context.getResources().getIdentifier(styleName, "style", context.getPackageName());
        }

        TypedArray attributes = context.obtainStyledAttributes(resId, new int[]{
                android.R.attr.background,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom
        });
        textView.setBackground(attributes.getDrawable(0));
        attributes.recycle();
    }

    /**
     * Sums getTop from view up through its ancestors until reaching the view whose parent is
     * limitingParent, giving the view's top inside limitingParent. For example, a view 40 px down
     * in a group that sits 100 px down in the container gives 140. A null view gives 0.
     */
    private int getTopOffset(View view, View limitingParent) {
        if (view == null) {
            return 0;
        } else if (view.getParent() == limitingParent) {
            return view.getTop();
        } else {
            return view.getTop() + getTopOffset((View) view.getParent(), limitingParent);
        }
    }

    /**
     * topMargin is the target's height plus the summed offset (which includes the target's own
     * top), minus the arrow height. For example, 300 + 100 - 40 gives 360.
     */
    private void placeBelow(final View targetView,
                            final ViewGroup superContainer,
                            final View arrow) {
        // Heights and offsets are read when this posted callback runs, so they reflect the layout
        // at that time.
        int topOffset = getTopOffset(targetView, superContainer);

        int arrowHeight = arrow.getHeight();
        int arrowY = targetView.getHeight() + topOffset - arrowHeight;
        RelativeLayout.LayoutParams arrowLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.topMargin = arrowY;

        arrow.setLayoutParams(arrowLayoutParams);

        arrow.setVisibility(View.VISIBLE); //show the arrow
    }

    /**
     * Adds the icon at the top of the text line holding the highlight's start offset, in the
     * container's coordinates. For example, a start on a line whose top is 60 px, in a view 200 px
     * down, gives a top margin of 260. Does nothing while the TextView has no Layout.
     */
    private void placeHighlightIcon(final TextView view,
                                    final CITHighlight highlightData,
                                    final ViewGroup superContainer,
                                    final RelativeLayout noteIndicatorContainer,
                                    final ImageView indicatorImage) {

        Layout layout = view.getLayout();
        if (layout != null) {
            int topOffset = getTopOffset(view, superContainer);
            // getLineForOffset maps the character offset to the line that contains it.
            int line = layout.getLineForOffset(highlightData.getStartOffsetValue());
            int baseline = layout.getLineTop(line);

            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = baseline + topOffset;

            noteIndicatorContainer.addView(indicatorImage, lp);
        }
    }

    /**
     * Places the badge so its bottom lines up with the bottom of the text's last line. For
     * example, a last line ending 180 px into a view that starts 100 px down, with a 48 px badge,
     * gives 280 - 48 = 232. A result of 0 or less leaves the top margin at 0. Without a Layout
     * nothing happens and the badge stays invisible.
     */
    private void placeSocialPostAbove(final TextView view,
                                      final ViewGroup superContainer,
                                      final View socialPostView) {

        Layout layout = view.getLayout();
        if (layout != null) {
            int height = 0;
            int topOffset = getTopOffset(view, superContainer);
            int line = layout.getLineCount() - 1;
            Rect bounds = new Rect();
            view.getLineBounds(line, bounds);
            height = bounds.bottom + topOffset;

            // If the badge has not been measured its height reads 0 and its top lands on the line
            // bottom.
            int socialPostViewHeight = socialPostView.getHeight();
            int socialPostViewY = height - socialPostViewHeight;
            RelativeLayout.LayoutParams socialPostViewLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(socialPostViewY>0) {
                socialPostViewLayoutParams.topMargin = socialPostViewY;
            }
            socialPostView.setLayoutParams(socialPostViewLayoutParams);

            socialPostView.setVisibility(View.VISIBLE); //show the social post
        }
    }

    /**
     * Adds the icon level with the view's top inside the container.
     */
    private void placeFlashcardIcon(final View view,
                                    final ViewGroup superContainer,
                                    final RelativeLayout noteIndicatorContainer,
                                    final ImageView indicatorImage) {
        // The summed offset already includes the view's own top.
        int topOffset = getTopOffset(view, superContainer);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topOffset;

        noteIndicatorContainer.addView(indicatorImage, lp);
    }

    /**
     * Gives the list layout new LinearLayout params, matching the parent's width and wrapping its
     * height, so margins the style does not set become 0 rather than keeping old values. Spaces
     * are stripped from the mode and design name but not from the fallback name.
     */
    public void applyListStyle(Element2 item, LinearLayout linearLayout, String styleName) {
        Context context = linearLayout.getContext();
        String designStyleName = resolveDesignStyleName(styleName);
        if (designStyleName != null) {
            designStyleName = designStyleName.replace(" ", "");
        }

        int resId = context.getResources().getIdentifier(designStyleName, "style", context.getPackageName());

        if (resId <= 0) {
            resId = context.getResources().getIdentifier(styleName, "style", context.getPackageName());
        }

        TypedArray attributes = context.obtainStyledAttributes(resId, new int[]{
                android.R.attr.background,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = attributes.getDimensionPixelSize(1, layoutParams.leftMargin);
        layoutParams.topMargin = attributes.getDimensionPixelSize(2, layoutParams.topMargin);
        layoutParams.rightMargin = attributes.getDimensionPixelSize(3, layoutParams.rightMargin);

        // Disabled items get no bottom margin.
        if (item.isEnabled()) {
            layoutParams.bottomMargin = attributes.getDimensionPixelSize(4, layoutParams.bottomMargin);
        } else {
            layoutParams.bottomMargin = 0;
        }

        linearLayout.setLayoutParams(layoutParams);
        linearLayout.requestLayout();
        linearLayout.setBackground(attributes.getDrawable(0));

        attributes.recycle();
    }

    protected abstract void onHighlightRemoved(CITHighlight highlightData);

    protected abstract void onHighlightAdded(CITHighlight highlightData);

    /**
     * A flashcard icon click hands the highlight to the listener as selected; the clicked view is
     * not used.
     */
    private static void notifyHighlightClick(HighlightListener mHighlightListener, CITHighlight highlightData, View view) {
        if (mHighlightListener != null) {
            mHighlightListener.onHighlightSelected(highlightData);
        }
    }

    /**
     * Sends the badge's stored highlight list and its active flag, which is false when the badge
     * was never marked active. A null listener makes clicks do nothing.
     */
    private static void notifySocialPosts(HighlightListener socialPostListener, View view) {
        if (socialPostListener != null) {
            boolean hasState = false;
            if(view.getTag(R.string.tag_social_posts_active)!=null) {
                hasState = (boolean) view.getTag(R.string.tag_social_posts_active);
            }
            socialPostListener.onSocialPostsClicked((ArrayList<CITHighlight>) view.getTag(R.string.tag_social_posts), hasState);
        }
    }

    /**
     * Shows the page reference's page number when its content URN occurs as a substring of query
     * or of any secondary query entry, and tags the view with that URN. Each match repeats the
     * same setup, so several matches give the same result, and no match leaves the view as it was.
     * pageElementRef must not be null.
     */
    public void setResourceTextIfMatch(String query, List<String> secondarygroupQuery, PageElementRef pageElementRef, MathMlTextView pageTextView) {
        if (query != null && pageElementRef.getContentUrn()!= null && query.contains(pageElementRef.getContentUrn())) {
            pageTextView.setText(pageElementRef.getPageNumber());
            pageTextView.setTag(R.string.resource_id, pageElementRef.getContentUrn());
            pageTextView.setVisibility(View.VISIBLE);
            // Font family and default size are set after the appearance so they reflect it.
            setPageNumberStyle(pageTextView);
            ViewUtils.applyFontFamily(itemView.getContext(), pageTextView);
            pageTextView.setDefaultFontSize(pageTextView.getTextSize());
        }
        if (secondarygroupQuery != null) {
            for (int i = 0; i < secondarygroupQuery.size(); i++) {
                if (pageElementRef.getContentUrn() != null && secondarygroupQuery.get(i).contains(pageElementRef.getContentUrn())) {
                    pageTextView.setText(pageElementRef.getPageNumber());
                    pageTextView.setTag(R.string.resource_id, pageElementRef.getContentUrn());
                    pageTextView.setVisibility(View.VISIBLE);
                    setPageNumberStyle(pageTextView);
                    ViewUtils.applyFontFamily(itemView.getContext(), pageTextView);
                    pageTextView.setDefaultFontSize(pageTextView.getTextSize());
                }
            }
        }
    }

    /**
     * Colors every case-insensitive literal occurrence of query in the view's text. DESIGN_1 uses
     * its classic highlight in every mode, with -1 passed for the text color. Other designs pick
     * highlight and text colors by mode, and mode 1 or any other value gets the day pair. Text
     * without a match is left untouched; query must not be null.
     */
    protected void highlightSearchMatches(TextView view, String query) {
        String text = view.getText().toString();
        if (text.toLowerCase().contains(query.toLowerCase())) {
            SpannableString spannable = new SpannableString(view.getText());
            // the query is matched literally, as in the contains check above
            Matcher matcher = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(text);
            if (design == DesignVariant.DESIGN_1) {
                ViewUtils.applyMathSpansToView(view, spannable, matcher, SearchColors.CLASSIC_HIGHLIGHT, -1, mode);
            } else if (mode == 3) {
                ViewUtils.applyMathSpansToView(view, spannable, matcher, SearchColors.NIGHT_HIGHLIGHT, SearchColors.NIGHT_TEXT, mode);
            } else if (mode == 2) {
                ViewUtils.applyMathSpansToView(view, spannable, matcher, SearchColors.SEPIA_HIGHLIGHT, SearchColors.SEPIA_TEXT, mode);
            } else {
                ViewUtils.applyMathSpansToView(view, spannable, matcher, SearchColors.DAY_HIGHLIGHT, SearchColors.DAY_TEXT, mode);
            }
            view.setText(spannable);
        }
    }

    /**
     * Only mode 3 gets the dark page number style; sepia uses the standard one.
     */
    private void setPageNumberStyle(MathMlTextView pageTextView) {
        if (mode == 3) {
            TextViewCompat.setTextAppearance(pageTextView, R.style.PageNumberDarkMode);
        } else {
            TextViewCompat.setTextAppearance(pageTextView, R.style.PageNumber);
        }


    }
    /**
     * Joins all parts after the first with dots, dropping the leading tag name, so [P, a, b] gives
     * a.b. A single part is returned as is, and an empty array gives an empty string.
     */
    private String joinStyleParts(String[] defaultStyle) {
        StringBuilder sb = new StringBuilder();
        if (defaultStyle.length > 1) {
            for (int i = 1; i < defaultStyle.length; i++) {
                if (i == 1) {
                    sb.append(defaultStyle[i]);
                } else {
                    sb.append('.').append(defaultStyle[i]);
                }
            }
        } else if (defaultStyle.length == 1) {
            return defaultStyle[defaultStyle.length-1];
        }
        return sb.toString();
    }

    /**
     * Fallback style when the computed name has no resource. H4 and FIGCAPTION have their own
     * defaults; P, any other tag, and an empty or null tag all get the paragraph credit style.
     */
    private int resolveStyle(Context context, String tagName) {
        int resId =  context.getResources().getIdentifier("P.paragraphImageFullscreenCredit", "style", context.getPackageName());
        if (!TextUtils.isEmpty(tagName)) {
            if (tagName.equalsIgnoreCase("H4")) {
                resId = context.getResources().getIdentifier("H4.heading4DefaultTitle", "style", context.getPackageName());
            } else if (tagName.equalsIgnoreCase("FIGCAPTION")) {
                resId = context.getResources().getIdentifier("FIGCAPTION.figcaptionImageFullscreen", "style", context.getPackageName());
            } else if (tagName.equalsIgnoreCase("P")) {
                resId = context.getResources().getIdentifier("P.paragraphImageFullscreenCredit", "style", context.getPackageName());
            } else {
                resId = context.getResources().getIdentifier("P.paragraphImageFullscreenCredit", "style", context.getPackageName());
            }
        }
        return resId;
    }

    /**
     * Rewrites the element's HTML in four passes (inline math, inline images, answer lines,
     * footnotes), stores it back in the element and renders it with setHtmlText. ViewUtils then
     * replaces math, image and answer-line markers with spans. Returns true when applyMathMl or
     * applyInlineImages reports content, otherwise false. A null text skips everything and returns
     * false.
     */
    protected boolean bindTextContent(Context context, TextElement2 item, MathMlTextView anyText) {
        boolean hasMathOptions = false;
        boolean hasInlineImageChoices = false;
        boolean hasAnswerLines = false;
        String text = item.getText();
        if (text != null) {
            if (item.getItems() == null) { // sanity check to avoid NULL POINTER EXCEPTIONS
                item.setItems(new ArrayList<>());
            }
            if (item.getChoices() == null) {
                item.setChoices(new ArrayList<>());
            }
            if (item.getAnswerIds() == null) {
                item.setAnswerIds(new ArrayList<>());
            }
            String html = ViewUtils.wrapMathInline(item.getText(), item.getItems());
            html = ViewUtils.wrapInlineImages(html, item.getChoices());
            html = ViewUtils.wrapAnswerLines(html, item.getAnswerIds());
            html = ViewUtils.convertFootnotesFor(html, ttsConfig);
            // The element now holds the rewritten HTML, which applyMathMl and applyInlineImages
            // read through getText.
            item.setText(html);
            setHtmlText(anyText, item);
            // Captured right after setHtmlText and before the span passes; this is the text
            // ReadAlongSpotlight maps against the layout's text.
            String bookContentHtml = anyText.getText().toString();
            hasMathOptions = ViewUtils.applyMathMl(context, this, item.getText(), item.optionsById, anyText,
                    item.getItems(), mode, styleConfig, true, contentConfig);
            hasInlineImageChoices = ViewUtils.applyInlineImages(context, this, item.getText(),item.choicesById,
                    anyText, item.getChoices(), mode, styleConfig, true,
                    contentConfig);
            ViewUtils.applyAnswerLineSpans(context, this, item.getText(),
                    item.getAnswerIds(), mode, anyText);
            anyText.setVisibility(View.VISIBLE);
            // Read-along offsets are set only when the element has math items, choices or the
            // marker character in its text, and only when it has a layout with text.
            if (item.getItems().size() > 0 ||
                    anyText.getText().toString().contains("◳") ||
                    item.getChoices().size() > 0) {
                // we found a math ml expression inside the base html
                // or inline images for regular mathml questions
                if(item.getLayout()!=null && item.getLayout().getText()!=null){
                    ReadAlongSpotlight.applyMathSpans(item.getLayout(), bookContentHtml, item.getItems());
                    ReadAlongSpotlight.applySentenceMapping(bookContentHtml, item.getLayout().getText(), item);
                    anyText.setOffset(item.getPrimaryRef());
                    anyText.setReadAlongWordOffset(item.getAttributes());
                    anyText.setSentenceMathmlOffset(item.getSecondaryRef());
                }
            }
        }

        if(hasMathOptions || hasInlineImageChoices){
            return true;
        }else{
            return hasAnswerLines;
        }
    }

    /**
     * Renders a block quote body. It forces tag P.BLOCKQUOTE, and class paragraphNummerEins unless
     * the class is one of the two citation classes, so setHtmlText resolves a block quote style.
     * The container is styled from the outer item through applyBlockStyle. Unlike bindTextContent,
     * the span passes read the view's rendered text rather than the element's HTML, inline images
     * get an empty id map, and nothing is returned.
     */
    public void bindBlockquote(Context context, Element2 item, TextElement2 block,
                               MathMlTextView blockquoteText, LinearLayout blockQuoteContainer) {
        block.setTagName("P.BLOCKQUOTE");
        // equals here is case-sensitive, unlike most class checks in this file.
        if(!("paragraphNummerEinsCitation".equals(block.getClassName2()) ||
                "paragraphNumeroUnoCitation".equals(block.getClassName2()))) {
            block.setClassName2("paragraphNummerEins");
        }
        if (block.getText() != null) {
            if (block.getItems() == null) {
                block.setItems(new ArrayList<>());
            }
            if (block.getChoices() == null) {
                block.setChoices(new ArrayList<>());
            }
            if (block.getAnswerIds() == null) {
                block.setAnswerIds(new ArrayList<>());
            }
            String html = ViewUtils.wrapMathInline(block.getText(), block.getItems());
            html = ViewUtils.wrapInlineImages(html, block.getChoices());
            html = ViewUtils.wrapAnswerLines(html, block.getAnswerIds());
            html = ViewUtils.convertFootnotesFor(html, ttsConfig);
            // As in bindTextContent, the block keeps the rewritten HTML.
            block.setText(html);
            setHtmlText(blockquoteText, block);
            applyBlockStyle(blockQuoteContainer, item);
            String bookContentHtml = blockquoteText.getText().toString();
            ViewUtils.applyMathMl(context, this, blockquoteText.getText().toString(), block.optionsById, blockquoteText,
                    block.getItems(), mode, styleConfig, true,
                    contentConfig);
            ViewUtils.applyInlineImages(context, this, blockquoteText.getText().toString(),
                    new SparseArray<>(), blockquoteText, block.getChoices(), mode,
                    styleConfig, true, contentConfig);
            ViewUtils.applyAnswerLineSpans(context, this, blockquoteText.getText().toString(),
                    block.getAnswerIds(), mode, blockquoteText);

            if (block.getItems().size() > 0 ||
                    blockquoteText.getText().toString().contains("◳") ||
                    block.getChoices().size() > 0) {
                // we found a math ml expression inside the base html
                // or inline images for regular mathml questions
                if (block.getLayout() != null && block.getLayout().getText() != null) {
                    ReadAlongSpotlight.applyMathSpans(block.getLayout(), bookContentHtml, block.getItems());
                    ReadAlongSpotlight.applySentenceMapping(bookContentHtml, block.getLayout().getText(), block);
                    blockquoteText.setOffset(block.getPrimaryRef());
                    blockquoteText.setReadAlongWordOffset(block.getAttributes());
                    blockquoteText.setSentenceMathmlOffset(block.getSecondaryRef());
                }
            }
        }
    }


    /**
     * Copies background, padding, margins and line spacing from style resId onto the text view.
     * Indices follow the attribute array: 0 background, 1 to 4 padding left, top, right, bottom, 5
     * to 8 margins in the same order, 9 extra line spacing. Padding the style lacks becomes 0,
     * while margins it lacks keep their current values. The view's layout params must be
     * MarginLayoutParams.
     */
    public void applyTextStyle(Context context, TextView anyText, int resId,
                               String styleName, Element2 element) {
        TypedArray attributes = context.obtainStyledAttributes(resId, new int[]{
                android.R.attr.background,
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingRight,
                android.R.attr.paddingBottom,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom,
                android.R.attr.lineSpacingExtra
        });

        int paddingBottom = 0;
        // Bottom padding and bottom margin apply only to enabled elements; disabled ones get 0 for
        // both.
        if (element.isEnabled()) {
            paddingBottom = attributes.getDimensionPixelOffset(4, 0);
        }

        anyText.setPadding(
                attributes.getDimensionPixelOffset(1, 0),
                attributes.getDimensionPixelOffset(2, 0),
                attributes.getDimensionPixelOffset(3, 0),
                paddingBottom
        );

        ViewGroup.MarginLayoutParams currentLayoutParams = (ViewGroup.MarginLayoutParams) anyText.getLayoutParams();
        currentLayoutParams.leftMargin = attributes.getDimensionPixelSize(5, currentLayoutParams.leftMargin);
        currentLayoutParams.topMargin = attributes.getDimensionPixelSize(6, currentLayoutParams.topMargin);
        currentLayoutParams.rightMargin = attributes.getDimensionPixelSize(7, currentLayoutParams.rightMargin);

        if (element.isEnabled()) {
            currentLayoutParams.bottomMargin = attributes.getDimensionPixelSize(8, currentLayoutParams.bottomMargin);
        } else {
            currentLayoutParams.bottomMargin = 0;
        }

        anyText.setLayoutParams(currentLayoutParams);
        anyText.requestLayout();
        anyText.setBackground(attributes.getDrawable(0));
        // Without lineSpacingExtra in the style the extra spacing is -1 px; the multiplier stays
        // 1.
        anyText.setLineSpacing(attributes.getDimension(9, -1F), 1.0f);
        attributes.recycle();
    }

    /**
     * Fills mFigureCaptions with content keys and the views that hold them, and returns the same
     * map. Certain frames, two of them only while visible, and a header flagged as a single H4 map
     * their tagged children's keys to the frame or header itself. Other groups are searched
     * recursively, and SelectableTextView leaves map their resource id or caption to themselves. A
     * later put with the same key replaces an earlier one.
     */
    public Map<String, View> collectTagViews(ViewGroup viewGroup, Map<String, View> mFigureCaptions) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // The frame test looks at viewGroup, not the child, so for a matching frame every
            // child is checked for an element tag and none is searched further.
            if (viewGroup instanceof FrameLayout &&
                    ((viewGroup.getVisibility() == View.VISIBLE && viewGroup.getId() == R.id.frameSyleVikHolder) ||
                            (viewGroup.getId() == R.id.frameVideoViewHolder) ||
                            (viewGroup.getId() == R.id.frameCodeSnippetAssessment) ||
                            (viewGroup.getId() == R.id.frameMathml) ||
                            (viewGroup.getId() == R.id.frameButtonWidget) ||
                    (viewGroup.getVisibility() == View.VISIBLE && viewGroup.getId() == R.id.frameSyleVikHolderMcq))) {

                if (viewGroup.getChildAt(i).getTag(R.string.tag_element) != null) {
                    Element2 element = (Element2) viewGroup.getChildAt(i).getTag(R.string.tag_element);
                    // Key order: class name, else an AudioElement's audio URL, else caption.
                    String title = element.getClassName();
                    if (title != null) {
                        mFigureCaptions.put(title, viewGroup);
                    } else if (element instanceof AudioElement) {
                        mFigureCaptions.put(((AudioElement) element).getAudioUrl(), viewGroup);
                    } else {
                        mFigureCaptions.put(element.getCaption(), viewGroup);
                    }
                    // Also map the element's source
                    String source = element.getSource();
                    // The source is an extra key that never replaces an existing entry, while the
                    // main keys above do.
                    if (source != null && !mFigureCaptions.containsKey(source)) {
                        mFigureCaptions.put(source, viewGroup);
                    }
                }
            } else if (viewGroup instanceof LinearLayout && viewGroup.getId() == R.id.linearHeader
                    && viewGroup.getTag(R.string.is_single_h4_tag) != null
                    && viewGroup.getTag(R.string.is_single_h4_tag).equals(true)) {
                // The header case maps class name or caption and has no audio case.
                if (viewGroup.getChildAt(i).getTag(R.string.tag_element) != null) {
                    Element2 element = (Element2) viewGroup.getChildAt(i).getTag(R.string.tag_element);
                    String title = element.getClassName();
                    if (title != null) {
                        mFigureCaptions.put(title, viewGroup);
                    } else {
                        mFigureCaptions.put(element.getCaption(), viewGroup);
                    }
                    // Also map the element's source
                    String source = element.getSource();
                    if (source != null && !mFigureCaptions.containsKey(source)) {
                        mFigureCaptions.put(source, viewGroup);
                    }
                }
            } else if (viewGroup.getChildAt(i) instanceof ViewGroup)
                collectTagViews((ViewGroup) viewGroup.getChildAt(i), mFigureCaptions);
            else if (viewGroup.getChildAt(i) instanceof SelectableTextView) {
                // Only SelectableTextView leaves are mapped; other leaves are skipped.
                String resourceIdentifier = null;
                if (viewGroup.getChildAt(i).getTag(R.string.resource_id) != null) {
                    resourceIdentifier = (String) viewGroup.getChildAt(i).getTag(R.string.resource_id);
                } else if (viewGroup.getChildAt(i).getTag(R.string.tag_element) != null) {
                    resourceIdentifier =
                            ((Element2) viewGroup.getChildAt(i).getTag(R.string.tag_element)).getCaption();
                }
                if (resourceIdentifier != null) {
                    mFigureCaptions.put(resourceIdentifier, viewGroup.getChildAt(i));
                }
            }
        }

        return mFigureCaptions;
    }

    /**
     * Looks up the container inside this item by id; findViewById gives null if the layout lacks
     * it.
     */
    protected FrameLayout getSuperContainer() {
        return ((FrameLayout) itemView.findViewById(R.id.super_container));
    }

    /**
     * Same lookup for the note indicator container, also null when absent.
     */
    protected FrameLayout getNoteIndicatorContainer() {
        return ((FrameLayout) itemView.findViewById(R.id.note_indicator_container));
    }

    /**
     * Styles an item shown as a card. It optionally clears the item background, then gives the
     * fifth child of a FrameLayout item rounded corners by cornerType (1 top, 3 bottom, 4 all,
     * else plain white), side margins of one seventh of the screen width, and fixed side padding.
     * On a 1080 px wide screen each side margin is 1080 / 7 = 154 px. Other items get only the
     * background step.
     */
    protected void applyQuickViewStyle(boolean clearBackground, int cornerType) {
        if (clearBackground) {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.transparent));
        }
        if (itemView instanceof FrameLayout && ((FrameLayout) itemView).getChildCount() > 4) {
            View contentView = ((FrameLayout) itemView).getChildAt(4);
            if (cornerType == 1) {
                contentView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.altair_rounded_top_corner));
            } else if (cornerType == 3) {
                contentView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.altair_rounded_bottom_corner));
            } else if (cornerType == 4) {
                contentView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.altair_rounded_corner));
            } else {
                contentView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            // Integer division, so the remainder is dropped.
            layoutParams.rightMargin = layoutParams.leftMargin = itemView.getContext().getResources()
                    .getDisplayMetrics().widthPixels / 7;
            contentView.setPadding(itemView.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.cite_quickview_content_left_padding), 0,
                    itemView.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.cite_quickview_content_right_padding), 0);
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets text color from the style name, mode and design. Widget styles in the first list keep
     * their color. Names without a dot, and dotted names that are not one of the listed headings,
     * get the mode's default color outside mode 1 and are left alone in mode 1. Listed headings
     * get a heading color per mode and design.
     */
    public void applyTextColor(TextView anyText, String styleName) {
        if (styleName.contains("buttonWidgetPDF") ||
                styleName.contains("buttonWidgetPUSL") ||
                styleName.contains("buttonWidgetPU") ||
                styleName.contains("figureWidgetPU") ||
                styleName.contains("buttonWidgetEWL") ||
                styleName.contains("divWidgetEWL") ||
                styleName.contains("buttonWidgetGraph")) {
            return;
        } else if (styleName.contains(".")) {// To check colors for styles with periods
            int targetColor = -1;
            boolean isListHeading = false;
            boolean isActivityLabel = false;
            // The flags are assigned inside the condition, and || stops at the first true test, so
            // a flag is true only when its own test is the first to match. H1.heading1NummerEins
            // leaves isListHeading false, while H2.heading2LearningObjectiveListHeaderLabel sets
            // it true. A name containing both heading1NummerEins and NumberLabel is not treated as
            // a list heading.
            if (styleName.contains("heading1NummerEins") ||
                    (isListHeading = styleName.contains("heading2LearningObjectiveListHeaderLabel")) ||
                    (isListHeading = styleName.contains("NumberLabel")) ||
                    styleName.contains("heading5NummerEinsSidebar04") ||
                    styleName.contains("heading4NumeroUnoSidebar05") ||
                    styleName.contains("heading4NumeroUnoSidebarFeature") ||
                    (isActivityLabel = styleName.contains("heading3ActivityLabel")) ||
                    (styleName.contains("TACTIC") && styleName.contains("heading4NummerEins"))) {
                // In mode 1 only list headings in DESIGN_2 and DESIGN_3 get a color here; other
                // headings keep theirs, except activity labels below.
                if (mode == 1) {
                    if (isListHeading) {
                        if (getDesign() == DesignVariant.DESIGN_2) {
                            targetColor = R.color.cite_mojo_sepia_glossary;
                        } else if (getDesign() == DesignVariant.DESIGN_3) {
                            targetColor = R.color.cite_global_light_teal;
                        }
                    }
                } else if (mode == 2) {
                    if (getDesign() == DesignVariant.DESIGN_1) {
                        targetColor = R.color.cite_rp_sepia_header_font_color;
                    } else if (getDesign() == DesignVariant.DESIGN_2) {
                        if (isListHeading) {
                            targetColor = R.color.cite_mojo_sepia_glossary;
                        } else if (isActivityLabel) {
                            targetColor = R.color.cite_mojo_night_text;
                        } else {
                            targetColor = R.color.cite_mojo_sepia_text;
                        }
                    } else {
                        if (isListHeading) {
                            targetColor = R.color.cite_global_light_teal;
                        } else if (isActivityLabel) {
                            targetColor = R.color.cite_mojo_night_text;
                        } else {
                            targetColor = R.color.cite_mojo_sepia_text;
                        }
                    }
                } else {
                    // Every mode other than 1 and 2 lands here, and the sidebar feature heading
                    // gets the same color in all designs.
                    if (styleName.contains("heading4NumeroUnoSidebarFeature")) {
                        targetColor = R.color.cite_rp_night_font_color;
                    } else {
                        if (getDesign() == DesignVariant.DESIGN_1) {
                            targetColor = R.color.cite_rp_night_header_font_color;
                        } else if (getDesign() == DesignVariant.DESIGN_2) {
                            if (isListHeading) {
                                targetColor = R.color.cite_mojo_night_glossary;
                            } else if (isActivityLabel) {
                                targetColor = R.color.cite_mojo_night_background;
                            } else {
                                targetColor = R.color.cite_mojo_night_text;
                            }
                        } else {
                            if (isListHeading) {
                                targetColor = R.color.cite_global_dark_teal;
                            } else if (isActivityLabel) {
                                targetColor = R.color.cite_mojo_night_background;
                            } else {
                                targetColor = R.color.cite_mojo_night_text;
                            }
                        }
                    }
                }
                if (targetColor != -1) {
                    anyText.setTextColor(itemView.getResources().getColor(targetColor));
                } else if (targetColor == -1 && isActivityLabel && mode == 1) {
                    int nightColor = R.color.cite_mojo_night_text;
                    anyText.setTextColor(itemView.getResources().getColor(nightColor));
                }
            } else {
                if (mode != 1) {
                    anyText.setTextColor(getDefaultTextColor());
                }
            }
        } else {
            if (mode != 1) {
                anyText.setTextColor(getDefaultTextColor());
            }
        }
    }

    /**
     * Sepia colors for mode 2 and night colors for any other mode; applyTextColor calls this only
     * when mode is not 1. DESIGN_1 has its own pair, and all other designs share the other.
     */
    private int getDefaultTextColor() {
        int defaultColor;
        if (mode == 2) {
            if (getDesign() == DesignVariant.DESIGN_1) {
                defaultColor = R.color.cite_rp_sepia_font_color;
            } else {
                defaultColor = R.color.cite_mojo_sepia_text;
            }
        } else {
            if (getDesign() == DesignVariant.DESIGN_1) {
                defaultColor = R.color.cite_rp_night_font_color;
            } else {
                defaultColor = R.color.cite_mojo_night_text;
            }
        }
        return itemView.getResources().getColor(defaultColor);
    }

    /**
     * Passing parent with attachToRoot false gives the root layout params from parent without
     * adding it; RecyclerView adds item views itself.
     */
    public static FrameLayout createFrameContainer(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return (FrameLayout) inflater.inflate(R.layout.cite_frame_container, parent, false);
    }

    /**
     * Rewrites a tag.class style name for the current mode and design, dropping the leading tag
     * part. For P.paragraphX, mode 2 puts Sepia., Mojo.Sepia. or Global.Sepia. before paragraphX
     * for DESIGN_1, DESIGN_2 and other designs, and mode 3 does the same with Night. Other modes
     * give Mojo.paragraphX for DESIGN_2, Global.paragraphX for DESIGN_3 and the name unchanged for
     * DESIGN_1. A name that splits into no parts comes back unchanged.
     */
    private String resolveDesignStyleName(String styleName) {
        String newStyleName = null;
        String[] style = TextUtils.split(styleName, "\\.");
        if (mode == 2) {

            if (style != null && style.length > 0) {

                if (getDesign() == DesignVariant.DESIGN_1) {
                    newStyleName = "Sepia." + joinStyleParts(style);
                } else if (getDesign() == DesignVariant.DESIGN_2) {
                    newStyleName = "Mojo.Sepia." + joinStyleParts(style);
                } else {
                    newStyleName = "Global.Sepia." + joinStyleParts(style);
                }
            } else {
                newStyleName = styleName;
            }
        } else if (mode == 3) {

            if (style != null && style.length > 0) {
                if (getDesign() == DesignVariant.DESIGN_1) {
                    newStyleName = "Night." + joinStyleParts(style);
                } else if (getDesign() == DesignVariant.DESIGN_2) {
                    newStyleName = "Mojo.Night." + joinStyleParts(style);
                } else {
                    newStyleName = "Global.Night." + joinStyleParts(style);
                }
            } else {
                newStyleName = styleName;
            }
        } else {
            if (style != null && style.length > 0) {
                if (getDesign() == DesignVariant.DESIGN_2) {
                    newStyleName = "Mojo." + joinStyleParts(style);
                } else if (getDesign() == DesignVariant.DESIGN_3) {
                    newStyleName = "Global." + joinStyleParts(style);
                } else {
                    newStyleName = styleName;
                }
            } else {
                newStyleName = styleName;
            }
        }
        return newStyleName;
    }

    /**
     * Uses this holder's mode for the highlight color.
     */
    List<HighlightDetail> getHighlightDetailsFor(SelectableTextView anyText, CITHighlight highlightData, DesignVariant design) {
        return updateHighlightDetails(anyText, highlightData, design, mode);
    }


    /**
     * Adds or updates the detail for highlightData in the list stored under the view's
     * highlight_tag. Both offsets come from the view's current cursor selection and the color from
     * ViewUtils.getHighlightColor. Ids match ignoring case; a highlight with a null id never
     * matches, so each call with it adds a new entry. A list created here because the tag was
     * empty is returned but not stored on the view.
     */
    public static List<HighlightDetail> updateHighlightDetails(SelectableTextView anyText,
                                                               CITHighlight highlightData, DesignVariant design, int mode) {
        List<HighlightDetail> highlightDetails = null;
        HighlightDetail mHighlightDetail = null;

        boolean add = true;
        if (anyText.getTag(R.string.highlight_tag) != null) {
            highlightDetails = (List<HighlightDetail>) anyText.getTag(R.string.highlight_tag);
        }

        if (highlightDetails == null) {
            highlightDetails = new ArrayList<>();
        }

        for (int indx = 0; indx < highlightDetails.size(); indx++) {
            if (highlightData.getId() != null) {
                if (highlightData.getId().equalsIgnoreCase(highlightDetails.get(indx).getHighlightId())) {
                    add = false;
                    mHighlightDetail = highlightDetails.get(indx);
                    break;
                }
            }
        }

        if (add) {
            mHighlightDetail = new HighlightDetail();
            mHighlightDetail.setHighlightId(highlightData.getId());
            mHighlightDetail.setHighlightType(highlightData.getType());
            mHighlightDetail.setStartCharacterOffset(anyText.getCursorSelection().getStart());
            mHighlightDetail.setEndCharacterOffset(anyText.getCursorSelection().getEnd());
            int colorsKey = ViewUtils.getHighlightColor(highlightData, design, mode);
            mHighlightDetail.setHighlightColor(colorsKey);
            // A disabled highlight is recorded as an instructor note; this flag is set only when
            // the detail is created.
            mHighlightDetail.setInstructorNote(!highlightData.isEnabled());
            highlightDetails.add(mHighlightDetail);
        } else {
            // An existing entry keeps its id, type and note flag; only offsets and color are
            // refreshed.
            mHighlightDetail.setStartCharacterOffset(anyText.getCursorSelection().getStart());
            mHighlightDetail.setEndCharacterOffset(anyText.getCursorSelection().getEnd());
            int colorsKey =ViewUtils.getHighlightColor(highlightData, design, mode);
            mHighlightDetail.setHighlightColor(colorsKey);
        }
        return highlightDetails;
    }

    /**
     * Removes one detail whose id equals the highlight's id ignoring case, searching from the end
     * so the last such entry goes, and returns it, or null when none matched. A non-empty list is
     * stored back under highlight_tag.
     */
    protected HighlightDetail removeHighlightDetail(SelectableTextView anyText, CITHighlight highlightData) {
        List<HighlightDetail> highlightDetails = null;
        HighlightDetail removedDetail = null;
        if (anyText.getTag(R.string.highlight_tag) != null) {
            highlightDetails = (List<HighlightDetail>) anyText.getTag(R.string.highlight_tag);
            for (int indx = highlightDetails.size() - 1; indx >= 0; indx--) {
                if (highlightData.getId() != null
                        && highlightData.getId().equalsIgnoreCase(highlightDetails.get(indx).getHighlightId())) {
                    removedDetail = highlightDetails.get(indx);
                    highlightDetails.remove(indx);
                    break;
                }
            }
        }
        if (highlightDetails != null && !highlightDetails.isEmpty()) {
            anyText.setTag(R.string.highlight_tag, highlightDetails);
        } else {
            anyText.setTag(null);
        }
        return removedDetail;
    }

    /**
     * When several entries share the range, the last one wins. getHighlightDetailAt returns the
     * first.
     */
    protected String getHighlightIdAt(SelectableTextView anyText, int start, int end) {
        String highlightId = null;
        List<HighlightDetail> highlightDetails = null;
        if (anyText.getTag(R.string.highlight_tag) != null) {
            highlightDetails = (List<HighlightDetail>) anyText.getTag(R.string.highlight_tag);
        }
        if (highlightDetails != null) {
            for (HighlightDetail detail : highlightDetails) {
                if (detail.getStartCharacterOffset() == start && detail.getEndCharacterOffset() == end) {
                    highlightId = detail.getHighlightId();
                }
            }
        }
        return highlightId;
    }

    /**
     * Returns the first detail whose offsets equal start and end exactly; overlapping but unequal
     * ranges do not match.
     */
    protected HighlightDetail getHighlightDetailAt(SelectableTextView anyText, int start, int end) {
        List<HighlightDetail> highlightDetails = null;
        if (anyText.getTag(R.string.highlight_tag) != null) {
            highlightDetails = (List<HighlightDetail>) anyText.getTag(R.string.highlight_tag);
        }
        if (highlightDetails != null) {
            for (HighlightDetail detail : highlightDetails) {
                if (detail.getStartCharacterOffset() == start && detail.getEndCharacterOffset() == end) {
                    return detail;
                }
            }
        }
        return null;
    }


    /**
     * Draws a note bar beside an image when the highlighted view is an ImageView. The flags passed
     * to HighlightedChildInfo say where this resource sits among the highlight's selected ids. A
     * sole resource or a middle one gives false, false; last but not first gives false, true;
     * first but not last gives true, false. The selected id list must not be empty.
     */
    protected void showNoteIndicator(CITHighlight notes, ViewHierarchyInfo highlightInfo,
                                     String resourceIdentifier) {
        if (notes != null && highlightInfo != null && highlightInfo.getHighlightedView() != null
                && resourceIdentifier != null) {
            FrameLayout noteIndicatorContainer = (FrameLayout) itemView.findViewById(R.id.note_indicator_container);

            String firstResourceId = notes.getSelectedResourceIds().get(0);
            String lastResourceId = notes.getSelectedResourceIds().get(notes.getSelectedResourceIds().size() - 1);

            ImageView imageView = null;
            if (highlightInfo.getHighlightedView() instanceof ImageView)
                imageView = (ImageView) highlightInfo.getHighlightedView();

            if (resourceIdentifier.equalsIgnoreCase(firstResourceId) && resourceIdentifier.equalsIgnoreCase(lastResourceId)) {
                HighlightedInfo highlightedInfo = new HighlightedInfo(itemView.getContext(), notes,getCurrentElement());
                HighlightedChildInfo highlightedChildInfo = new HighlightedChildInfo(resourceIdentifier, false, false);
                if (imageView != null) {
                    VerticalBarRenderer.drawImageBar(highlightedInfo, highlightedChildInfo, highlightInfo, noteIndicatorContainer);
                }
            } else if (!resourceIdentifier.equalsIgnoreCase(firstResourceId) && resourceIdentifier.equalsIgnoreCase(lastResourceId)) {
                HighlightedInfo highlightedInfo = new HighlightedInfo(itemView.getContext(), notes,getCurrentElement());
                HighlightedChildInfo highlightedChildInfo = new HighlightedChildInfo(resourceIdentifier, false, true);
                if (imageView != null) {
                    VerticalBarRenderer.drawImageBar(highlightedInfo, highlightedChildInfo, highlightInfo, noteIndicatorContainer);
                }
            } else if (resourceIdentifier.equalsIgnoreCase(firstResourceId) || resourceIdentifier.equalsIgnoreCase(lastResourceId)) {
                // The branch above already covers last-but-not-first, so this branch only sees
                // first-but-not-last.
                HighlightedInfo highlightedInfo = new HighlightedInfo(itemView.getContext(), notes,getCurrentElement());
                HighlightedChildInfo highlightedChildInfo = new HighlightedChildInfo(resourceIdentifier, true, false);
                if (imageView != null) {
                    VerticalBarRenderer.drawImageBar(highlightedInfo, highlightedChildInfo, highlightInfo, noteIndicatorContainer);
                }
            } else {
                HighlightedInfo highlightedInfo = new HighlightedInfo(itemView.getContext(), notes,getCurrentElement());
                HighlightedChildInfo highlightedChildInfo = new HighlightedChildInfo(resourceIdentifier, false, false);
                if (imageView != null) {
                    VerticalBarRenderer.drawImageBar(highlightedInfo, highlightedChildInfo, highlightInfo, noteIndicatorContainer);
                }
            }
        }
    }

    /**
     * Draws a bar beside a TextView over the part of its text the highlight covers. A
     * single-resource highlight covers its start to end offsets, the first resource runs from
     * start to the text's end, the last from 0 to the end offset, and a middle one covers the
     * whole text. For a highlight over A, B, C with start 5 and end 12, A with 40 characters gets
     * 5..40, B its whole text and C 0..12.
     */
    protected void showTextNoteIndicator(CITHighlight notes, ViewHierarchyInfo highlightInfo,
                                         String resourceIdentifier) {
        if (notes != null && highlightInfo != null && highlightInfo.getHighlightedView() != null
                && resourceIdentifier != null) {
            FrameLayout noteIndicatorContainer = (FrameLayout) itemView.findViewById(R.id.note_indicator_container);

            String firstResourceId = notes.getSelectedResourceIds().get(0);
            String lastResourceId = notes.getSelectedResourceIds().get(notes.getSelectedResourceIds().size() - 1);
            int startOffset = 0;
            int endOffset = 0;
            TextView textView = null;
            if (highlightInfo.getHighlightedView() instanceof TextView)
                textView = (TextView) highlightInfo.getHighlightedView();

            if (resourceIdentifier.equalsIgnoreCase(firstResourceId) && resourceIdentifier.equalsIgnoreCase(lastResourceId)) {
                startOffset = notes.getStartOffsetValue();
                endOffset = notes.getEndOffsetValue();

                HighlightedInfo highlightedInfo = new HighlightedInfo(itemView.getContext(), notes,getCurrentElement(), startOffset, endOffset);
                HighlightedChildInfo highlightedChildInfo = new HighlightedChildInfo(resourceIdentifier, false, false);
                if (textView != null) {
                    VerticalBarRenderer.drawTextHighlight(highlightedInfo,highlightedChildInfo, highlightInfo, noteIndicatorContainer);
                }
            } else if (!resourceIdentifier.equalsIgnoreCase(firstResourceId) && resourceIdentifier.equalsIgnoreCase(lastResourceId)) {
                startOffset = 0;
                endOffset = notes.getEndOffsetValue();

                HighlightedInfo highlightedInfo = new HighlightedInfo(itemView.getContext(), notes,getCurrentElement(), startOffset, endOffset);
                HighlightedChildInfo highlightedChildInfo = new HighlightedChildInfo(resourceIdentifier, false, true);
                if (textView != null) {
                    VerticalBarRenderer.drawTextHighlight(highlightedInfo,highlightedChildInfo, highlightInfo, noteIndicatorContainer);
                }
            } else if (resourceIdentifier.equalsIgnoreCase(firstResourceId) || resourceIdentifier.equalsIgnoreCase(lastResourceId)) {
                startOffset = notes.getStartOffsetValue();
                // With no TextView the end is 0, and no bar is drawn in that case.
                endOffset = textView != null ? textView.getText().length() : 0;

                HighlightedInfo highlightedInfo = new HighlightedInfo(itemView.getContext(), notes,getCurrentElement(), startOffset, endOffset);
                HighlightedChildInfo highlightedChildInfo = new HighlightedChildInfo(resourceIdentifier, true, false);
                if (textView != null) {
                    VerticalBarRenderer.drawTextHighlight(highlightedInfo,highlightedChildInfo, highlightInfo, noteIndicatorContainer);
                }
            } else {
                startOffset = 0;
                endOffset = textView != null ? textView.getText().length() : 0;

                HighlightedInfo highlightedInfo = new HighlightedInfo(itemView.getContext(), notes,getCurrentElement(), startOffset, endOffset);
                HighlightedChildInfo highlightedChildInfo = new HighlightedChildInfo(resourceIdentifier, false, false);
                if (textView != null) {
                    VerticalBarRenderer.drawTextHighlight(highlightedInfo,highlightedChildInfo, highlightInfo, noteIndicatorContainer);
                }
            }
        }
    }


    /**
     * Finds the element a view shows: the first text element, block by block, whose caption equals
     * the view's resource_id tag ignoring case. Returns null when the view has no tag or nothing
     * matches; the found flag carries the inner break out of both loops.
     */
    protected Element2 findElement(View anyText, ElementGroup mElementGroupInt) {
        Element2 entry = null;
        boolean found = false;
        String resourceID = null;
        if (anyText.getTag(R.string.resource_id) != null) {
            resourceID = anyText.getTag(R.string.resource_id).toString();
        }

        if (resourceID != null) {
            for (ItemBlock item : mElementGroupInt.getBlocks()) {
                for (TextElement2 element : item.getElements()) {
                    if (element != null && resourceID.equalsIgnoreCase(element.getCaption())) {
                        entry = element;
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
        }
        return entry;
    }

    /* Starts a new selection on currentTextView and reports it, with the
    * previously selected text of anyText, to the listener. */
    protected void beginHighlightSelection(SelectableTextView anyText,
                                           SelectableTextView currentTextView,
                                           ElementGroup mElementGroupInt,
                                           HighlightListener mHighlightListener, int selectionColor) {
        // Turns off the cursor on the previous view. Its selection may run backwards, so the
        // substring below takes its ends in order.
        anyText.setCursorActive(false);
        currentTextView.setDefaultSelectionColor(selectionColor);
        currentTextView.setThemeMode(mode);
        // Coordinates 0, 0 take the offset under the view's top-left corner, so the new selection
        // starts there and spans up to five characters, as createHighlightInfo describes.
        HighlightInfo highlightInfo = createHighlightInfo(0, 0, currentTextView);
        // The previous view's selected text, with its ends in order, and its raw end offset go
        // into the info for the listener.
        highlightInfo.setPreviousHighlightText(anyText.getText().toString().substring(
                Math.min(anyText.getCursorSelection().getStart(), anyText.getCursorSelection().getEnd()),
                Math.max(anyText.getCursorSelection().getStart(), anyText.getCursorSelection().getEnd())));
        highlightInfo.previousEndOffsetValue = anyText.getCursorSelection().getEnd();
        Element2 entry = findElement(currentTextView, mElementGroupInt);
        entry = ViewUtils.applyTextSelection(entry, currentTextView);
        // The listener must not be null; it receives the element found for the new view after
        // applyTextSelection.
        mHighlightListener.updateHighlight((Element2)entry, highlightInfo);
    }

    protected HighlightInfo createHighlightInfo(int touchX, int touchY, SelectableTextView anyText) {
        int offset = anyText.getOffsetForCoordinates(touchX, touchY);
        HighlightInfo info = new HighlightInfo();

        if (offset > -1) {
            int startOffset = offset;
            int endOffset = offset;

            String fullText = anyText.getText().toString();
            int fullTextCount = fullText.length();

            // Selects from the touched offset up to five characters further, clamped to the end
            // of the text. With 20 characters and offset 17, 17 + 5 = 22 is at least 20, so the
            // end becomes 20. With offset 10 the end becomes 15. Empty text gets 0..0 and no
            // cursor selection is set.
            if (fullTextCount == 0) { // check no text available
                startOffset = endOffset = 0;
            } else if (endOffset + 5 >= fullTextCount) { // select up to the last character
                endOffset = fullTextCount;
                anyText.setCursorSelection(startOffset, endOffset);
            } else { // select the next 5 characters
                endOffset += 5;
                anyText.setCursorSelection(startOffset, endOffset);
            }

            info.setEndOffsetValue(endOffset);
            info.setStartOffsetValue(startOffset);

            // The highlight text runs from the start of the whole text, not from startOffset:
            // offset 10 in 20 characters gives the first 15 characters.
            info.setHighlightText(anyText.getText().toString().substring(0, endOffset));
            return info;
        } else {
            // A negative offset gives null and sets no selection.
            return null;
        }
    }

    /**
     * Looks up by caption, with a null caption using an empty key; a null element or a missing map
     * gives null.
     */
    public BaseModel getElementRenderer(Element2 element) {
        if (element != null && elementMap != null) {
            String caption = element.getCaption() != null ? element.getCaption() : "";
            return elementMap.get(caption);
        }
        return null;
    }

    void setElementMap(HashMap<String, BaseModel> elementMap) {
        this.elementMap = elementMap;
    }

    void setPageData(ItemSelectionListener pageData) {
        this.pageData = pageData;
    }

    public ItemSelectionListener getPageData() {
        return pageData;
    }

}
