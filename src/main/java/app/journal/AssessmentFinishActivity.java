/*
 * Abstract assessment base activity whose finish override only calls the superclass.
 */
package app.journal;

public abstract class AssessmentFinishActivity extends AssessmentBaseActivity {
    @Override
    public void finish() {
        super.finish();
    }
}
