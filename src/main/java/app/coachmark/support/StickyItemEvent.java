package app.coachmark.support;

import com.dratetia.assessment.models.SingleDisplayItem;

/**
 * Posted sticky on the EventBus when a graph card opens the graph screen (GraphInteractionActivity
 * takes it off the bus): the card's item, the first interactive item of the assessment (its folder
 * options), the card and entry positions and the size of the card's view.
 */
public class StickyItemEvent {
    private SingleDisplayItem item;
    private SingleDisplayItem firstItem;
    private int cardPosition = -1;
    private int viewPosition = -1;
    private int viewHeight;
    private int viewWidth;

    public SingleDisplayItem getItem() {
        return item;
    }

    public void setItem(SingleDisplayItem item) {
        this.item = item;
    }

    public SingleDisplayItem getFirstItem() {
        return firstItem;
    }

    public void setFirstItem(SingleDisplayItem firstItem) {
        this.firstItem = firstItem;
    }

    public int getCardPosition() {
        return cardPosition;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(int viewPosition) {
        this.viewPosition = viewPosition;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }
}
