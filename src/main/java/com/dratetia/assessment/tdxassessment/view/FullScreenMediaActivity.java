/*
 * Shows one media item full screen: onCreate reads the MediaItem extra, picks a fragment by the
 * item's type string, sets the layout and toolbar, then adds the fragment to the container.
 * onResume checks connectivity on every resume. When offline it shows a dialog whose OK button and
 * dismissal both finish the activity.
 */
package com.dratetia.assessment.tdxassessment.view;

import android.content.DialogInterface;
import android.os.Bundle;

import app.journal.AssessmentBaseActivity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import assessment.ui2.AssessmentFragment;

import app.accessibility.InteractiveGraphFragment2;
import app.accessibility.MediaGraphFragment;

import app.assessment2.DisplayUtils;
import app.assessment2.UiUtils;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;

import androidx.appcompat.view.ContextThemeWrapper;

public class FullScreenMediaActivity extends AssessmentBaseActivity {

	@Override
	protected void configureToolbar() {
		super.configureToolbar();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays null for a missing item, a null type or any type not listed below. In that case
		// the screen shows only the layout, with no fragment.
		AssessmentFragment fragment = null;

		MediaItem mediaItem = getIntent().getParcelableExtra("keyMediaData");
		if (mediaItem != null && mediaItem.getType() != null) {
			switch (mediaItem.getType()) {
				case "barchart":
				case "xygraph":
				case "figure":
				case "piechart":
					fragment = MediaGraphFragment.newInstance(mediaItem);
					break;
				case "interactivexygraph":
					// Only the interactive graph type reads this second extra, and it is null if
					// the caller did not supply it.
					SingleDisplayItem options =
							getIntent().getParcelableExtra("KEY_FOLDER_OPTIONS");
					fragment = InteractiveGraphFragment2.newInstance(mediaItem, options);
					break;
				default:
					break;
			}
		}
		setContentView(R.layout.activity_fullscreen_medias);
		configureToolbar();
		// The fragment is built first but added only after setContentView, because R.id.container
		// belongs to that layout.
		if (fragment != null) {
			UiUtils.addFragment(this, fragment, R.id.container);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!DisplayUtils.isNetworkConnected(this)) {
			showOfflineDialog();
		}
	}

	private void showOfflineDialog() {
		AlertDialog.Builder builder =
				new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AssessmentAppCompatAlertDialogStyle));
		builder.setTitle(getString(R.string.network_offline_title));
		builder.setMessage(getString(R.string.network_offline_msg));
		builder.setPositiveButton("OK", (dialog, which) -> onOfflineOk(dialog, which));
		builder.setOnDismissListener(dialog -> onOfflineDismiss(dialog));
		builder.show();
	}

	private void onOfflineOk(DialogInterface dialog, int which) {
		finish();
	}

	private void onOfflineDismiss(DialogInterface dialog) {
		finish();
	}
}
