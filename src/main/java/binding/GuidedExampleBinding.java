/*
 * Binds the guided example layout, whose root is a LinearLayout holding a title, intro, label,
 * steps indicator, list and scroll-up control. inflate builds the tree detached, optionally adds
 * it to parent, then calls bind. bind finds eight required children by ID in order, and each one
 * is typed through the generic return of findChildViewById. A missing child exits the labelled
 * block and is reported by resource name in a NullPointerException.
 */
package binding;

import com.dratetia.aquila.basics.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.basics.prirofen.widget.StepsIndicator;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GuidedExampleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final View dividerView;

  @NonNull
  public final MathMlTextView introView;

  @NonNull
  public final MathMlTextView labelView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ImageView scrollUpView;

  @NonNull
  public final StepsIndicator stepsIndicator;

  @NonNull
  public final MathMlTextView titleView;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private GuidedExampleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomContainer,
      @NonNull View dividerView, @NonNull MathMlTextView introView,
      @NonNull MathMlTextView labelView, @NonNull RecyclerView listView,
      @NonNull ImageView scrollUpView, @NonNull StepsIndicator stepsIndicator,
      @NonNull MathMlTextView titleView) {
    this.root = rootView;
    this.bottomContainer = bottomContainer;
    this.dividerView = dividerView;
    this.introView = introView;
    this.labelView = labelView;
    this.listView = listView;
    this.scrollUpView = scrollUpView;
    this.stepsIndicator = stepsIndicator;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static GuidedExampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, otherwise addView throws.
    View root = inflater.inflate(R.layout.view_guided_example, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidedExampleBinding bind(@NonNull View rootView) {
    // Updated before each lookup; when a break leaves the block it names the absent view.
    int id;
    missingId: {
      id = R.id.bottom_container;
      // The variable's declared type fixes the generic cast, so a view of another type throws
      // ClassCastException here rather than returning null.
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.intro;
      MathMlTextView introView = ViewBindings.findChildViewById(rootView, id);
      if (introView == null) {
        break missingId;
      }

      id = R.id.label;
      MathMlTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.scroll_up;
      ImageView scrollUpView = ViewBindings.findChildViewById(rootView, id);
      if (scrollUpView == null) {
        break missingId;
      }

      id = R.id.stepsIndicator;
      StepsIndicator stepsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (stepsIndicator == null) {
        break missingId;
      }

      id = R.id.title;
      MathMlTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups succeed, so a root that is not a
      // LinearLayout surfaces as ClassCastException at this point.
      return new GuidedExampleBinding((LinearLayout) rootView, bottomContainer, dividerView,
          introView, labelView, listView, scrollUpView, stepsIndicator, titleView);
    }
    // Only reached through a break; e.g. if list is absent, id equals R.id.list and the message
    // ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
