/*
 * Base of the editor's layout tree. Each node keeps its children's offsets, relative to its own
 * origin, in childOffsets. It computes its bounding box lazily from those offsets and draws its
 * own content before its children at those offsets. invalidate clears cached bounds on the node
 * and every ancestor. Before that, it raises the node's own scale if the product of scales up the
 * parent chain has fallen below minScale. Hit testing walks the same offsets down the tree, and
 * absolute positions walk them up.
 */
package app.mathview.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LayoutNode {
    protected TextFieldHelper context;
    /**
     * Maps each child to its origin in this node's coordinates. The key set is the child list used
     * for drawing, bounds, hit tests and ordering.
     */
    protected Map<LayoutNode, Point> childOffsets;
    public LayoutNode parent = null;
    private float scale = 1.0f;
    private float minScale = 0.5f;
    private Rect bounds; // Relative to this node; computed on demand
    LayoutNode(TextFieldHelper context) {
        this.context = context;
        this.childOffsets = new HashMap<>();
    }

    /**
     * Orders by x, then by y. A child without an offset compares equal to anything.
     */
    private int compareByPosition(LayoutNode a, LayoutNode b) {
        Point aOffset = childOffsets.get(a);
        Point bOffset = childOffsets.get(b);

        if (aOffset != null && bOffset != null) {
            if (aOffset.x < bOffset.x)
                return -1;

            if (aOffset.x > bOffset.x)
                return 1;

            if (aOffset.y < bOffset.y)
                return -1;

            if (aOffset.y > bOffset.y)
                return 1;
        }

        return 0;
    }

    protected void computeBounds() {
        clearChildren();

        // The extremes start at 0, so the box always contains this node's origin, even when there
        // are no children.
        int minX = 0;
        int minY = 0;
        int maxX = 0;
        int maxY = 0;

        for (HashMap.Entry<LayoutNode, Point> pair : childOffsets.entrySet()) {
            Rect childBounds = pair.getKey().getBounds();
            Point offset = pair.getValue();
            minX = Math.min(minX, childBounds.left + offset.x);
            minY = Math.min(minY, childBounds.top + offset.y);
            maxX = Math.max(maxX, childBounds.right + offset.x);
            maxY = Math.max(maxY, childBounds.bottom + offset.y);
        }

        bounds = new Rect(minX, minY, maxX, maxY);
    }

    public final Rect getBounds() {
        if (bounds == null)
            computeBounds();
        return bounds;
    }

    boolean isRoot() {
        return parent == null;
    }

    final List<LayoutNode> getChildrenSorted() {
        List<LayoutNode> result = new ArrayList<>(childOffsets.keySet());
        Collections.sort(result, (a, b) -> compareByPosition(a, b));
        return result;
    }

    protected void clearChildren() {
        childOffsets.clear();
    }

    protected final void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public void draw(Canvas canvas, float left, float top) {
        getBounds();

        // When the shared context is dirty, each node first paints its bounds box with a palette
        // colour chosen by multiLine mode.
        if (context.dirty) {
            Paint blend = context.editor.getPaint();
            blend.setColor(context.multiLine ? TextFieldHelper.colorPalette[5] : TextFieldHelper.colorPalette[0]);
            drawBox(canvas, left, top, context.editor.getPaint());
        }

        drawContent(canvas, left, top);

        // Children are drawn after the node's own content, in HashMap iteration order, which is
        // unspecified.
        for (HashMap.Entry<LayoutNode, Point> pair : childOffsets.entrySet()) {
            Point childOffset = pair.getValue();
            pair.getKey().draw(canvas, childOffset.x + left, childOffset.y + top);
        }
    }

    /**
     * Draw this node's bounds
     */
    public void drawBox(Canvas canvas, float left, float top, Paint paint) {
        Rect bounds = getBounds();
        canvas.drawRect(left + bounds.left, top + bounds.top,
                left + bounds.right, top + bounds.bottom, paint);
    }

    /**
     * Draw this node's content.
     * Note that 0,0 may be anywhere within the bounds!
     */
    protected void drawContent(Canvas canvas, float left, float top) {

    }

    /**
     * For example, 20 at zoom 1.5 and total scale 0.5 gives 15.
     */
    protected float getScaledSize(float input_size) {
        return input_size * context.editor.getZoom() * getTotalScale();
    }

    /**
     * x and y are in this node's coordinates. A child that contains the point is searched
     * recursively with the point shifted by its offset, so the deepest matching node wins; a null
     * type matches any node. Otherwise it returns this node if it matches and contains the point,
     * else null.
     */
    public <T extends LayoutNode> T findChildAt(int x, int y, Class<T> type) {
        Rect childBounds = new Rect();
        for (Map.Entry<LayoutNode, Point> pair : this.childOffsets.entrySet()) {
            LayoutNode child = pair.getKey();
            Point childOffset = pair.getValue();
            childBounds.set(child.getBounds());
            childBounds.offset(childOffset.x, childOffset.y);
            if (childBounds.contains(x, y)) {
                LayoutNode hit = child.findChildAt(x - childOffset.x, y - childOffset.y, type);
                // noinspection unchecked
                if ((type == null || type.isInstance(hit)) && hit != null)
                    return (T) hit;
            }
        }

        // noinspection unchecked
        return ((type == null || type.isInstance(this)) && this.getBounds().contains(x, y))
                ? (T) this
                : null;
    }

    /**
     * Get the position of this node's top/left on a canvas
     */
    public Point getAbsoluteOffset() {
        Point result = new Point(0, 0);
        LayoutNode current = this;
        // Stops at the root or at an ancestor whose map does not hold the current node, so the
        // result is relative to the highest ancestor reached.
        while (current.parent != null && current.parent.childOffsets.containsKey(current)) {
            Point offset = current.parent.childOffsets.get(current);
            if (offset != null)
                result.offset(offset.x, offset.y);
            current = current.parent;
        }

        return result;
    }

    protected float getTotalScale() {
        float result = scale;
        LayoutNode current = parent;
        while (current != null) {
            result *= current.scale;
            current = current.parent;
        }

        return result;
    }

    @Override
    public String toString() {
        return "";
    }

    final void invalidate() {
        // If the combined scale is below minScale, the node's own scale is raised so the product
        // equals minScale. For example, a parent product of 0.4 with own scale 1 gives 1.25, for a
        // total of 0.5. A minScale of 0 disables this.
        if (minScale > 0 && getTotalScale() < minScale)
            scale = minScale / (getTotalScale() / scale);

        bounds = null;
        // The recursion clears the bounds of every ancestor, and each one applies its own scale
        // floor.
        if (parent != null)
            parent.invalidate();
    }

    final void invalidateTree() {
        invalidate();

        for (LayoutNode child : childOffsets.keySet())
            child.invalidateTree();
    }

    /**
     * Stores the new scale and floor, then invalidates the whole subtree, since every descendant's
     * total scale depends on this one.
     */
    public void setScale(float value, float min) {
        scale = value;
        minScale = min;
        invalidateTree();
    }
}
