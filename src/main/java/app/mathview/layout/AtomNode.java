package app.mathview.layout;

import app.render.Side;

/**
 * One slot in a MathRow. By default it is never blank, never locked, and offers no rows to enter.
 */
public abstract class AtomNode extends LayoutNode {
    protected AtomNode(TextFieldHelper context) {
        super(context);
    }

    public boolean isBlank() {
        return false;
    }

    /**
     * @return True if backspace at the start of row must not unwrap this node
     */
    public boolean isLockedIn(MathRow row) {
        return false;
    }

    /**
     * Empty hook; subclasses may override.
     */
    public void onInsertAdjacent(AtomNode node, Side side) {

    }

    /**
     * @param side Side from which the caret reaches this node
     * @return Container to enter, or null to step over this node
     */
    public MathRow getAdjacentContainer(Side side) {
        return null;
    }

    /**
     * @param from Container the caret is leaving
     * @param side Direction of the caret movement
     * @return Next container of this node to enter, or null if there is none
     */
    public MathRow getEnteredContainer(MathRow from, Side side) {
        return null;
    }

    public void onEnter(MathRow row, int index) {

    }
}
