/*
 * Holds typed references to the main assessment screen: a scroll view and a recycler view for
 * content, a native container, a server-error panel with its title, ID and timestamp texts, a math
 * keyboard, next buttons, and two included layouts. inflate builds fragment_cite_assessment and
 * passes its root to bind. bind requires every view except the image next button and throws a
 * NullPointerException naming the first required ID it cannot find. The full-screen progress and
 * simple-text-entry includes are passed to their own bind methods during the same pass.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aries.common.widget.MathEditorKeyboard;
import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentCiteAssessmentBinding implements ViewBinding {
  /**
   * Cast to FrameLayout in bind, so the layout's root must be a FrameLayout.
   */
  private final FrameLayout rootView;

  public final RelativeLayout btnContainer;

  public final RecyclerView citeAssessmentRecyclerView;

  public final NestedScrollView citeAssessmentView;

  public final TextView citeErrorIdText;

  public final LinearLayout citeServerErrorLayout;

  public final TextView citeServerErrorTitle;

  public final TextView citeTimeStampText;

  /**
   * Holds only a RelativeLayout root, because FullScreenProgressBinding binds no children.
   */
  public final FullScreenProgressBinding fullScreenProgressBar;

  /**
   * May be null, because bind stores whatever the lookup returns without checking it; callers must
   * test it before use.
   */
  public final ImageButton icNextBtn;

  public final MathEditorKeyboard multipartMathKeyboard;

  public final LinearLayout nativeAssessmentContainer;

  public final Button nextBtn;

  public final SimpleTextEntryBinding simpleTextEntry;

  /**
   * Private, so instances come only from bind. Every parameter except icNextBtn has passed a null
   * check there.
   */
  private FragmentCiteAssessmentBinding(FrameLayout rootView, RelativeLayout btnContainer,
      RecyclerView citeAssessmentRecyclerView, NestedScrollView citeAssessmentView,
      TextView citeErrorIdText, LinearLayout citeServerErrorLayout,
      TextView citeServerErrorTitle, TextView citeTimeStampText,
      FullScreenProgressBinding fullScreenProgressBar, ImageButton icNextBtn,
      MathEditorKeyboard multipartMathKeyboard, LinearLayout nativeAssessmentContainer,
      Button nextBtn, SimpleTextEntryBinding simpleTextEntry) {
    this.rootView = rootView;
    this.btnContainer = btnContainer;
    this.citeAssessmentRecyclerView = citeAssessmentRecyclerView;
    this.citeAssessmentView = citeAssessmentView;
    this.citeErrorIdText = citeErrorIdText;
    this.citeServerErrorLayout = citeServerErrorLayout;
    this.citeServerErrorTitle = citeServerErrorTitle;
    this.citeTimeStampText = citeTimeStampText;
    this.fullScreenProgressBar = fullScreenProgressBar;
    this.icNextBtn = icNextBtn;
    this.multipartMathKeyboard = multipartMathKeyboard;
    this.nativeAssessmentContainer = nativeAssessmentContainer;
    this.nextBtn = nextBtn;
    this.simpleTextEntry = simpleTextEntry;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with the attach flag off, then adds the root to parent only when attachToParent is
   * true. parent must be non-null in that case.
   */
  public static FragmentCiteAssessmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_cite_assessment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the views in declaration order and reports only the first missing required one. For
   * example, if citeAssessmentView is absent, id holds R.id.citeAssessmentView when the break
   * runs, and the message names citeAssessmentView.
   */
  public static FragmentCiteAssessmentBinding bind(View rootView) {
    // On a missing view, id still holds its ID for the error message.
    int id;
    missingId: {
      // The resource ID is btn_container, so a missing view is reported under that name, not as
      // btnContainer.
      id = R.id.btn_container;
      RelativeLayout btnContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnContainer == null) {
        break missingId;
      }

      id = R.id.citeAssessmentRecyclerView;
      RecyclerView citeAssessmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (citeAssessmentRecyclerView == null) {
        break missingId;
      }

      id = R.id.citeAssessmentView;
      NestedScrollView citeAssessmentView = ViewBindings.findChildViewById(rootView, id);
      if (citeAssessmentView == null) {
        break missingId;
      }

      id = R.id.citeErrorIdText;
      TextView citeErrorIdText = ViewBindings.findChildViewById(rootView, id);
      if (citeErrorIdText == null) {
        break missingId;
      }

      id = R.id.citeServerErrorLayout;
      LinearLayout citeServerErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (citeServerErrorLayout == null) {
        break missingId;
      }

      id = R.id.citeServerErrorTitle;
      TextView citeServerErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (citeServerErrorTitle == null) {
        break missingId;
      }

      id = R.id.citeTimeStampText;
      TextView citeTimeStampText = ViewBindings.findChildViewById(rootView, id);
      if (citeTimeStampText == null) {
        break missingId;
      }

      // The include's ID has no Root suffix, unlike the progress includes elsewhere.
      // FullScreenProgressBinding.bind casts the found view to RelativeLayout.
      id = R.id.fullScreenProgressBar;
      View fullScreenProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenProgressBar == null) {
        break missingId;
      }
      FullScreenProgressBinding binding_fullScreenProgressBar = FullScreenProgressBinding.bind(fullScreenProgressBar);

      // ic_nextBtn may be absent, so it is not required.
      ImageButton icNextBtn = ViewBindings.findChildViewById(rootView, R.id.ic_nextBtn);

      // The resource ID uses underscores, so a missing keyboard is reported as
      // multipart_math_keyboard.
      id = R.id.multipart_math_keyboard;
      MathEditorKeyboard multipartMathKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (multipartMathKeyboard == null) {
        break missingId;
      }

      id = R.id.nativeAssessmentContainer;
      LinearLayout nativeAssessmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAssessmentContainer == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      Button nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      // The same include ID is used in EmbeddedFibFrViewBinding. SimpleTextEntryBinding.bind
      // resolves the include's children and may throw on its own.
      id = R.id.simpleTextEntryLayout;
      View simpleTextEntry = ViewBindings.findChildViewById(rootView, id);
      if (simpleTextEntry == null) {
        break missingId;
      }
      SimpleTextEntryBinding binding_simpleTextEntry = SimpleTextEntryBinding.bind(simpleTextEntry);

      // icNextBtn is the one argument that may be null. Every other argument was checked, or
      // produced by a nested bind that returned normally.
      return new FragmentCiteAssessmentBinding((FrameLayout) rootView, btnContainer,
          citeAssessmentRecyclerView, citeAssessmentView, citeErrorIdText, citeServerErrorLayout,
          citeServerErrorTitle, citeTimeStampText, binding_fullScreenProgressBar, icNextBtn,
          multipartMathKeyboard, nativeAssessmentContainer, nextBtn, binding_simpleTextEntry);
    }
    // Reached only through a break. The optional icNextBtn lookup never changes id, so it can
    // never be the ID reported here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
