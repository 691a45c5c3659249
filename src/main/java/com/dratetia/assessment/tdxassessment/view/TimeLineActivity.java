/*
 * Shows a timeline full screen. onCreate reads a serialized array from the "timeline.values"
 * extra, copies it into a String[][] and passes it to the TimeLineView, and the home button closes
 * the screen.
 */
package com.dratetia.assessment.tdxassessment.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import app.journal.AssessmentBaseActivity;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.TimeLineView;

public class TimeLineActivity extends AssessmentBaseActivity {

    private String[][] timeLineValues;

    @Override
    protected void configureToolbar() {
        super.configureToolbar();
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            setToolbarTitleDefault("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_timeline_view);
        configureToolbar();
        Intent intent = getIntent();
        Object[] temp = null;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A null intent, null extras or a missing key leave temp null, so timeLineValues
                // stays null and setData is skipped.
                temp = (Object [])bundle.getSerializable("timeline.values");
            }
        }

        if (temp != null){
            timeLineValues = new String[temp.length][];
            int i = 0;
            for (Object value : temp) {
                // Each element is cast to String[]. For example, a two-element array gives
                // timeLineValues of length 2 with those rows in order.
                timeLineValues[i ++] = (String[])value;
            }
        }
        if (timeLineValues != null){
            TimeLineView timeLine = findViewById(R.id.time_line);
            timeLine.setData(timeLineValues);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu item reaches the default handling; only home
        // finishes the activity.
        return true;
    }
}
