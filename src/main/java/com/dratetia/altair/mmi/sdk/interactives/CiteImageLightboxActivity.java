/*
 * Image lightbox that adds a landscape switch on top of ImageLightboxActivity.
 * createLightboxIntent writes the items, start position, theme and background flag under the
 * ImageLightboxActivity key prefix, plus a landscape flag under this class's own key, which
 * onCreate reads to set the orientation. A LightboxActivityView stored through setCallback2 is
 * registered as the zoom listener on each onStart.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.lightbox.LightboxActivityView;
import app.json.OrientationHelper;

import com.dratetia.aquila.common.UserPreferenceTheme;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import java.util.ArrayList;

public class CiteImageLightboxActivity extends ImageLightboxActivity {

  /**
   * Packs the launch extras; addWhiteBackground is a boxed Boolean, so a null value is stored as
   * given.
   */
  public static Intent createLightboxIntent(Context context,
      ArrayList<ImageItem> imageItems,
      int startPosition,
      boolean isLandscapeEnabled,
      UserPreferenceTheme theme,
      Boolean addWhiteBackground) {
    Intent intent = new Intent(context, CiteImageLightboxActivity.class);
    intent.putParcelableArrayListExtra("ImageLightboxActivity.ITEMS", imageItems);
    intent.putExtra("ImageLightboxActivity.START_POSITION", startPosition);
    intent.putExtra("ImageLightboxActivity.THEME", theme);
    intent.putExtra("ImageLightboxActivity.ADD_WHITE_BACKGROUND", addWhiteBackground);
    // Read back in onCreate with a default of true.
    intent.putExtra("CiteImageLightboxActivity.isLandscapeEnabled", isLandscapeEnabled);
    return intent;
  }

  private LightboxActivityView callback;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Landscape stays allowed unless the extra is explicitly false; a missing bundle and a missing
    // key both give true.
    boolean isLandScape = true;
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      isLandScape =
          bundle.getBoolean("CiteImageLightboxActivity.isLandscapeEnabled", true);
    }

    OrientationHelper.applyOrientation(this, isLandScape);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Registration happens only at start, so a callback set after onStart takes effect at the next
    // onStart.
    if (callback != null) {
      setZoomEventListener(callback);
    }
  }

  public void setCallback2(LightboxActivityView callback) {
    this.callback = callback;
  }
}
