/*
 * Binds a journal assessment element (type code 1036) into a row showing a title, subtitle,
 * caption, launch status and credits. The row is built through create, with either a placeholder
 * layout or the full journal row layout. bindElement fills the views from the element's first two
 * children, its parent, and credit paragraphs found among its attribute children. It also merges
 * caption, note and label fields from a record that ttsConfig holds for the element's alt text.
 * The bound element stays in assessment, which the launch handler, getCurrentElement and
 * onResourceBound read, so those need an earlier bind that passed the type check; most highlight
 * callbacks do little here.
 */
package com.dratetia.altair.sdk.view;

import app.content.Element2;
import app.content.TextElement2;
import app.content.ItemElement;
import app.content.PageElementRef;
import app.content.TabItem;
import app.markup.parse.ContentType2;
import app.selection.HighlightListener;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

public class JournalItemViewHolder extends BaseHolder implements View.OnClickListener {

    private TextView titleView;
    private MathMlTextView subtitleView;
    private MathMlTextView captionView;
    private TextView launchStatusView;
    private TextView creditsView;
    private View rootView;
    private Context context;
    /**
     * Element from the last bind that passed the type check; it is null until then.
     */
    private TabItem assessment;
    private LinearLayout parentLayout;
    private MathMlTextView pageNumberView;
    private HighlightListener highlightListener;
    /**
     * Saved by bindElement so that onHighlightsUpdated and onViewRecycled, which run after
     * binding, apply the same values; before any bind they are 0 and false.
     */
    private float textScale;
    private boolean selectable;
    private HighlightConfig highlightConfig;

    /**
     * For a placeholder only the context is captured, and every view field and the listener stay
     * null, so binding and the callbacks that touch those views need a holder built with
     * isPlaceholder false.
     */
    private JournalItemViewHolder(View itemView, boolean isPlaceholder, HighlightListener listener) {
        super(itemView);

        context = itemView.getContext();
        if(!isPlaceholder) {
            highlightListener = listener;
            titleView = (TextView) itemView.findViewById(R.id.header1);
            subtitleView = (MathMlTextView) itemView.findViewById(R.id.header2);
            captionView = (MathMlTextView) itemView.findViewById(R.id.caption);
            launchStatusView = (TextView) itemView.findViewById(R.id.launchStatus);
            creditsView = (TextView) itemView.findViewById(R.id.credits);
            pageNumberView =  itemView.findViewById(R.id.tv_page_number);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            rootView = itemView;
        }
    }

