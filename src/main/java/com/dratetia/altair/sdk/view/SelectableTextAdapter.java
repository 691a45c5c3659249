package com.dratetia.altair.sdk.view;

import app.content.TextElement2;
import cursor.CursorStateListener;
import app.highlight.ViewHierarchyInfo;
import app.markup.parse.CiteConstants;
import app.puf.link.BookDataSource;
import app.puf.link.ReaderActions;
import app.reader.DesignVariant;
import app.selection.HighlightListener;
import highlightbars.VerticalBarRenderer;

import android.text.SpannableString;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists text items. Highlights are kept here and reapplied to each row whenever it is bound.
 */
public class SelectableTextAdapter extends RecyclerView.Adapter<TextViewHolder> {

    private List<TextElement2> items;
    private boolean notesEnabled;
    private boolean showFlashcards;
    private HighlightListener listener;
    private boolean showNotes;
    private float lineSpacing;
    private float textScale = 1.0f;
    /**
     * -1 means no colour index. In search highlighting, 3 and 2 pick their own colours and any
     * other value uses navy.
     */
    private int colorIndex = -1;
    private DesignVariant designType = DesignVariant.DESIGN_1;
    private BaseHolder host;
    private List<CITHighlight> highlights;
    private String searchText;
    ReaderActions readerActions;
    BookDataSource dataSource;
    CursorStateListener cursorListener;
    private HighlightConfig highlightConfig;

    public SelectableTextAdapter(BaseHolder host, List<TextElement2> items,
                                 HighlightListener highlightListener, boolean notesEnabled,
                                 boolean showFlashcards, ReaderActions readerActions,
                                 BookDataSource dataSource, CursorStateListener cursorStateListener,
                                 HighlightConfig highlightConfig) {
        this.host = host;
        this.items = items;
        listener = highlightListener;
        this.notesEnabled = notesEnabled;
        this.highlightConfig = highlightConfig;
        this.showFlashcards = showFlashcards;
        this.readerActions = readerActions;
        this.dataSource = dataSource;
        this.cursorListener = cursorStateListener;
        // The design is read from the host once. Later changes need setDesignType, although bound
        // holders always take the host's current design.
        designType = host.getDesign();
    }

    private void addNoteIcons(final SelectableTextView textView, final int position) {
        if (highlights != null) {
            for (CITHighlight currentHighlight : highlights) {
                if (currentHighlight != null) {
                    // A highlight can span several items. It matches when this item's resource id
                    // is among its selected ids.
                    boolean isResourceMatch = currentHighlight.getSelectedResourceIds().contains(items.get(position).getResourceid());
                    ViewGroup frameLayout = (ViewGroup) textView.getParent();
                    if (isResourceMatch) {
                        if (VerticalBarRenderer.getEnabled() && currentHighlight.isNoteAdded()) {
                            ViewHierarchyInfo info = new ViewHierarchyInfo(host.getSuperContainer(), frameLayout, textView);

                            String id = items.get(position).getResourceid();
                            host.showTextNoteIndicator(currentHighlight, info, id);

                        }
                    }
                }
            }
        }
    }

