/*
 * Binds the cite_reader_view_content layout, whose root is a FrameLayout. inflate builds it and
 * optionally attaches it to the parent, then calls bind. bind resolves the page button and the
 * ViewPager2 by id and throws a NullPointerException with the resource name of the first id that
 * is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dratetia.altair.sdk.R;

public final class CiteReaderViewContentBinding implements ViewBinding {

  private final FrameLayout root;

  public final Button pageButton;

  public final ViewPager2 viewPager;

  private CiteReaderViewContentBinding(
      FrameLayout root, Button pageButton, ViewPager2 viewPager) {
    this.root = root;
    this.pageButton = pageButton;
    this.viewPager = viewPager;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * btnNoOfPage is checked first, so if both views are missing the message names only that id.
   */
  public static CiteReaderViewContentBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnNoOfPage;
      Button pageButton = ViewBindings.findChildViewById(rootView, id);
      if (pageButton == null) {
        break missingId;
      }

      id = R.id.customViewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root of the wrong type shows up
      // as a ClassCastException, not as a missing-view error.
      return new CiteReaderViewContentBinding(
          (FrameLayout) rootView, pageButton, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static CiteReaderViewContentBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps the parent's layout params without
    // attaching the view twice.
    View root = inflater.inflate(R.layout.cite_reader_view_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
