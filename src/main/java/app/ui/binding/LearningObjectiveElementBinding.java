/*
 * Provides typed access to the learning_objective_element layout, whose root is a LinearLayout.
 * inflate builds it and optionally attaches it, then calls bind. bind first casts the root, then
 * requires five descendants: a header text, two inner LinearLayouts, a RecyclerView and a
 * page-number view. It constructs the binding only if all five resolve, and otherwise throws a
 * NullPointerException naming the first missing id's resource. rootContainer and getRoot refer to
 * the same root view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.util.MathMlTextView;

public final class LearningObjectiveElementBinding implements ViewBinding {

  /**
   * Same object as rootContainer; bind sets both from rootView.
   */
  private final LinearLayout root;

  /** The root view itself. */
  public final LinearLayout rootContainer;

  public final SelectableTextView headerText;

  public final LinearLayout learningObjectiveNestedview;

  public final LinearLayout learningObjectiveParent;

  /**
   * Filled from the id learningObjectiveRecyler, whose spelling differs from this field name; an
   * error message shows the id's spelling.
   */
  public final RecyclerView learningObjectiveRecycler;

  public final MathMlTextView tvPageNumber;

  /**
   * Only reachable through bind, which has verified every child reference is non-null.
   */
  private LearningObjectiveElementBinding(
      LinearLayout root,
      LinearLayout rootContainer,
      SelectableTextView headerText,
      LinearLayout learningObjectiveNestedview,
      LinearLayout learningObjectiveParent,
      RecyclerView learningObjectiveRecycler,
      MathMlTextView tvPageNumber) {
    this.root = root;
    this.rootContainer = rootContainer;
    this.headerText = headerText;
    this.learningObjectiveNestedview = learningObjectiveNestedview;
    this.learningObjectiveParent = learningObjectiveParent;
    this.learningObjectiveRecycler = learningObjectiveRecycler;
    this.tvPageNumber = tvPageNumber;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Unlike the lookup-first order in the sibling bindings, the root is cast before any child
   * search. A root that is not a LinearLayout therefore fails at once with a ClassCastException,
   * before any id is checked.
   */
  public static LearningObjectiveElementBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This cast happens before id is assigned, so a failure here never reaches the missing-id
      // message.
      LinearLayout rootContainer = (LinearLayout) rootView;
      id = R.id.headerText;
      SelectableTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.learningObjectiveNestedview;
      LinearLayout learningObjectiveNestedview = ViewBindings.findChildViewById(rootView, id);
      if (learningObjectiveNestedview == null) {
        break missingId;
      }

      id = R.id.learningObjectiveParent;
      LinearLayout learningObjectiveParent = ViewBindings.findChildViewById(rootView, id);
      if (learningObjectiveParent == null) {
        break missingId;
      }

      // The lookup uses learningObjectiveRecyler, so the layout must define that exact id, not the
      // field's spelling.
      id = R.id.learningObjectiveRecyler;
      RecyclerView learningObjectiveRecycler = ViewBindings.findChildViewById(rootView, id);
      if (learningObjectiveRecycler == null) {
        break missingId;
      }

      id = R.id.tvPageNumber;
      MathMlTextView tvPageNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPageNumber == null) {
        break missingId;
      }

      // The root is cast a second time for the root parameter; both arguments end up as one view.
      return new LearningObjectiveElementBinding(
          (LinearLayout) rootView,
          rootContainer,
          headerText,
          learningObjectiveNestedview,
          learningObjectiveParent,
          learningObjectiveRecycler,
          tvPageNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The view is always inflated detached, then attached with addView only when attachToParent is
   * true.
   */
  public static LearningObjectiveElementBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.learning_objective_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
