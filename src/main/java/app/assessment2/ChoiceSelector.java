/*
 * Opens a choice picker for a fill-in response and turns the user's pick into a FibResponseEvent
 * posted on the default EventBus. open records the selection key and inline flag, and show finds
 * which choice already matches the coach mark text. show then picks one of three presenters based
 * on display settings, screen width and the tablet resource flag. Each presenter calls back with
 * the chosen item, which is converted to display text (a text value or equation markup) before
 * posting; a null choice or the select-one action posts an empty response with index -1. The
 * instance is shared, so its fields hold the state of the most recent open.
 */
package app.assessment2;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.coachmark.support.CoachMarkText;
import app.coachmark.support.FibResponseEvent;

import app.question.mapping.AssessmentContentRenderer;

import assessment.ui4.ChoicePanel;

import com.dratetia.assessment.R;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

import de.greenrobot.event.EventBus;

public class ChoiceSelector {
    /**
     * Index of the choice that matches the coach mark text, or -1; rewritten by every
     * findSelectedChoice call.
     */
    private int selectedIndex = -1;
    /**
     * Copied into every posted event.
     */
    private boolean inlineMode;
    private String selectionKey;

    private static final class Holder {
        private static final ChoiceSelector INSTANCE = new ChoiceSelector();

        static ChoiceSelector getInstance() {
            return INSTANCE;
        }
    }

    private ChoiceSelector() {
    }

    public static ChoiceSelector getInstance() {
        return Holder.getInstance();
    }

    private void showBottomSheet(final CoachMarkText coachMarkText, TdxChoice[] choices
            , Context context
            , TdxChoice choice) {
        // The index is set before createView because the adapter is built with it.
        final ChoiceDialog dialog = ChoiceDialog.getInstance();
        dialog.setSelectedIndex(selectedIndex);
        dialog.createView(selectionKey, choices, context, true);
        dialog.show(choice);
        // The listener is attached after show; results arrive only on dismissal, which also clears
        // the listener.
        dialog.setListener(new ChoiceDialog.Listener() {
            @Override
            public void onChoiceChanged(TdxChoice choice, int selectedIndex) {
                if (choice != null) {
                    Config dc = choice.getDisplayConfig();
                    String s = "";
                    if (dc != null) {
                        // Display text is the TextConfig value; for an EqLabelConfig whose value
                        // is empty, the raw markup is used instead. A config of any other type
                        // leaves s null, and no config leaves it empty.
                        s = dc instanceof TextConfig ? ((TextConfig) dc).getValue() : null;
                        if (TextUtils.isEmpty(s) && dc instanceof EqLabelConfig) {
                            EqLabelConfig eqLabelConfig = (EqLabelConfig) dc;
                            if (!TextUtils.isEmpty(eqLabelConfig.getMarkup())) {
                                s = eqLabelConfig.getMarkup();
                            }
                        }
                    }
                    // Posts only when the picked index differs from the one matched at open, so
                    // reselecting the current answer or cancelling without a change sends nothing.
                    if (ChoiceSelector.this.selectedIndex != selectedIndex) {
                        EventBus.getDefault().post(new FibResponseEvent(s, choice, selectedIndex, coachMarkText, inlineMode));
                    }
                }
            }

            @Override
            public void onSelectOne() {
                // Select-one clears the response: empty text, no choice and index -1.
                EventBus.getDefault().post(new FibResponseEvent("", null, -1, coachMarkText, inlineMode));
            }
        });
    }

    private void show(CoachMarkText coachMarkText, TdxChoice[] choices, Context context) {
        // Only null is rejected; an empty array passes through and matches nothing.
        if (choices == null) {
            throw new RuntimeException("choices are empty!");
        }
        TdxChoice choice = findSelectedChoice(choices, coachMarkText);
        // Routing: with display settings enabled, a width that stacks columns uses the
        // bottom-sheet popup and a wider one uses the picker. Otherwise tablets use the picker and
        // phones use the ChoiceDialog sheet.
        if (DisplaySettings.INSTANCE.isEnabled()) {
            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics2(context);
            if (AssessmentContentRenderer.INSTANCE.shouldStackColumns(metrics.widthPixels)) {
                showPopup(coachMarkText, choices, context, choice);
            } else {
                showPicker(coachMarkText, choices, context);
            }
        } else if (context.getResources().getBoolean(R.bool.isTablet)) {
            showPicker(coachMarkText, choices, context);
        } else {
            showBottomSheet(coachMarkText, choices, context, choice);
        }
    }

