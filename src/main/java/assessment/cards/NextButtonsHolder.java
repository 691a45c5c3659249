/*
 * Row holder for the card navigation buttons: Next, a Next icon, Try similar and Got it. bind
 * chooses which buttons show and what labels they carry from the SingleDisplayItem. onClick turns
 * taps into calls on the inherited spanListener. setSeeSimilarEnabled must be called before bind
 * for its label to apply.
 */
package assessment.cards;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;

import app.assessment2.DisplaySettings;
import app.assessment2.DisplayUtils;
import app.assessment2.ViewUtils2;
import app.di.AssessmentManager;
import app.question.mapping.AssessmentContentRenderer;

public class NextButtonsHolder extends BaseItemHolder implements View
  .OnClickListener {

  private final Button nextButton;
  private final Button trySimilarButton;
  private final Button gotItButton;
  /**
   * May be absent from the layout, so every use checks it for null.
   */
  private final ImageButton nextIconButton;

  private boolean seeSimilarEnabled;

  public NextButtonsHolder(View itemView) {
    super(itemView);
    nextIconButton = itemView.findViewById(R.id.ic_next_btn);
    nextButton = itemView.findViewById(R.id.next_btn);
    trySimilarButton = itemView.findViewById(R.id.try_similar_btn);
    gotItButton = itemView.findViewById(R.id.got_it_btn);
    nextButton.setOnClickListener(this);
    trySimilarButton.setOnClickListener(this);
    gotItButton.setOnClickListener(this);
    if (nextIconButton != null)
      nextIconButton.setOnClickListener(this);

  }


  /**
   * Only the button that ends up beside the icon, or a lone Next, gets the fixed layout. In any
   * other visibility mix the existing layout params are kept.
   */
  private void updateButtonLayout() {
    if (nextIconButton != null && (nextIconButton.getVisibility() == View.VISIBLE)
        && trySimilarButton.getVisibility() == View.VISIBLE) {
      applyButtonLayout(trySimilarButton);
    } else if (trySimilarButton.getVisibility() == View.GONE
        && nextButton.getVisibility() == View.VISIBLE) {
      applyButtonLayout(nextButton);
    }
  }

  private void applyButtonLayout(Button button) {
    // Replaces the layout params with a wrap-content width and a 42 dp height, and sets horizontal
    // padding from the shared dimension.
    button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        AssessmentContentRenderer.dpToPx(42)));
    button.setPadding(
        Math.round(AssessmentManager.getInstance().getContext().getResources().getDimension(R.dimen.assessment_button_padding_left_right)),
        0,
        Math.round(AssessmentManager.getInstance().getContext().getResources().getDimension(R.dimen.assessment_button_padding_left_right)),
        0);
  }

  @Override
  public void bind(SingleDisplayItem item, AssessmentData assessmentData) {
    if (item == null) {
      return;
    }
    // When Got it is visible, only that button changes; the other buttons keep whatever state an
    // earlier bind left.
    if (!item.isGotItButtonVisible()) {
      gotItButton.setVisibility(View.GONE);
      nextButton.setVisibility(item.isNextButtonVisible() ? View.VISIBLE : View.GONE);
      String text = item.getNextButtonText();
      if (!TextUtils.isEmpty(text)) {
        nextButton.setText(text);
        // A label equal to the next_question string is swapped for the icon, or for the shorter
        // label_next text, depending on the icon, display settings and screen width.
        if (TextUtils.equals(nextButton.getText(), AssessmentManager.getInstance().getContext().getResources().getString(R.string.next_question))) {
          if (nextIconButton != null) {
            if (!DisplaySettings.INSTANCE.isEnabled()) {
              ViewUtils2.hide(nextButton);
              ViewUtils2.show(nextIconButton);
            } else {
              DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics2(itemView.getContext());

              // When columns stack at this width, both Next controls are hidden.
              if (AssessmentContentRenderer.INSTANCE.shouldStackColumns(displayMetrics.widthPixels)) {
                ViewUtils2.hide(nextButton);
                ViewUtils2.hide(nextIconButton);
              } else {
                ViewUtils2.hide(nextIconButton);
                ViewUtils2.show(nextButton);
                nextButton.setText(AssessmentManager.getInstance().getContext().getResources().getString(R.string.label_next));

              }
            }
          } else {
            ViewUtils2.show(nextButton);
            nextButton.setText(AssessmentManager.getInstance().getContext().getResources().getString(R.string.label_next));
          }
        } else {
          ViewUtils2.show(nextButton);
          ViewUtils2.hide(nextIconButton);
        }
      }
      // The flag is only read here, so changing it has no effect until the next bind.
      if (seeSimilarEnabled) {
        trySimilarButton.setAllCaps(false);
        trySimilarButton.setText(AssessmentManager.getInstance().getContext().getResources().getString(R.string.see_similar));
      }
      trySimilarButton.setVisibility(item.isTrySimilarButtonVisible() ? View.VISIBLE : View.GONE);
      // Must run after the visibilities above are set, because it chooses its target from them.
      updateButtonLayout();
    } else {
      gotItButton.setVisibility(View.VISIBLE);
    }

  }

  @Override
  public void onClick(View v) {
    // Taps are ignored until a listener has been set.
    if (spanListener == null)
      return;
    // The text and icon forms of Next do the same thing. Try similar resets the card, and Got it
    // turns navigation off.
    if (nextButton == v || nextIconButton == v) {
      spanListener.onSubmit();
    } else if (trySimilarButton == v) {
      spanListener.onReset();
    } else if (gotItButton == v) {
      spanListener.setNavigationEnabled(false);
    }
  }

  public void setSeeSimilarEnabled(boolean enabled) {
    seeSimilarEnabled = enabled;
  }
}
