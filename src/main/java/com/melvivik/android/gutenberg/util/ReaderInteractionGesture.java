/*
 * Describes one gesture by its action, the view edge it crossed, and its direction. All three are
 * public and null until set. isSwipe is true only for a SWIPE action with a non-null direction,
 * and that includes Direction.NONE.
 */
package com.melvivik.android.gutenberg.util;

public class ReaderInteractionGesture {
    public Action action;
    public ViewBoundaryBreached viewBoundaryBreached;
    public Direction direction;

    public enum Action
    {
        CLICK,
        DOUBLE_CLICK,
        SWIPE,
        NONE
    }

    public enum ViewBoundaryBreached
    {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        NONE
    }

    public enum Direction
    {
        UP,
        DOWN,
        LEFT,
        RIGHT,
        NONE
    }

    public boolean isSwipe()
    {
        if (action != null
            && action.equals(Action.SWIPE)
            && direction != null)
        {
            return true;
        }
        return false;
    }
}
