/*
 * Holds typed references to a RelativeLayout root and four children found under it: a
 * CircleProgressbarSpeedometer and three text views. bind is the only way to build an instance. It
 * looks up each child in a fixed order and either returns a complete binding or throws, naming the
 * first id it could not find.
 */
package assessment.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.CircleProgressbarSpeedometer;

public final class CircleProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleProgressbarSpeedometer circularProgressBar;

  @NonNull
  public final TextView endPoints;

  @NonNull
  public final TextView progressValueText;

  @NonNull
  public final TextView startPoints;

  private CircleProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleProgressbarSpeedometer circularProgressBar, @NonNull TextView endPoints,
      @NonNull TextView progressValueText, @NonNull TextView startPoints) {
    this.rootView = rootView;
    this.circularProgressBar = circularProgressBar;
    this.endPoints = endPoints;
    this.progressValueText = progressValueText;
    this.startPoints = startPoints;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Succeeds only when all four children exist under rootView and rootView itself is a
   * RelativeLayout. The cast runs after the lookups, so a root of the wrong type whose children
   * are all present ends in a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static CircleProgressBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.circularProgressBar;
      CircleProgressbarSpeedometer circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.endPoints;
      TextView endPoints = ViewBindings.findChildViewById(rootView, id);
      if (endPoints == null) {
        break missingId;
      }

      id = R.id.progress_value_text;
      TextView progressValueText = ViewBindings.findChildViewById(rootView, id);
      if (progressValueText == null) {
        break missingId;
      }

      id = R.id.startPoints;
      TextView startPoints = ViewBindings.findChildViewById(rootView, id);
      if (startPoints == null) {
        break missingId;
      }

      return new CircleProgressBinding((RelativeLayout) rootView, circularProgressBar, endPoints,
          progressValueText, startPoints);
    }
    // Reached only through a break, since the success path returns inside the block;
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
