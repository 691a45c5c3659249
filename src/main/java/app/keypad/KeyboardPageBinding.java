package app.keypad;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bindings.BindingIds;
import callback.ClickListenerImpl;
import com.dratetia.aries.keyboard.view.BaseKeyboardFragment;

/**
 * Base of the bindings of the math keyboard's pages: slot 0 is the root, the keys found by the
 * given ids fill the next slots. Every key gets one click listener on the first binding pass, and
 * a click goes to the page fragment set as the handler, which reads the key's code from its tag.
 */
public abstract class KeyboardPageBinding extends ViewDataBinding implements ClickListenerImpl.ClickHandler {
    public final ViewGroup rootLayout;
    private final View[] keys;
    private final View.OnClickListener mCallback1;
    private BaseKeyboardFragment handler;
    /** 0x1: the handler changed; 0x2: everything must be rebound. */
    private long mDirtyFlags = -1L;

    protected KeyboardPageBinding(DataBindingComponent bindingComponent, View root, int[] keyIds) {
        this(bindingComponent, root, keyIds.length,
                ViewDataBinding.mapBindings(bindingComponent, root, keyIds.length + 1, null, slots(keyIds)));
    }

    private KeyboardPageBinding(DataBindingComponent bindingComponent, View root, int keyCount, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (ViewGroup) bindings[0];
        this.keys = new View[keyCount];
        for (int i = 0; i < keyCount; i++) {
            keys[i] = (View) bindings[i + 1];
        }
        setRootTag(root);
        this.mCallback1 = new ClickListenerImpl(this, 1);
        invalidateAll();
    }

    private static SparseIntArray slots(int[] keyIds) {
        SparseIntArray viewsWithIds = new SparseIntArray();
        for (int i = 0; i < keyIds.length; i++) {
            viewsWithIds.put(keyIds[i], i + 1);
        }
        return viewsWithIds;
    }

    protected void setKeyHandler(BaseKeyboardFragment handler) {
        this.handler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.handler);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Read once, so the null check and the call see the same handler.
        BaseKeyboardFragment handler = this.handler;
        if (handler != null) {
            handler.onKeyClick(view);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingIds.handler == variableId) {
            setKeyHandler((BaseKeyboardFragment) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            for (View key : keys) {
                if (key != null) {
                    key.setOnClickListener(mCallback1);
                }
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
