/*
 * Shows the learning aid for one Assessment read from the launch extras. The assessment is marked
 * as coming from the learning aid, bound to a TdxAssessmentFragment or CiteAssessmentFragment with
 * navigation suppressed, and added to the container. The toolbar title comes from the assessment's
 * question help type; it is set in configureToolbar and again whenever a value is submitted. Back
 * presses go to a JournalHost fragment first, and onDismiss finishes the activity.
 */
package com.dratetia.assessment.tdxassessment.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.journal.JournalHost;

import accessibility.CiteAssessmentFragment;
import app.accessibility.TdxAssessmentFragment;

import app.assessment2.ThemeSettings;
import app.assessment2.UiUtils;

import app.question.mapping.AssessmentContentRenderer;

import assessment.ui2.AssessmentFragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.CiteAssessment;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.TdxAssessment;

import app.journal.AssessmentBaseActivity;

import com.dratetia.assessment.common.view.ViewCallbacks;

/**
 * Displays the Learning Aid for a given Assessment.
 */
public class LearningAidActivity extends AssessmentBaseActivity implements ViewCallbacks {

	private Assessment assessment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView, so the layout is inflated
		// with the current assessment style.
		setTheme(AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_aid_container);
		// Must run before configureToolbar, which builds the title from the assessment field this
		// sets.
		loadAssessmentFromIntent();
		configureToolbar();
	}

	private void loadAssessmentFromIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			assessment = (Assessment) bundle.getParcelable("AssessmentData");
			if (assessment != null) {
				if (assessment instanceof TdxAssessment) {
					TdxAssessment tdxAssessment = (TdxAssessment) assessment;
					tdxAssessment.setFromLearingAid(true);
					AssessmentFragment fragment = TdxAssessmentFragment.newInstance();
					fragment.setSuppressNavigation(true);
					fragment.onAssessmentBound(tdxAssessment);
					UiUtils.addFragment(this, fragment, R.id.container);
				} else {
					CiteAssessment citeAssessment = (CiteAssessment) assessment;
					citeAssessment.setFromLearningAid(true);
					AssessmentFragment fragment = CiteAssessmentFragment.Companion.newInstance();
					fragment.setSuppressNavigation(true);
					fragment.onAssessmentBound(citeAssessment);
					UiUtils.addFragment(this, fragment, R.id.container);
				}
			}
		}
	}

	/**
	 * Method to construct your intent for launching this screen.
	 *
	 * @param data This is the data, you want to be saved and retrieved at the other end of your intent.
	 * @return bundle, which can be set to your intent, at the other end we do getExtras and
	 * handle bundle data being null.
	 */
	public static Bundle createArguments(Assessment data) {
		Bundle bundle = new Bundle();
		// The key must match the one read in loadAssessmentFromIntent.
		bundle.putParcelable("AssessmentData", data);
		return bundle;
	}

	private String getQuestionHelpText() {
		// With no assessment the type stays empty, which matches no case below and yields an empty
		// title.
		String questionHelpType = "";
		if (assessment != null) {
			if (assessment instanceof TdxAssessment) {
				questionHelpType = ((TdxAssessment) assessment).getQuestionHelpType();
			} else {
				questionHelpType = ((CiteAssessment) assessment).getQuestionHelpType();
			}
		}
		String title = "";
		// "guidedsolution" maps to the help-me-solve string, "sampleproblem" and "example" share
		// the view-example string, and any other type gives an empty title.
		switch (questionHelpType) {
			case "guidedsolution":
				title = getString(R.string.assessment_question_help_me_solve_this);
				break;
			case "sampleproblem":
			case "example":
				title = getString(R.string.assessment_question_help_view_example);
				break;
		}
		return title;
	}

	@Override
	public void onValueSubmitted(String value) {
		if (assessment != null) {
			invalidateOptionsMenu();
			setToolbarTitle(getQuestionHelpText(), R.color.indigo_mojo);
		}
	}

	@Override
	protected void configureToolbar() {
		super.configureToolbar();
		Toolbar toolbar = findViewById(R.id.assessment_toolbar_layout);
		//Ensure title holder is visible
		toolbar.findViewById(R.id.assessment_toolbar_title_holder).setVisibility(View.VISIBLE);
		toolbar.findViewById(R.id.assessment_custom_options).setVisibility(View.GONE);
		// The toolbar is registered as the support action bar before getSupportActionBar is
		// called, so the close icon is set on this toolbar.
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(R.drawable.ic_close_24dp);
		}
		setToolbarTitle(getQuestionHelpText(), R.color.indigo_mojo);
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		if (!(fragment instanceof JournalHost && ((JournalHost) fragment).onBackPressed())) {
			super.onBackPressed();
		}
	}

	@Override
	public void onDismiss() {
		finish();
	}


}