    private void bindHighlights(SelectableTextView textView, int position) {

        textView.setTag(R.string.resource_id, items.get(position).getResourceid());
        if (highlights != null) {
            for (CITHighlight currentHighlight : highlights) {
                if (currentHighlight != null) {

                    // Requires a non-empty id list, or get(0) throws. The first and last ids mark
                    // the items where the span starts and ends.
                    String start = currentHighlight.getSelectedResourceIds().get(0);
                    String end = currentHighlight.getSelectedResourceIds().get(currentHighlight.getSelectedResourceIds().size() - 1);

                    boolean isResourceMatch = currentHighlight.getSelectedResourceIds().contains(items.get(position).getResourceid());

                    if (isResourceMatch) {
                        textView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(currentHighlight, designType, colorIndex));
                        textView.setThemeMode(host.getMode());
                        textView.setCursorActive(false);
                        // Four cases depend on whether this item starts the span, ends it, does
                        // both, or does neither. Example: a span over A, B and C with start 5 and
                        // end 12 gives A the range from 5 to its text end, B its whole text, and C
                        // the range 0 to 12. A single item gets 5 to 12, which is a length of 7.
                        if (items.get(position).getResourceid().equalsIgnoreCase(start) && items.get(position).getResourceid().equalsIgnoreCase(end)) {
                            textView.removeSelection(currentHighlight.getStartOffsetValue(), currentHighlight.getEndOffsetValue());
                            textView.addSelectionWithDefaultColorAndLength(currentHighlight.getStartOffsetValue(), currentHighlight.getEndOffsetValue() - currentHighlight.getStartOffsetValue(), currentHighlight.isNoteAdded(), false);
                        } else if (!items.get(position).getResourceid().equalsIgnoreCase(start) && items.get(position).getResourceid().equalsIgnoreCase(end)) {
                            textView.removeSelection(0, currentHighlight.getEndOffsetValue());
                            textView.addSelectionWithDefaultColorAndLength(0, currentHighlight.getEndOffsetValue(), currentHighlight.isNoteAdded(), false);
                        } else if (items.get(position).getResourceid().equalsIgnoreCase(start) && !items.get(position).getResourceid().equalsIgnoreCase(end)) {
                            textView.removeSelection(currentHighlight.getStartOffsetValue(), textView.getText().length());
                            // Only ranges that include the end offset carry the note flag. Start
                            // and middle pieces pass false.
                            textView.addSelectionWithDefaultColorAndLength(currentHighlight.getStartOffsetValue(), textView.getText().length() - currentHighlight.getStartOffsetValue(), false, false);
                        } else {
                            textView.removeSelection(0, textView.getText().length());
                            textView.addSelectionWithDefaultColorAndLength(0, textView.getText().length(), false, false);
                        }
                        // When several highlights match, the tag holds the details of the last
                        // one.
                        textView.setTag(R.string.highlight_tag, BaseHolder.updateHighlightDetails(textView, currentHighlight, designType, colorIndex));
                    }
                }
            }
        }
    }

    private void highlightSearch(SelectableTextView textView) {
        String text = textView.getText().toString();
        if (text != null && searchText != null) {
            if (text.toLowerCase().contains(searchText.toLowerCase())) {
                // The cast requires the view's text to be a SpannableString.
                SpannableString sp = (SpannableString) textView.getText();
                // Quoting makes regex characters in the search text match literally.
                // CASE_INSENSITIVE mirrors the lower-case containment check.
                Pattern p = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(text);
                if (designType == DesignVariant.DESIGN_1) {
                    ViewUtils.highlightMatches(textView, sp, m, CiteConstants.yellow, -1, colorIndex);
                } else {
                    if (colorIndex == 3) {
                        ViewUtils.highlightMatches(textView, sp, m, CiteConstants.translucentWhite, CiteConstants.offWhite, colorIndex);
                    } else if (colorIndex == 2) {
                        ViewUtils.highlightMatches(textView, sp, m, CiteConstants.faintNavy, CiteConstants.darkNavy, colorIndex);
                    } else {
                        ViewUtils.highlightMatches(textView, sp, m, CiteConstants.translucentNavy, CiteConstants.navy, colorIndex);
                    }
                }
                textView.setText(sp);
            }
        }
    }

    public void addHighlight(CITHighlight highlight) {
        if (highlights == null) {
            highlights = new ArrayList<CITHighlight>();
        }
        boolean isUpdate = false;
        for (CITHighlight currentHighlight : highlights) {

            // A matching id, ignoring case, counts as an update and copies only the colour. A
            // highlight with no id is always appended.
            if (highlight.getId() != null && highlight.getId().equalsIgnoreCase(currentHighlight.getId())) {
                isUpdate = true;
                currentHighlight.setColor(highlight.getColor());
                break;
            }
        }
        if (!isUpdate) {
            highlights.add(highlight);
        }
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TextViewHolder.createHolder(parent, listener, showFlashcards);
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        holder.mode = colorIndex;
        holder.setupListeners(host, position, cursorListener);
        holder.styleConfig = readerActions;
        holder.ttsConfig = dataSource;
        holder.setDesign(host.getDesign());
        holder.setHighlightSettings(host.getHighlightSettings());

        // Order matters. The element text is bound first, then highlight ranges are laid over it,
        // then note icons, then search spans on the final text. The hooks at the end reapply case
        // and line spacing on every bind.
        holder.bindElement(items.get(position), notesEnabled, textScale, showFlashcards, showNotes, lineSpacing, highlightConfig);
        bindHighlights(holder.getTextView(), position);
        if (VerticalBarRenderer.getEnabled()) {
            addNoteIcons(holder.getTextView(), position);
        }
        highlightSearch(holder.getTextView());
        holder.onContentUnbound();
        holder.onViewRecycled();
        holder.onHighlightsUpdated();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setDesignType(DesignVariant designType) {
        this.designType = designType;
    }

    public void setShowNotes(boolean showNotes) {
        this.showNotes = showNotes;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;

    }

    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }

    public void setColorIndex(int index) {
        colorIndex = index;
    }

    public void setSearchText(String text) {
        searchText = text;
    }
}
