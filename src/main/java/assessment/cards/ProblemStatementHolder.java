/*
 * Renders a question's problem statement card inside a RecyclerView. bind clears both card
 * containers and picks the scored or non-scored one from the grading and practice mode. It then
 * inflates the statement layout and fills the title, the span-rich statement, the code block and
 * the points label. The setters must run before bind, because bind reads their values only at that
 * moment. The help button opens a bottom sheet with one row per learning aid, and choosing a row
 * starts LearningAidActivity for that aid's type.
 */
package assessment.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.AssessmentStatus;
import com.dratetia.assessment.citeassessment.model.CiteAssessment;
import com.dratetia.assessment.common.view.FibRowAdapter;
import com.dratetia.assessment.common.view.AssessmentCallbacks;
import com.dratetia.assessment.common.widget.QuizSpanTextView;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;
import com.dratetia.assessment.tdxassessment.response.LearningAid;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.tdxassessment.view.LearningAidActivity;

import app.question.mapping.AssessmentContentRenderer;
import app.assessment2.AppUtils;
import app.assessment2.PlanType;
import app.assessment2.PopupLinkSpan;
import app.assessment2.UiUtils;
import app.assessment2.ViewUtils2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProblemStatementHolder extends BaseItemHolder {
    /**
     * After bind exactly one of these containers is visible, and it holds the view that bind has
     * just inflated.
     */
    private final LinearLayout nonScoredCard, scoredCard;
    /**
     * All three flags start false and are read only inside bind, so changing one takes effect at
     * the next bind.
     */
    private boolean practiceMode = false, hideHelpTitle, helpEnabled;
    private final Context context;
    private CiteAssessment citeAssessment;
    private List<LearningAid> learningAids;
    private String assessmentStatus, attemptStatus;
    private PlanType learningProgram;

    public ProblemStatementHolder(@NonNull View view) {
        super(view);
        nonScoredCard = (LinearLayout) view.findViewById(R.id.nonScoredCard);
        scoredCard = (LinearLayout) view.findViewById(R.id.scoredCard);
        context = view.getContext();
    }

    /**
     * The row position indexes learningAids directly, because showLearningAidSheet builds one row
     * per aid in list order; title and boxItem are not used.
     */
    private void onLearningAidSelected(BottomSheetDialog dialog, String title, TextData boxItem, int position) {
        launchLearningAid(learningAids.get(position).getType());
        dialog.dismiss();
    }

    private void showLearningAidSheet() {
        // With a null or empty list no sheet is built, so tapping help does nothing.
        if (learningAids != null && learningAids.size() > 0) {
            final List<TextData> rows = new ArrayList<>();
            for (LearningAid learningAid : learningAids) {
                TextData boxItem = new TextData();
                boxItem.setData(AssessmentContentRenderer.getLearningAidTitle(learningAid));
                boxItem.setType("text");

                rows.add(boxItem);
            }

            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            final View view = buildLearningAidSheet(rows, dialog);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    /**
     * Does nothing until setCiteAssessment has run. The help command and type are written onto the
     * shared CiteAssessment before its arguments are built, so the activity receives them, and the
     * object keeps those values afterwards.
     */
    private void launchLearningAid(String learningAidType) {
        if (citeAssessment != null) {
            Intent intent = new Intent(context, LearningAidActivity.class);
            citeAssessment.setQuestionHelpCommand("learningaid");
            citeAssessment.setQuestionHelpType(learningAidType);
            intent.putExtras(LearningAidActivity.createArguments(citeAssessment));
            context.startActivity(intent, null);
        }
    }

    /**
     * Builds the sheet content: a title, a divider list of the rows and a cancel button. Tapping a
     * row launches that aid and then dismisses the dialog; cancel only dismisses it.
     */
    private View buildLearningAidSheet(List<TextData> rows, BottomSheetDialog dialog) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.table_fib_sheet_dialog, null);

        TextView textQuestion = (TextView) rowView.findViewById(R.id.textView);
        TextView cancel = (TextView) rowView.findViewById(R.id.table_cancel_view);
        textQuestion.setText(context.getResources().getString(R.string.assessment_question_help_text));

        RecyclerView recyclerView = (RecyclerView) rowView.findViewById(R.id.fib_sheet_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        FibRowAdapter bottomSheetAdapter = new FibRowAdapter(context, rows, null, null);
        bottomSheetAdapter.setItemClickListener((title, boxItem, position) -> onLearningAidSelected(dialog, title, boxItem, position));
        recyclerView.setAdapter(bottomSheetAdapter);
        cancel.setOnClickListener((view) -> dismissSheet(dialog, view));

        return rowView;
    }

    @Override
    public void bind(SingleDisplayItem displayItem, AssessmentData assessmentData) {
        // remove any views from the scored and non-scored card layouts
        if (nonScoredCard.getChildCount() > 0) {
            nonScoredCard.removeAllViews();
        }
        if (scoredCard.getChildCount() > 0) {
            scoredCard.removeAllViews();
        }
        // Show the problem statement view depending on the mode. In practice mode the statement
        // goes into the non-scored card container and the scored card container is hidden;
        // otherwise the other way round
        View view;
        // A case-sensitive check on the grading. For example, "nongraded" in practice mode puts
        // the statement in the non-scored card with the practice label shown, and "graded" in
        // practice mode does the same with the label hidden. Every other combination, including
        // any run with practice mode off, uses the scored card.
        if ("nongraded".equals(displayItem.getGrading()) && this.practiceMode) {
            ViewUtils2.show(nonScoredCard);
            ViewUtils2.hide(scoredCard);
            view = LayoutInflater.from(context).inflate(R.layout.view_prob_statement, null);
            View practiceLabelLayout = view.findViewById(R.id.practiceLabelLayout);
            TextView practiceParent = (TextView) view.findViewById(R.id.practiceLabelLayoutParent);
            ViewUtils2.show(practiceLabelLayout);
            ViewUtils2.show(practiceParent);
            nonScoredCard.addView(view);
        } else if ("graded".equals(displayItem.getGrading()) && this.practiceMode) {
            ViewUtils2.show(nonScoredCard);
            ViewUtils2.hide(scoredCard);
            view = LayoutInflater.from(context).inflate(R.layout.view_prob_statement, null);
            View practiceLabelLayout = view.findViewById(R.id.practiceLabelLayout);
            TextView practiceParent = (TextView) view.findViewById(R.id.practiceLabelLayoutParent);
            ViewUtils2.hide(practiceLabelLayout);
            ViewUtils2.hide(practiceParent);
            nonScoredCard.addView(view);
        } else {
            ViewUtils2.show(scoredCard);
            ViewUtils2.hide(nonScoredCard);

            int layout;
            // Only the scored branch switches to the media share layout; both practice branches
            // always use view_prob_statement.
            if (assessmentData instanceof MediaShareData) {
                layout = R.layout.view_prob_statement_ms;
            } else {
                layout = R.layout.view_prob_statement;
            }
            view = LayoutInflater.from(context).inflate(layout, null);
            View practiceRoundLayout = view.findViewById(R.id.practiceLabelLayout);
            TextView practiceRoundParentLayout = (TextView) view.findViewById(R.id.practiceLabelLayoutParent);
            ViewUtils2.hide(practiceRoundLayout);
            ViewUtils2.hide(practiceRoundParentLayout);
            scoredCard.addView(view);
        }
        // Rapid view questions that are neither media share nor learning aid questions get a
        // transparent, flat card. The null check covers a layout with no rootAssessmentCardView
        // id.
        if ((displayItem.isRapidViewQuestion() && !(assessmentData instanceof MediaShareData) && !displayItem.isLearningAidQuestion())) {
            CardView scroredCard = (CardView) view.findViewById(R.id.rootAssessmentCardView);
            if (scroredCard != null) {
                scroredCard.setCardBackgroundColor(Color.TRANSPARENT);
                scroredCard.setElevation(0);
            }
        }

        TextView questionHelpTitleView = view.findViewById(R.id.question_help_title);
        TextView titleView = view.findViewById(R.id.problem_statement_title_view);
        QuizSpanTextView contentView = view.findViewById(R.id.problem_statement_content);
        ImageView helpMeSolve = view.findViewById(R.id.embedded_help_me_solve_this);
        TextView codeBlockView = view.findViewById(R.id.codeBlockView);

        // The button shows only when practice mode and help are both on, but its click listener is
        // attached in every case.
        if (this.practiceMode && helpEnabled) {
            helpMeSolve.setVisibility(View.VISIBLE);
        } else {
            helpMeSolve.setVisibility(View.GONE);
        }

        helpMeSolve.setOnClickListener(this::onHelpMeSolveClicked);

        RelativeLayout rootLayout = view.findViewById(R.id.rootProblemStatementView);
        int rootLayoutViewBgColor = assessmentData.getCiteAssessmentViewBgColor();
        // The value -1 means the layout's own background is kept. Since -1 is also the int value
        // of opaque white, white is never applied here.
        if (-1 != rootLayoutViewBgColor) {
            rootLayout.setBackgroundColor(rootLayoutViewBgColor);
        }

        Object titleObj = displayItem.getTitle();
        // Both views start hidden, and each is shown only when it gets non-empty text.
        ViewUtils2.hideAll(titleView, contentView);
        SpannableStringBuilder span = new SpannableStringBuilder();

        // The title is either a prebuilt SpannableStringBuilder, copied into a fresh builder, or
        // an HTML string that is trimmed and parsed. Any other type leaves the title hidden.
        if (titleObj instanceof SpannableStringBuilder) {
            span.append((SpannableStringBuilder) titleObj);
            if (!TextUtils.isEmpty(span)) {
                titleView.setText(span);
                ViewUtils2.show(titleView);
            }
        } else if (titleObj instanceof String) {
            String title = (String) titleObj;
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(AppUtils.fromHtml(displayItem.trim(title)));
                ViewUtils2.show(titleView);
            }
        }
        // The heading role description is attached even when the title stays hidden.
        setHeadingAccessibility(titleView);

        // When this flag is true the help title is shown; otherwise the view keeps the visibility
        // set in its layout.
        if (this.hideHelpTitle) {
            ViewUtils2.show(questionHelpTitleView);
        }

        SpannableStringBuilder statementSpan = assessmentData.getSpannableStatement();
        AssessmentContentRenderer.applyStickerColorFilter(statementSpan, context, AssessmentContentRenderer.getPrimaryTextColor());

        // Each popup link in the statement gets the holder's span listener, so taps on it report
        // through the AssessmentCallbacks given to setSpanListener. That listener must therefore
        // be set before bind.
        PopupLinkSpan[] popupLinkSpans = statementSpan.getSpans(0, statementSpan.length(), PopupLinkSpan.class);
        AssessmentCallbacks spanListener = getSpanListener();

        if (popupLinkSpans != null) {
            for (PopupLinkSpan span1 : popupLinkSpans) {
                span1.setGraphListener(spanListener);
            }
        }

        if (!TextUtils.isEmpty(statementSpan)) {
            // LinkMovementMethod lets clickable spans respond to taps, and the transparent
            // highlight hides the tint a span would show while pressed.
            contentView.setSpannableValue(SpannableString.valueOf(statementSpan));
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setHighlightColor(Color.TRANSPARENT);
            contentView.setFocusable(false);

            // With accessibility on, click and long click are turned off for every statement, not
            // only for media share questions.
            if (UiUtils.isAccessibilityEnabled(context)) {
                contentView.setClickable(false);
                contentView.setLongClickable(false);
            }
            setHeadingAccessibility(contentView);
            // With accessibility enabled, a media share question also gets
            // its click / long click events disabled
            if (UiUtils.isAccessibilityEnabled(context)) {
                // The size check guards get(0) when the item has no assessment data.
                if (displayItem.getAssessmentDataList().size() >= 1) {
                    AssessmentData data = displayItem.getAssessmentDataList().get(0);
                    if (data instanceof MediaShareData) {
                        contentView.setClickable(false);
                        contentView.setLongClickable(false);
                    }
                }
            }
            ViewUtils2.show(contentView);
        }

        // The code block is shown as its raw source text, with no HTML parsing.
        if (displayItem.containsCodeBlock) {
            ViewUtils2.show(codeBlockView);
            codeBlockView.setText(displayItem.codeBlock.getSrc());
        } else {
            ViewUtils2.hide(codeBlockView);
        }

        TextView pointsView = (TextView) view.findViewById(R.id.problem_statement_score_title);

        if (pointsView != null) {
            // A worked case: earned 1.5 is formatted as "1.50" and trimmed to "1.5", and then the
            // plural suffix for getPoints is appended. If the attempt status is "notstarted" (any
            // case), the number becomes "--". A summative item that is NOT_STARTED or IN_PROGRESS
            // also gets "--". Every other case keeps the earned number.
            if (displayItem.getPoints() > 0) {
                // stripTrailingZeros turns "2.50" into 2.5, but turns "10" into 1E+1, so
                // toPlainString is needed to print "10" again.
                BigDecimal bigDecimal = new BigDecimal(formatPoints(displayItem.getPointsEarned()));
                final StringBuilder points = new StringBuilder(bigDecimal.stripTrailingZeros().toPlainString());
                if (!TextUtils.isEmpty(attemptStatus) && attemptStatus.equalsIgnoreCase("notstarted")) {
                    points.replace(0, points.length(), "--");
                    points.append(context.getResources().getQuantityString(R.plurals.earned_assessment_points, displayItem.getPoints(), displayItem.getPoints()));
                } else if ("summative".equalsIgnoreCase(displayItem.getDeliveryMode())) {
                    if (AssessmentStatus.NOT_STARTED.name().equals(assessmentStatus) || AssessmentStatus.IN_PROGRESS.name().equals(assessmentStatus)) {
                        points.replace(0, points.length(), "--");
                    }
                    points.append(context.getResources().getQuantityString(R.plurals.earned_assessment_points, displayItem.getPoints(), displayItem.getPoints()));
                } else {
                    points.append(context.getResources().getQuantityString(R.plurals.earned_assessment_points, displayItem.getPoints(), displayItem.getPoints()));
                }
                pointsView.setText(points);
                pointsView.setVisibility(View.VISIBLE);
            } else { //No points available for this question
                pointsView.setVisibility(View.GONE);
            }

            // This overrides the visibility set above. Only GLP and ILP plans show the label, and
            // then for any grading except "nongraded" (any case), even when the points check above
            // hid it.
            if (PlanType.GLP == learningProgram || PlanType.ILP == learningProgram) {
                if ("nongraded".equalsIgnoreCase(displayItem.getGrading())) {
                    pointsView.setVisibility(View.GONE);
                } else {
                    pointsView.setVisibility(View.VISIBLE);
                }
            } else {
                pointsView.setVisibility(View.GONE);
            }
            // Challenging questions never show points, whatever the plan or grading.
            if (displayItem.isChallengingQuestion()) {
                pointsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The view parameter goes unused; it is there only so the method fits the click listener
     * signature.
     */
    private static void dismissSheet(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onHelpMeSolveClicked(View view) {
        onHelpRequested();
    }

    /**
     * Sets the heading role description that accessibility services announce. The new delegate
     * replaces any delegate the view already had.
     */
    private void setHeadingAccessibility(TextView textView) {
        if (null != textView) {
            ViewCompat.setAccessibilityDelegate(textView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setRoleDescription(context.getResources().getString(R.string.accessibility_heading));
                }
            });
        }
    }

    private void onHelpRequested() {
        showLearningAidSheet();
    }

    /**
     * For example, 3.0 gives "3" and 2.5 gives "2.50", which bind then trims to "2.5".
     */
    private String formatPoints(float pointsEarned) {
        // Whole values get no decimals, and others get exactly two. The output uses a fixed
        // locale so that it always parses as a BigDecimal.
        return pointsEarned % 1 == 0 ? String.format(Locale.US, "%.0f", pointsEarned) : String.format(Locale.US, "%.2f", pointsEarned);
    }

    public void setHideHelpTitle(boolean hide) {
        this.hideHelpTitle = hide;
    }

    public void setCiteAssessment(CiteAssessment citeAssessment) {
        this.citeAssessment = citeAssessment;
    }

    public void setAssessmentStatus(String assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    public void setAttemptStatus(String attemptStatus) {
        this.attemptStatus = attemptStatus;
    }

    public void setHelpEnabled(boolean helpEnabled) {
        this.helpEnabled = helpEnabled;
    }

    public void setLearningAids(List<LearningAid> learningAids) {
        this.learningAids = learningAids;
    }

    public void setLearningProgram(PlanType learningProgram) {
        this.learningProgram = learningProgram;
    }

    public void resetState(String assessmentStatus) {
    }

    /**
     * Read only at bind time, so the card's layout changes only when it is bound again.
     */
    public void setPracticeMode(boolean practiceMode) {
        this.practiceMode = practiceMode;
    }
}
