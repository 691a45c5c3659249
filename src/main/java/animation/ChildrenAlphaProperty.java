/*
 * Animatable Property that fades a ViewGroup's current children together and leaves the group's
 * own alpha unchanged, so the last value set is kept in a view tag.
 */
package animation;

import android.util.Property;
import android.view.ViewGroup;

import com.google.android.material.R;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public Float get(ViewGroup viewGroup) {
        // With no tag, the value has never been set, so it reads as fully opaque.
        Float alpha = (Float) viewGroup.getTag(R.id.mtrl_internal_children_alpha_tag);
        return alpha != null ? alpha : Float.valueOf(1.0f);
    }

    @Override
    public void set(ViewGroup viewGroup, Float alpha) {
        viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(alpha.floatValue()));
        int childCount = viewGroup.getChildCount();
        // Children added after this call keep their own alpha.
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setAlpha(alpha.floatValue());
        }
    }
}