    /**
     * Because a root is passed, inflate attaches the layout to frame and returns frame itself, so
     * itemView is the frame and the id lookups search the inflated layout through it.
     */
    public static JournalItemViewHolder create(ViewGroup parent, boolean isPlaceholder, HighlightListener highlightListener) {
        FrameLayout frame = BaseHolder.createFrameContainer(parent);

        View view;
        if (isPlaceholder) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_summary_placeholder, frame);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_journal, frame);
        }
        return new JournalItemViewHolder(view, isPlaceholder, highlightListener);
    }


    @Override
    public void bindElement(Element2 element, boolean selected, float lineHeight, boolean showNotes, boolean selectable, float textScale, HighlightConfig highlightConfig) {
        this.highlightConfig = highlightConfig;
        // 1036: journal assessment item
        if (element.getTypeCode() == 1036 && !showNotes) {
            this.selectable = selectable;
            this.textScale = textScale;
            assessment = (TabItem) element;

            if (assessment.getChildren().size() > 0) {
                // The first child must be a TextElement2 or the cast throws, and its trimmed text
                // is written back into the element itself before it is displayed.
                TextElement2 title = (TextElement2) assessment.getChildren().get(0);
                // A null title, null text or whitespace-only text hides the title view; for
                // example "  " trims to empty and the view is set to GONE.
                if (title != null && title.getText() != null && !TextUtils.isEmpty(title.getText().trim())) {
                    title.setText(title.getText().trim());
                    titleView.setVisibility(View.VISIBLE);
                    setHtmlText(titleView, title);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }
            // The subtitle comes from the second child, so with fewer than two children the
            // subtitle view is hidden.
            if (assessment.getChildren().size() > 1) {
                subtitleView.setItem((Element2) assessment.getChildren().get(1), styleConfig);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            // When ttsConfig has a record for the alt text, its caption, note and label replace
            // the element's own; a label of notstarted in any letter case switches the launch text
            // to the write_journal string, otherwise that text is left unchanged.
            if (ttsConfig!=null && ttsConfig.getBookRecord(assessment.getAltText())!=null) {
                TabItem bookRecord=ttsConfig.getBookRecord(assessment.getAltText());
                assessment.setCaption(bookRecord.getCaption3());
                assessment.setNote2(bookRecord.getNote2());
                assessment.setLabel5(bookRecord.getLabel5());
                if(assessment.getLabel5()!=null && assessment.getLabel5().equalsIgnoreCase("notstarted"))
                {
                    launchStatusView.setText(rootView.getContext().getResources().getString(R.string.write_journal));
                }
            }

            // The launch view gets its own handler instead of this holder's onClick, so tapping it
            // does not make highlights invisible.
            launchStatusView.setOnClickListener(view -> onLaunchClicked(view));

            if (assessment.getParent() != null) {
                captionView.setItem(assessment.getParent(), styleConfig);
            } else {
                captionView.setVisibility(View.GONE);
            }

            // Every attribute child whose class name matches paragraphAssessmentJournalCredit,
            // ignoring case, is written to creditsView, so when several match the last one wins;
            // with no match the view keeps whatever text it had.
            for (ItemElement attr : assessment.getAttributes2()) {
                for (Element2 element3 : attr.getChildren()) {
                    if (element3.getClassName2().equalsIgnoreCase("paragraphAssessmentJournalCredit")) {
                        TextElement2 credit = (TextElement2) element3;
                        setHtmlText(creditsView, credit);
                    }
                }
            }

            // Each bind also hides the page number view and routes taps on the other text views to
            // this holder's onClick.
            applyBlockStyle(parentLayout, assessment);
            pageNumberView.setVisibility(View.GONE);
            titleView.setOnClickListener(this);
            subtitleView.setOnClickListener(this);
            subtitleView.setAppDesignType(getDesign());
            subtitleView.setHighlightConfig(highlightConfig);
            captionView.setOnClickListener(this);
            captionView.setAppDesignType(getDesign());
            captionView.setHighlightConfig(highlightConfig);
            creditsView.setOnClickListener(this);
        }
    }

    /**
     * Does nothing when styleConfig is null; otherwise the element is tagged with the journal
     * assessment item context first, so removeNote receives it already tagged.
     */
    private void onLaunchClicked(View view) {

        if (styleConfig != null) {
            assessment.setContext(ContentType2.JOURNAL_ASSESSMENTITEM);
            styleConfig.removeNote(assessment);
        }
    }

    @Override
    public void onViewRecycled() {
        // Uses the selectable flag saved by the last bind for all five text views.
        ViewUtils.setAllCapsRecursive(titleView, selectable);
        ViewUtils.setAllCapsRecursive(subtitleView, selectable);
        ViewUtils.setAllCapsRecursive(captionView, selectable);
        ViewUtils.setAllCapsRecursive(launchStatusView, selectable);
        ViewUtils.setAllCapsRecursive(creditsView, selectable);
    }

    @Override
    public void onHighlightsUpdated() {
        // Line spacing for all five views uses the textScale saved by the last bind.
        ViewUtils.applyLineSpacing(context, titleView, textScale);
        ViewUtils.applyLineSpacing(context, subtitleView, textScale);
        ViewUtils.applyLineSpacing(context, captionView, textScale);
        ViewUtils.applyLineSpacing(context, launchStatusView, textScale);
        ViewUtils.applyLineSpacing(context, creditsView, textScale);
    }

    @Override
    protected int getContentType() {
        return 0;
    }

    @Override
    protected Element2 getCurrentElement() {
        return assessment;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int index) {
        return null;
    }

    @Override
    protected View createHighlightView(String id, int type, int start, int end) {
        return null;
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        // Looks the container up by id on each call and only clears its children; nothing is drawn
        // for the added highlight.
        RelativeLayout frameLayout = (RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer);
        frameLayout.removeAllViews();
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {

    }

    @Override
    protected void onHighlightUpdated(CITHighlight highlight) {

    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        // Selecting a highlight likewise only clears the social post icon container.
        RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relSocialPostIconContainer);
        relativeLayout.removeAllViews();
    }

    @Override
    public void onContentUnbound() {

    }

    @Override
    public void onClick(View v) {
        // Only TextView taps get the transparent highlight colour, while any tap hides highlights
        // when a listener was given.
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        if (null != highlightListener) {
            highlightListener.setHighlightsVisible(false);
        }
    }

    @Override
    protected void onBindStarted() {

    }

    @Override
    protected boolean hasPendingHighlight() {
        return false;
    }

    @Override
    protected void onResourceNotFound(String searchText) {
        // With no resource match, the search text is marked in each of the five text views through
        // highlightSearchMatches.
        highlightSearchMatches(titleView, searchText);
        highlightSearchMatches(launchStatusView, searchText);
        highlightSearchMatches(creditsView, searchText);
        highlightSearchMatches(subtitleView, searchText);
        highlightSearchMatches(captionView, searchText);
    }

    @Override
    protected void onResourceBound(PageElementRef ref) {
        // Reads the bound element's resource id and class names, so this needs a prior successful
        // bind.
        setResourceTextIfMatch(assessment.getResourceid(), assessment.getClassNames(), ref, pageNumberView);
    }

}