    /**
     * Returns the first choice whose display text equals the coach mark content, ignoring case,
     * and sets selectedIndex to its position; if none matches, selectedIndex ends at -1 and null
     * is returned. Equation labels are compared in their LaTeX form. For example, displays "x" and
     * "y" with content "Y" give index 1.
     */
    private TdxChoice findSelectedChoice(TdxChoice[] choices, CoachMarkText coachMarkText) {
        String s;
        for (int i = 0; i < choices.length; i++) {
            s = "";
            if (coachMarkText != null) {
                // A null coach mark or null content compares as empty, which never matches because
                // empty display text is skipped.
                s = coachMarkText.getContentText() != null ? coachMarkText.getContentText() : "";
            }
            TdxChoice choice = choices[i];
            Config dc = choice.getDisplayConfig();
            String s2 = null;
            if (dc instanceof TextConfig) {
                s2 = ((TextConfig) dc).getValue();

            } else if (dc instanceof EqLabelConfig) {
                s2 = QuestionTextBuilder.convertToLatex(((EqLabelConfig) dc).getMarkup());

            }
            if (s2 != null && !TextUtils.isEmpty(s2) && s2.equalsIgnoreCase(s)) {
                selectedIndex = i;
                return choice;
            } else {
                selectedIndex = -1;
            }

        }
        return null;
    }

    /**
     * Same conversion as the dialog listener, but it posts on every callback without comparing
     * against the stored index. The kotlin.Unit return type lets it serve as the body of a Kotlin
     * function-typed lambda; null is returned as its value.
     */
    private kotlin.Unit postChoiceForPanel(CoachMarkText coachMarkText, TdxChoice choice, Integer selectedIndex) {
        if (choice != null) {
            String s = "";
            Config dc = choice.getDisplayConfig();
            if (dc != null) {
                s = dc instanceof TextConfig ? ((TextConfig) dc).getValue() : null;
                if (TextUtils.isEmpty(s) && dc instanceof EqLabelConfig) {
                    EqLabelConfig eqLabelConfig = (EqLabelConfig) dc;
                    if (!TextUtils.isEmpty(eqLabelConfig.getMarkup())) {
                        s = eqLabelConfig.getMarkup();
                    }
                }
            }
            EventBus.getDefault().post(new FibResponseEvent(s, choice, selectedIndex, coachMarkText, inlineMode));
        } else {
            EventBus.getDefault().post(new FibResponseEvent("", null, -1, coachMarkText, inlineMode));
        }
        return null;
    }

    private kotlin.Unit postChoiceForDialog(CoachMarkText coachMarkText, TdxChoice choice, Integer selectedIndex) {
        if (choice != null) {
            String s = "";
            Config dc = choice.getDisplayConfig();
            if (dc != null) {
                s = dc instanceof TextConfig ? ((TextConfig) dc).getValue() : null;
                if (TextUtils.isEmpty(s) && dc instanceof EqLabelConfig) {
                    EqLabelConfig eqLabelConfig = (EqLabelConfig) dc;
                    if (!TextUtils.isEmpty(eqLabelConfig.getMarkup())) {
                        s = eqLabelConfig.getMarkup();
                    }
                }
            }
            EventBus.getDefault().post(new FibResponseEvent(s, choice, selectedIndex, coachMarkText, inlineMode));
        } else {
            EventBus.getDefault().post(new FibResponseEvent("", null, -1, coachMarkText, inlineMode));
        }
        return null;
    }

    private void showPicker(final CoachMarkText coachMarkText
            , TdxChoice[] choices
            , Context context) {

        // Recomputes the match here, which also refreshes selectedIndex.
        final TdxChoice choice = findSelectedChoice(choices, coachMarkText);
        ChoicePopupWindow.ChoicePopupCompanion.getOrCreate().showChoicePopup(context, selectionKey, choices, choice, coachMarkText,
                (selected, index) -> postChoiceForDialog(coachMarkText, selected, index));
    }

    private void showPopup(final CoachMarkText coachMarkText
            , TdxChoice[] choices
            , Context context
            , TdxChoice choice) {
        ChoiceBottomSheet.ChoiceBottomSheetCompanion.getOrCreate().showChoicePopup(context, selectionKey, choices, choice,
                (selected, index) -> postChoiceForPanel(coachMarkText, selected, index));
    }

    /**
     * Closes all four presenters, whichever one is open.
     */
    public void reset() {
        ChoiceBottomSheet.ChoiceBottomSheetCompanion.getOrCreate().dismissPopup();
        ChoicePopupWindow.ChoicePopupCompanion.getOrCreate().dismissPopup();
        ChoiceDialog.getInstance().dismissDialog();
        ChoicePanel.Companion.getInstance().dismiss();
    }

    public void open(CoachMarkText coachMarkText, TdxChoice[] choices, Context context, boolean inlineMode) {
        // Must run before show, since every presenter receives selectionKey; coachMarkText must be
        // non-null here.
        selectionKey = coachMarkText.getTitle();
        this.inlineMode = inlineMode;
        show(coachMarkText, choices, context);
    }
}
