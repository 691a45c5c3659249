/*
 * Base activity that applies a theme, lays out a container with a toolbar, and shows an assessment
 * chosen by its concrete type. onCreate applies the theme, inflates the layout, sets up the
 * toolbar and calls the subclass's initViews, then calls loadContent on a fresh start.
 * setAssessment stores a non-null Assessment and either adds a matching fragment to the container
 * or launches a separate activity for a result. onBackPressed lets a JournalHost fragment in the
 * container handle back first.
 */
package app.journal;

import com.dratetia.assessment.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dratetia.assessment.citeassessment.model.CiteAssessment;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteSharedWritingAssessment;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteJournalActivity;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.solbevo.view.MCQSolbeVoActivity;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.RevelAssessment;
import com.dratetia.assessment.models.TdxAssessment;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import accessibility.CiteAssessmentFragment;
import assessment.ui.AssessmentFragment;
import app.mediaupload.MediaShareSubmissionsFragment;
import app.writing3.ConversationFrontmatterFragment;
import app.accessibility.TdxAssessmentFragment;
import app.question.mapping.AssessmentContentRenderer;
import app.assessment2.DisplaySettings;
import app.assessment2.DisplayUtils;
import app.assessment2.ReaderTheme;
import app.assessment2.ThemeSettings;
import app.assessment2.UiUtils;
import app.writing.WritingMode;

public abstract class AssessmentContainerActivity extends AssessmentBaseActivity {
    /**
     * The assessment last given to setAssessment, held in memory and read by
     * showAssessmentFragment.
     */
    private Assessment assessment;

    /**
     * Checks the type in order: RevelAssessment, TdxAssessment, MediaShareAssessment,
     * CiteAssessment, CiteSharedWritingAssessment. It handles the first match, and any other type
     * shows nothing. Fragments go into R.id.container through UiUtils.addFragment.
     */
    private void showAssessmentFragment(){
        if (assessment instanceof RevelAssessment) {
            int container = R.id.container;

            AssessmentFragment fragment = AssessmentFragment.newInstance();
            fragment.setAssessment(assessment);
            UiUtils.addFragment(this, fragment, container);
            return;
        }
        
        if (assessment instanceof TdxAssessment) {
            TdxAssessmentFragment fragment = TdxAssessmentFragment.newInstance();
            fragment.setAssessment(assessment);
            UiUtils.addFragment(this, fragment, R.id.container);
            return;
        }

        if (assessment instanceof MediaShareAssessment) {
            // Media share assessments of type "solbevo", in any letter case, open
            // MCQSolbeVoActivity for a result with request code 5. Every other media share type
            // stays here as a submissions fragment.
            if ("solbevo".equalsIgnoreCase(assessment.getType())) {
                Intent intent = MCQSolbeVoActivity.createIntent(
                        this,
                        ((MediaShareAssessment) assessment).getCourseId(),
                        ((MediaShareAssessment) assessment).getAssessmentId(),
                        ((MediaShareAssessment) assessment).getAssignmentId(),
                        ((MediaShareAssessment) assessment).getAssessmentTitle(),
                        ((MediaShareAssessment) assessment).getQuizStatus(),
                        ((MediaShareAssessment) assessment).getItemId(),
                        ((MediaShareAssessment) assessment).getStartQuestionNo()
                );
                startActivityForResult(intent, 5);
            } else {
                MediaShareSubmissionsFragment fragment = MediaShareSubmissionsFragment.newInstance();
                fragment.setAssessment(assessment);
                UiUtils.addFragment(this, fragment, R.id.container);
            }
            return;
        }
        
        if (assessment instanceof CiteAssessment) {
            CiteAssessmentFragment fragment = CiteAssessmentFragment.Companion.newInstance();
            fragment.setAssessment(assessment);
            UiUtils.addFragment(this, fragment, R.id.container);
            return;
        }
        
        if (assessment instanceof CiteSharedWritingAssessment) {
            CiteSharedWritingAssessment citeSharedWritingAssessment = (CiteSharedWritingAssessment) assessment;
            // SHARED_WRITING copies the writer type name and writing note onto the asset, then
            // shows the conversation front matter fragment. Any other writer mode opens
            // CiteJournalActivity for a result with request code 3. In both branches a null asset
            // means nothing is shown.
            if (citeSharedWritingAssessment.getWriterType() == WritingMode.SHARED_WRITING) {
                AssignmentAsset asset;
                if ((asset = citeSharedWritingAssessment.getAssignmentAsset()) != null) {
                    asset.setAssessmentType(citeSharedWritingAssessment.getWriterType().name());
                    asset.setQuestionType(citeSharedWritingAssessment.getWritingNote());
                    UiUtils.commitFragment(this, ConversationFrontmatterFragment.newInstance(asset), null, true, false, 1, R.id.container, false);
                }
            } else {
                AssignmentAsset asset;
                if ((asset = citeSharedWritingAssessment.getAssignmentAsset()) != null) {
                    Intent intent = CiteJournalActivity.newIntent(
                            this,
                            asset,
                            asset.getAssignmentId(),
                            asset.getActivityId(),
                            citeSharedWritingAssessment.getBookStatus());
                    startActivityForResult(intent, 3);
                }
            }
            return;
        }
    }

