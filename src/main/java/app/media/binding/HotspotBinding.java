/*
 * Keeps typed references to the views of the hotspot layout: a web view, a picture view, a pager
 * and several frame containers. inflate builds the view tree and hands its root to bind, which
 * resolves each child in a fixed order and throws, naming the first absent id. rootFrame is the
 * root itself, distinct from the child frame found as container.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.gallery.widget.PictureView;

/**
 * The constructor is private, so instances only come from bind. Every public field is non-null
 * because bind refuses to build with a missing child.
 */
public final class HotspotBinding implements ViewBinding {
  private final @NonNull FrameLayout rootView;

  public final @NonNull FrameLayout container;

  public final @NonNull WebView description;

  public final @NonNull FrameLayout descriptionContainer;

  public final @NonNull FrameLayout hotspotContainer;

  public final @NonNull PictureView image;

  public final @NonNull ViewPager pager;

  public final @NonNull FrameLayout rootFrame;

  private HotspotBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull WebView description, @NonNull FrameLayout descriptionContainer,
      @NonNull FrameLayout hotspotContainer, @NonNull PictureView image, @NonNull ViewPager pager,
      @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.container = container;
    this.description = description;
    this.descriptionContainer = descriptionContainer;
    this.hotspotContainer = hotspotContainer;
    this.image = image;
    this.pager = pager;
    this.rootFrame = rootFrame;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  public static @NonNull HotspotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the inflated root, not parent. Attachment
    // happens below and requires a non-null parent.
    View root = inflater.inflate(R.layout.view_hotspot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull HotspotBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.description;
      // findChildViewById is generic, so the cast to WebView happens at this assignment. A view
      // with this id of another type throws ClassCastException rather than breaking.
      WebView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.descriptionContainer;
      FrameLayout descriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContainer == null) {
        break missingId;
      }

      id = R.id.hotspotContainer;
      FrameLayout hotspotContainer = ViewBindings.findChildViewById(rootView, id);
      if (hotspotContainer == null) {
        break missingId;
      }

      id = R.id.image;
      PictureView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Cast rather than looked up, so it and getRoot refer to the same FrameLayout. This is
      // reached only after all six child lookups succeed.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new HotspotBinding((FrameLayout) rootView, container, description,
          descriptionContainer, hotspotContainer, image, pager, rootFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
