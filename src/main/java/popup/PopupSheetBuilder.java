/*
 * Builds popup and document-sheet views and shows popups in a reused bottom sheet. Dynamic popup
 * items are never drawn inline. Offline they bring up an alert, online they open in a full-screen
 * activity, and in both cases no view comes back. Static items are inflated with the reader-theme
 * assessment style, with clickable text and an icon chosen from the item's type.
 * createDocumentView builds either the item's content or the problem statement of the display item
 * given to the second constructor.
 */
package popup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.FullScreenModalActivity;
import com.dratetia.assessment.common.widget.QuizSpanTextView;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.DisplayCardUtil;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TextData;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.question.mapping.AssessmentContentRenderer;

import app.assessment2.DisplayUtils;
import app.assessment2.QuestionTextBuilder;
import app.assessment2.ThemeSettings;

public class PopupSheetBuilder {

    private final Context context;
    /**
     * Created for the first popup that produces a view, then reused.
     */
    private BottomSheetDialog sheetDialog;
    /**
     * Set only by the two-argument constructor. bindProblemStatement dereferences it, so asking
     * for the problem statement requires that constructor.
     */
    private SingleDisplayItem displayItem;

    public PopupSheetBuilder(Context context) {
        this.context = context;
    }

    public PopupSheetBuilder(Context context, SingleDisplayItem displayItem) {
        this.context = context;
        this.displayItem = displayItem;
    }

