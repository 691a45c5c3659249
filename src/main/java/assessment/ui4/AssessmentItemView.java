package assessment.ui4;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import java.util.List;

import app.assessment2.PlanType;
import app.coachmark.support.CoachMarkText;
import app.ui.sorting.AssessmentCardItemUpdate;
import com.dratetia.assessment.common.view.AssessmentCallbacks;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;

/**
 * The card of one assessment question: it hosts the question's views (each an
 * {@link AssessmentItemHost}) and answers for the state of their assessment data.
 */
public class AssessmentItemView extends FrameLayout {

    public AssessmentItemView(Context context) {
        super(context);
    }

    /**
     * A question view that the card hosts: it is bound to its display item and assessment data,
     * and reports its changes through the card's {@link AssessmentCardItemUpdate}.
     */
    public interface AssessmentItemHost {

        void bindAssessmentItem(SingleDisplayItem displayItem, AssessmentData assessmentData,
                AssessmentCardItemUpdate assessmentCardItemUpdate);

        AssessmentData getAssessment();

        void setAssessment(AssessmentData assessmentData);

        void setCardPosition(CardPositionData cardPositionData);

        void setOnItemListener(AssessmentCallbacks onAssessmentItemsListener);

        void setPlatformType(PlanType platformType);

        /** Whether the view takes answers; views that are always interactive ignore it. */
        default void setInteractive(boolean isInteractive) {
        }

        default void setAnswerEnabled(boolean status) {
        }

        default void setSelectionEnabled(boolean enabled) {
        }

        /** A text entry of the question was answered through the math keyboard. */
        default void onTextEntryChanged(Bitmap bitmap, String eqLabel, String latex,
                CoachMarkText clickableSpanEvent) {
        }

        /** A text entry of the question was selected for input. */
        default void applyTextEntryState(CoachMarkText clickableSpanEvent) {
        }
    }

    /**
     * Whether every assessment of the list is answered; a null or empty list is not.
     */
    public static boolean isAllAnswered(List<AssessmentData> assessmentDataList) {
        if (assessmentDataList == null || assessmentDataList.isEmpty()) {
            return false;
        }
        for (AssessmentData assessmentData : assessmentDataList) {
            if (assessmentData == null || !assessmentData.isAnswered()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The last assessment of the given type in the list, or null when there is none.
     */
    public static AssessmentData findLastAssessment(List<AssessmentData> assessmentDataList,
            int assessmentType) {
        AssessmentData found = null;
        if (assessmentDataList != null) {
            for (AssessmentData assessmentData : assessmentDataList) {
                if (assessmentData != null && assessmentData.getAssessmentType() == assessmentType) {
                    found = assessmentData;
                }
            }
        }
        return found;
    }
}
