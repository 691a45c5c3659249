/*
 * An abstract RecyclerView view holder for assessment cards. Each subclass must implement bind to
 * fill its item view; the span listener, item id and position are set through setters and kept in
 * fields that subclasses can read. The answer, choice and resource hooks do nothing here, so a
 * subclass overrides only the ones its card uses.
 */
package assessment.cards;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.coachmark.support.CoachMarkText;
import app.render.Side;
import com.dratetia.assessment.common.view.AssessmentCallbacks;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

import java.util.HashMap;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder {
    protected AssessmentCallbacks spanListener;
    protected String itemId;
    /**
     * Both start at -1, meaning no position has been given yet; setPosition changes only position,
     * and lastPosition keeps its value.
     */
    protected int position = -1;
    protected int lastPosition = -1;

    public BaseItemHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Subclasses render the display item with its assessment data here; setters whose values bind
     * reads, such as setSpanListener, must run before it.
     */
    public abstract void bind(SingleDisplayItem model, AssessmentData assessmentData);

    public AssessmentCallbacks getSpanListener() {
        return spanListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSpanListener(AssessmentCallbacks spanListener) {
        this.spanListener = spanListener;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Empty by default, so a holder that shows no image or resource ignores these calls.
     */
    public void onBitmapReady(Bitmap resource, String event, String leftValue, CoachMarkText text) {}

    public void onResourceReady(String event, String leftValue, CoachMarkText text, Side side) {}

    /*
     * The answers that the host (the embedded view, the assessment fragment) hands back to a
     * question card: empty by default, the question holder passes them to its card.
     */
    public void attachClickableSpan(CoachMarkText clickableSpanEvent) {}

    public void applyInteractionData(HashMap<String, InteractionData> dataMapper, CardPositionData cardPositionData) {}

    public void clearAnswer() {}

    public void submitChoice(String response, TdxChoice choice, int fromSource, CoachMarkText clickableSpanEvent) {}

    public void submitTextEntry(String textEntry, CoachMarkText clickableSpanEvent) {}

    public void updateCardData(String userInputData, CardPositionData cardPositionData) {}

    public void handleClickableSpanEvent(CoachMarkText clickableSpanEvent) {}
}