    /**
     * Returns null, and showPopup then shows nothing, for a null item, missing or empty text, any
     * dynamic item, or a missing inflater.
     */
    private View createPopupView(PopupItem item) {
        if (item == null) return null;
        List<TextData> data = item.getTextDataList();
        if (data == null || data.isEmpty()) return null;

        if (item.isDynamic()) {
            if (!DisplayUtils.isNetworkConnected(context)) {
                showOfflineDialog();
                return null;
            } else {
                // Online, the whole item goes to the full-screen modal, tagged as a popup.
                Intent intent = new Intent(context, FullScreenModalActivity.class);
                intent.putExtra("type",
                        "type_popup");
                intent.putExtra("popup_item", item);
                context.startActivity(intent);
                return null;
            }
        }
        View layout;
        Context themedWrapper = new ContextThemeWrapper(
                context, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        LayoutInflater i = (LayoutInflater) themedWrapper.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (i != null) {
            layout = i.inflate(R.layout.popup_sheet_dialog, null);
            ImageView icon = layout.findViewById(R.id.info_icon);
            TextView title = layout.findViewById(R.id.link_title);
            QuizSpanTextView definition = layout.findViewById(R.id.link_definition);
            definition.renderQuizText(data, R.color.indigo_mojo);
            definition.setVisibility(View.VISIBLE);
            definition.setMovementMethod(new LinkMovementMethod());
            String titleText = item.getTitle();
            String iconType = item.getIconType();
            // The type is matched case-insensitively against three kinds; an unknown or empty type
            // keeps the layout's default icon.
            if (!TextUtils.isEmpty(iconType)) {
                if ("GRAPHORCHART".equalsIgnoreCase(iconType)) {
                    icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_graph_grey));
                } else if ("DATATABLE".equalsIgnoreCase(iconType)) {
                    icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_table_grey));
                } else if ("REFERENCE".equalsIgnoreCase(iconType)) {
                    icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_reference_grey));
                }
            }
            // The title view is only made visible when the title has text, so an untitled popup
            // shows just the definition.
            if (!TextUtils.isEmpty(titleText)) {
                title.setText(titleText);
                title.setVisibility(View.VISIBLE);
            }
            return layout;
        }
        return null;
    }

    /**
     * Uses the first source available, in this order: the first data's problem statement
     * components, then the item title, then the first data's own problem statement, and finally
     * the fixed no-question string.
     */
    private void bindProblemStatement(QuizSpanTextView problemStatement) {
        CharSequence title;
        if (displayItem.isTitlePrimitive()) {
            title = displayItem.getPrimitiveTitle();
        } else {
            title = displayItem.getSpannedTitle();
        }
        if (!displayItem.assessmentDataList.isEmpty()) {
            ArrayList<TextData> problemStatementComponents = displayItem.assessmentDataList.get(0).getProblemStatementComponents();
            // A null component list throws here; it does not fall through to the title.
            Objects.requireNonNull(problemStatementComponents);
            if (!problemStatementComponents.isEmpty()) {
                QuestionTextBuilder textBuilder = QuestionTextBuilder.getInstance();
                textBuilder.setBlueIcons(false);
                SpannableStringBuilder sb = textBuilder.buildTextDataOrNull(context, problemStatementComponents, R.color.problem_statement_content_color);
                // If the built text is null or empty, the view keeps its current text but is still
                // made visible, and the fallbacks below are skipped.
                if (sb != null && sb.length() > 0)
                    problemStatement.setSpannableBuilder(sb);
                problemStatement.setMovementMethod(LinkMovementMethod.getInstance());
                problemStatement.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (!TextUtils.isEmpty(title))
            problemStatement.setSpannableBuilder(new SpannableStringBuilder(title));
        else {
            SpannableStringBuilder documentTitle;
            if (!displayItem.assessmentDataList.isEmpty())
                documentTitle = displayItem.assessmentDataList.get(0).getProblemStatement();
            else
                documentTitle = null;
            if (documentTitle != null)
                problemStatement.setSpannableBuilder(documentTitle);
            else {
                problemStatement.setSpannableBuilder(new SpannableStringBuilder(context.getString(R.string.doc_no_question)));
            }
        }
        problemStatement.setMovementMethod(LinkMovementMethod.getInstance());
        problemStatement.setVisibility(View.VISIBLE);
    }

    /**
     * Needs no body, because the alert closes itself after the button click.
     */
    private static void onOfflineOk(DialogInterface dialog, int id) {
    }

    private static void onOfflineCancel(DialogInterface dialog) {
        //do nothing
    }

    private void showOfflineDialog() {
        // Uses a fixed alert style, not the reader-theme style used for the sheet content.
        Context themedWrapper = new ContextThemeWrapper(context, R.style.AssessmentAppCompatAlertDialogStyle);
        AlertDialog.Builder builder = new AlertDialog.Builder(themedWrapper);
        builder.setTitle(context.getString(R.string.network_offline_title))
                .setMessage(context.getString(R.string.network_offline_msg))
                .setPositiveButton(R.string.label_okay, PopupSheetBuilder::onOfflineOk)
                .setOnCancelListener(PopupSheetBuilder::onOfflineCancel);
        builder.show();
    }

    public View createDocumentView(PopupItem item, boolean showProblemStatement) {
        Context themedWrapper = new ContextThemeWrapper(
                context, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        LayoutInflater i = (LayoutInflater) themedWrapper.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = i.inflate(R.layout.layout_document_sheet, null);
        QuizSpanTextView definition = layout.findViewById(R.id.link_definition);
        // item is read only in the else branch, so it may be null when the problem statement is
        // requested.
        if (showProblemStatement) {
            bindProblemStatement(definition);
            // The statement is shown read-only: clicks are off and the link highlight is
            // transparent.
            definition.setClickable(false);
            definition.setHighlightColor(Color.TRANSPARENT);
        } else {
            List<TextData> data = item.getTextDataList();
            if (data != null && !data.isEmpty()) {
                if (item.isDynamic()) {
                    if (!DisplayUtils.isNetworkConnected(context)) {
                        showOfflineDialog();
                        // When offline, the caller gets null after the alert and must handle it.
                        return null;
                    } else {
                        // Online dynamic content replaces the inflated sheet with a plain
                        // container that holds the built display cards.
                        layout = new LinearLayout(context);
                        ((LinearLayout) layout).addView(DisplayCardUtil.buildDisplayView(context, data));
                    }
                } else {
                    definition.renderQuizText(item.getTextDataList(), R.color.indigo_mojo);
                    definition.setVisibility(View.VISIBLE);
                    // Static text scrolls inside the sheet, while the popup uses link movement.
                    definition.setMovementMethod(new ScrollingMovementMethod());
                }
            }

        }
        // When there is no text data, the inflated layout is returned with its definition view
        // left as inflated.
        return layout;
    }

    public void showPopup(PopupItem data) {
        View sheetLayout = createPopupView(data);
        if (sheetLayout != null) {
            // An open sheet is dismissed, then given the new content and shown again; a null view
            // leaves any open sheet as it is.
            if (sheetDialog == null) {
                sheetDialog = new BottomSheetDialog(context);
            } else {
                sheetDialog.dismiss();
            }
            sheetDialog.setContentView(sheetLayout);
            sheetDialog.show();
        }
    }
}
