/*
 * Binds the tooltip balloon layout. inflate() creates it unattached, adds it to the parent if
 * asked, and passes it to bind(). bind() resolves five required descendants by id and builds a
 * holder of public view fields. The root RelativeLayout is stored both as rootView and as
 * balloonRoot. Lookups run in a fixed order, and the first null result leaves the labelled block
 * and becomes an exception naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.common.R;

public final class TooltipBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout balloonRoot;

  @NonNull
  public final AppCompatImageView balloonArrow;

  @NonNull
  public final RelativeLayout balloonContent;

  @NonNull
  public final LinearLayout balloonDetail;

  @NonNull
  public final AppCompatImageView balloonIcon;

  @NonNull
  public final AppCompatTextView balloonText;

  private TooltipBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout balloonRoot,
      @NonNull AppCompatImageView balloonArrow, @NonNull RelativeLayout balloonContent,
      @NonNull LinearLayout balloonDetail, @NonNull AppCompatImageView balloonIcon,
      @NonNull AppCompatTextView balloonText) {
    this.rootView = rootView;
    this.balloonRoot = balloonRoot;
    this.balloonArrow = balloonArrow;
    this.balloonContent = balloonContent;
    this.balloonDetail = balloonDetail;
    this.balloonIcon = balloonIcon;
    this.balloonText = balloonText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout's own root instead of the
    // parent. If attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.aquila_view_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TooltipBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error message can name the missing view.
    int id;
    missingId: {
      // The root gets no lookup but is cast directly, so a root that is not a RelativeLayout fails
      // with ClassCastException before any child is checked.
      RelativeLayout balloonRoot = (RelativeLayout) rootView;

      id = R.id.balloon_arrow;
      AppCompatImageView balloonArrow = ViewBindings.findChildViewById(rootView, id);
      if (balloonArrow == null) {
        break missingId;
      }

      id = R.id.balloon_content;
      RelativeLayout balloonContent = ViewBindings.findChildViewById(rootView, id);
      if (balloonContent == null) {
        break missingId;
      }

      id = R.id.balloon_detail;
      LinearLayout balloonDetail = ViewBindings.findChildViewById(rootView, id);
      if (balloonDetail == null) {
        break missingId;
      }

      id = R.id.balloon_icon;
      AppCompatImageView balloonIcon = ViewBindings.findChildViewById(rootView, id);
      if (balloonIcon == null) {
        break missingId;
      }

      id = R.id.balloon_text;
      AppCompatTextView balloonText = ViewBindings.findChildViewById(rootView, id);
      if (balloonText == null) {
        break missingId;
      }

      return new TooltipBinding((RelativeLayout) rootView, balloonRoot, balloonArrow, balloonContent,
          balloonDetail, balloonIcon, balloonText);
    }
    // Control reaches here only through a break, so id still holds the first id whose lookup
    // returned null. For example, it is balloon_content when the arrow was found but the content
    // was not, and later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
