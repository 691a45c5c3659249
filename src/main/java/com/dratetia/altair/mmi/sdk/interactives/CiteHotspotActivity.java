/*
 * Shows a hotspot image question full screen, using a parcelled Hotspot, an optional title and a
 * landscape flag from the intent extras. One menu item switches the HotspotView between short and
 * long descriptions, and it appears only when the hotspot or its image has a non-empty long
 * description. The switch state lives in longDescriptionOn and survives recreation through the
 * saved-instance bundle. onPostCreate pushes that state into the view after any restore, and each
 * toggle pushes it again and refreshes the menu icon.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import app.json.OrientationHelper;
import app.util2.ViewUtilsKt;

import com.dratetia.altair.mmi.sdk.R;
import com.dratetia.aquila.common.util.ParseUtil;
import com.dratetia.aquila.media.gallery.data.Hotspot;
import com.dratetia.aquila.media.gallery.widget.HotspotView;

/**
 * Hotspot question
 */
public class CiteHotspotActivity extends BaseActivity {
  /**
   * Key for the saved toggle state; the other three keys are intent extras that a launching caller
   * must use.
   */
  private static final String LONG_ALTERNATE_IS_ON = "HotSpot-IsLongDescriptionOn";
  private static final String ARG_DATA = "HotSpot-Data";
  private static final String ARG_TITLE = "HotSpot-Title";
  private static final String ARG_IS_LANDSCAPE_ENABLED = "HotSpot-IsLandscapeEnabled";

  private HotspotView hotspotView;
  /**
   * Computed once in onCreate and read by onPrepareOptionsMenu to show or hide the toggle.
   */
  private boolean longDescriptionAvailable = false;
  private boolean longDescriptionOn = false;

  private TextView toolbarTitle;
  private Toolbar toolbar;

  private void showToolbarTitle(String title) {
    // Expose the title as an accessibility heading
    ViewUtilsKt.setAccessibilityHeadingCompat(toolbarTitle, true);
    // The title has underlines removed by ParseUtil.removeUnderLines before it is shown.
    this.toolbarTitle.setText(ParseUtil.removeUnderLines(title));
  }


  private void toggleLongDescription() {
    // Flip, apply to the view, then invalidate the menu so onPrepareOptionsMenu swaps the on/off
    // icon.
    longDescriptionOn = !longDescriptionOn;
    hotspotView.setDescriptionMode(longDescriptionOn);
    invalidateOptionsMenu();
  }

  protected void configureToolbar() {
    setSupportActionBar(toolbar);
    ActionBar bar = getSupportActionBar();
    if (bar != null) {
      bar.setHomeButtonEnabled(true);
      bar.setDisplayHomeAsUpEnabled(true);
      bar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
      bar.setHomeActionContentDescription(R.string.a11y_close);

      // The title starts blank and is filled only if a non-empty title extra arrives in onCreate.
      toolbarTitle.setText("");
      toolbarTitle.setSelected(true);
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cite_activity_hotspot);
    toolbar = findViewById(R.id.toolbar);
    toolbarTitle = findViewById(R.id.toolbar_title);
    configureToolbar();
    hotspotView = findViewById(R.id.hotspot);
    // Landscape defaults to true only when there are no extras at all; if extras exist but lack
    // the flag, getBoolean returns false.
    boolean isLandscapeEnabled = true;
    if (getIntent().getExtras() != null) {
      Hotspot hotspot = getIntent().getParcelableExtra(ARG_DATA);
      isLandscapeEnabled = getIntent().getExtras().getBoolean(ARG_IS_LANDSCAPE_ENABLED);
      if (getIntent().hasExtra(ARG_TITLE) &&
          !TextUtils.isEmpty(getIntent().getStringExtra(ARG_TITLE))) {
        showToolbarTitle(getIntent().getStringExtra(ARG_TITLE));
      }
      hotspotView.setHotspot(hotspot);
      // True when either text is non-empty. For example, a null hotspot description with image
      // text "x" gives true, while both null or empty gives false.
      longDescriptionAvailable = !((hotspot.getLongDescription() == null ||
          hotspot.getLongDescription().isEmpty()) &&
          (hotspot.getImage().longDescription == null ||
              hotspot.getImage().longDescription.isEmpty()));
    }

    OrientationHelper.applyOrientation(this, isLandscapeEnabled);
    // Rebuild the menu so it reflects the availability just computed.
    invalidateOptionsMenu();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_hotspot, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();
    // The close icon in the home slot acts like back.
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }
    if (id == R.id.action_long_alt) {
      toggleLongDescription();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    // This runs after onRestoreInstanceState, so the view receives the restored mode rather than
    // the default false.
    hotspotView.setDescriptionMode(longDescriptionOn);
    super.onPostCreate(savedInstanceState);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Assumes the toggle is the first item in menu_hotspot; it stays hidden when there is no long
    // description.
    menu.getItem(0).setVisible(longDescriptionAvailable);
    if (longDescriptionAvailable) {
      menu.getItem(0).setIcon(
          ContextCompat.getDrawable(this,
              longDescriptionOn ? R.drawable.ic_hotspot_long_alt_on :
                  R.drawable.ic_hotspot_long_alt_off));
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Only the flag is restored here; onPostCreate then applies it to the view.
    longDescriptionOn = savedInstanceState.getBoolean(LONG_ALTERNATE_IS_ON);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(LONG_ALTERNATE_IS_ON, longDescriptionOn);
  }
}