    public abstract ReaderTheme getScreen();

    protected abstract void initViews();

    public abstract void onMediaMetaDataReady(MediaMetaData mediaMetaData);

    public abstract void onUploadComplete(String entryId, String videoPath, String uploadToken);

    @Override
    public void onBackPressed() {
            // Only the fragment now in the container is asked. If it isn't a JournalHost, or its
            // onBackPressed returns false, the default back handling runs.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            boolean callSuper = false;
            // A hosted fragment that handles the back press itself keeps the activity open.
            if (fragment instanceof JournalHost) {
                if (!((JournalHost) fragment).onBackPressed()) {
                    callSuper = true;
                }
            } else {
                callSuper = true;
            }
            if (callSuper) {
                super.onBackPressed();
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen's theme is applied only on a fresh start, before super.onCreate. On
        // recreation, the current theme held by ThemeSettings is used as it is.
        if (savedInstanceState == null) {
            ThemeSettings.INSTANCE.applyTheme(getScreen().name());
        }
        super.onCreate(savedInstanceState);
        // setTheme has to come before setContentView for the inflated layout to use the assessment
        // style.
        int theme = AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme());
        setTheme(theme);
        setContentView(R.layout.add_activity_container_with_toolbar);
        // configureToolbar looks the toolbar up in the layout, so it must follow setContentView.
        configureToolbar();
        initViews();
        // loadContent runs only on a fresh start; on recreation the fragment manager restores
        // fragments it already holds.
        if (savedInstanceState == null) {
            loadContent();
        }
        DisplaySettings settings = DisplaySettings.INSTANCE;
        // A line height of -1 means the setting is unset. On first use, the text size is seeded
        // from the display's pixel height and the line height from its pixel width.
        if (settings.getLineHeight() == -1) {
            int height = DisplayUtils.getDisplayMetrics2(this).heightPixels;
            int width = DisplayUtils.getDisplayMetrics2(this).widthPixels;
            settings.setTextSize(height);
            settings.setLineHeight(width);
        }
        // isInMultiWindowMode exists from API 24. Settings are enabled in multi-window mode and
        // are never disabled here.
        if (Build.VERSION.SDK_INT >= 24) {
            boolean inMultiWindow = isInMultiWindowMode();
            if (inMultiWindow) {
                settings.setEnabled(true);
            }
        }
    }

    protected abstract void loadContent();

    /**
     * A null input is ignored and keeps any earlier assessment. Each non-null call runs
     * showAssessmentFragment again.
     */
    protected void setAssessment(Assessment input) {
        if (input != null) {
            this.assessment = input;
            showAssessmentFragment();
        }
    }
}
