/*
 * Keeps typed references to one transcript row: a start time text and the transcript text inside a
 * root LinearLayout, which is also exposed as container. inflate builds the row and bind checks
 * both children, throwing with the first absent id.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class TranscriptItemBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull LinearLayout container;

  public final @NonNull TextView startTime;

  public final @NonNull TextView transcriptText;

  private TranscriptItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView startTime, @NonNull TextView transcriptText) {
    this.rootView = rootView;
    this.container = container;
    this.startTime = startTime;
    this.transcriptText = transcriptText;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  public static @NonNull TranscriptItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the row root itself. attachToParent true needs a non-null parent
    // for the addView below.
    View root = inflater.inflate(R.layout.view_contextual_transcript_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull TranscriptItemBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.startTime;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      // Cast after startTime is found. A root that is not a LinearLayout throws ClassCastException
      // here, before transcriptText is checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.transcriptText;
      TextView transcriptText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptText == null) {
        break missingId;
      }

      return new TranscriptItemBinding((LinearLayout) rootView, container, startTime,
          transcriptText);
    }
    // Only a break gets here, with id naming the missing child: startTime if both are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
