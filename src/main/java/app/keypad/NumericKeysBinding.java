/*
 * Binds a keypad of nineteen TextView keys and an included numeric_keys layout to a
 * KeypadViewModel. The constructor maps the inflated views, clears their tags, creates one click
 * listener per key id and marks everything dirty. The first executeBindings pass then gives each
 * key a listener and an integer tag and passes the view model to the included binding.
 * setViewModel, invalidateAll and executeBindings share mDirtyFlags under a lock on this object:
 * setters set bits and request a rebind, and executeBindings consumes them.
 */
package app.keypad;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dratetia.aries.R;

import bindings.BindingIds;
import callback.ClickListenerImpl;
import keys.KeypadViewModel;

public class NumericKeysBinding extends ViewDataBindingBase   implements ClickListenerImpl.ClickHandler {

    /**
     * Describes the single include: the view at binding index 0 embeds numeric_keys, whose binding
     * is placed at slot 20 of the 22-slot bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the math_keys view id to slot 21, so mapBindings places that view by its id.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(
            0,
            new String[] {"numeric_keys"},
            new int[] {20},
            new int[] {R.layout.numeric_keys});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.math_keys, 21);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x4 before
     * any bind runs. Bit 0x1 marks a new view model and bit 0x4 a full rebind.
     */
    private long mDirtyFlags = -1L;
    /**
     * One listener per key id from 1 to 19. They are created once in the constructor and
     * executeBindings only attaches them, so rebinding allocates no new listeners.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback13;
    private final View.OnClickListener mCallback14;
    private final View.OnClickListener mCallback15;
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback17;
    private final View.OnClickListener mCallback18;
    private final View.OnClickListener mCallback19;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback9;
    private final NumericKeysInclude numericKeysInclude;

    /**
     * Walks the root view hierarchy with the two tables above and fills a 22-slot array, which the
     * private constructor splits up.
     */
    public NumericKeysBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    /**
     * Slot 0 is cast to a LinearLayout, slot 21 to the math_keys LinearLayout and slot 20 to the
     * included binding. The other nineteen slots become the key TextViews, in the order the
     * superclass constructor takes them.
     */
    private NumericKeysBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
            (TextView) bindings[19], (TextView) bindings[14],
            (TextView) bindings[18], (TextView) bindings[16],
            (TextView) bindings[17], (TextView) bindings[13],
            (TextView) bindings[15], (TextView) bindings[2],
            (TextView) bindings[8], (TextView) bindings[6],
            (TextView) bindings[12], (TextView) bindings[4],
            (TextView) bindings[10], (TextView) bindings[5],
            (TextView) bindings[11], (TextView) bindings[1],
            (TextView) bindings[7], (TextView) bindings[3],
            (TextView) bindings[9], (LinearLayout) bindings[21]
            , (LinearLayout) bindings[0]
            );
        // Clears the tags mapBindings used to locate each view, which frees the tag slot for the
        // integer values executeBindings stores on each key.
        this.key1.setTag(null);
        this.key2.setTag(null);
        this.key3.setTag(null);
        this.key4.setTag(null);
        this.key5.setTag(null);
        this.key6.setTag(null);
        this.key7.setTag(null);
        this.key8.setTag(null);
        this.key9.setTag(null);
        this.key10.setTag(null);
        this.key11.setTag(null);
        this.key12.setTag(null);
        this.key13.setTag(null);
        this.key14.setTag(null);
        this.key15.setTag(null);
        this.key16.setTag(null);
        this.key17.setTag(null);
        this.key18.setTag(null);
        this.key19.setTag(null);
        this.numericKeysInclude = (NumericKeysInclude) bindings[20];
        // Registers the include as a child binding, so a rebind that the include requests is
        // routed through this binding.
        setContainedBinding(this.numericKeysInclude);
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.mCallback7 = new ClickListenerImpl(this, 7);
        this.mCallback15 = new ClickListenerImpl(this, 15);
        this.mCallback3 = new ClickListenerImpl(this, 3);
        this.mCallback10 = new ClickListenerImpl(this, 10);
        this.mCallback18 = new ClickListenerImpl(this, 18);
        this.mCallback4 = new ClickListenerImpl(this, 4);
        this.mCallback16 = new ClickListenerImpl(this, 16);
        this.mCallback11 = new ClickListenerImpl(this, 11);
        this.mCallback19 = new ClickListenerImpl(this, 19);
        this.mCallback17 = new ClickListenerImpl(this, 17);
        this.mCallback5 = new ClickListenerImpl(this, 5);
        this.mCallback13 = new ClickListenerImpl(this, 13);
        this.mCallback12 = new ClickListenerImpl(this, 12);
        this.mCallback8 = new ClickListenerImpl(this, 8);
        this.mCallback6 = new ClickListenerImpl(this, 6);
        this.mCallback2 = new ClickListenerImpl(this, 2);
        this.mCallback14 = new ClickListenerImpl(this, 14);
        this.mCallback1 = new ClickListenerImpl(this, 1);
        this.mCallback9 = new ClickListenerImpl(this, 9);
        // Sets the flags to 0x4 and requests the first bind. This must come after the listeners
        // are created, because that bind attaches them.
        invalidateAll();
    }

    /**
     * Sets bit 0x1 under the lock and schedules a pass, so the next executeBindings reads the new
     * model. With only 0x1 pending, that pass updates the include's view model and leaves
     * listeners and tags as they are.
     */
    @Override
    public void setViewModel(KeypadViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    /**
     * All nineteen cases do the same thing. The id only selects a case, and an id outside 1 to 19
     * is ignored, so which key was pressed reaches the view model only through the view argument.
     * The field is copied once, so the null check and the call use the same reference. With no
     * view model set, the click is dropped.
     */
    @Override
    public final void onClick(int sourceId , View view) {
        boolean viewModelNotNull = false;
        switch(sourceId) {
            case 1: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 2: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 3: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 4: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 5: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 6: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 7: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 8: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 9: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 10: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 11: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 12: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 13: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 14: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 15: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 16: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 17: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            case 18: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
            // executeBindings attaches listener 19 to key1, so this case handles that key.
            case 19: {
                KeypadViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {
                    viewModel.onKeyClick(view);
                }
                break;
            }
        }
    }

    /**
     * Executes pending data binding.
     */
    @Override
    protected void executeBindings() {
        // Takes the pending bits and clears them in one locked step. A change made while this pass
        // runs sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        KeypadViewModel viewModel = this.viewModel;

        // Only a full invalidation attaches listeners and tags. Keys and listener ids are not
        // paired by number: key1 gets listener 19 and key16 gets listener 1. Each id from 1 to 19
        // is used once, and no two tag values are equal.
        if ((dirtyFlags & 0x4L) != 0) {
            this.key1.setOnClickListener(this.mCallback19);
            this.key1.setTag(8736);
            this.key2.setOnClickListener(this.mCallback14);
            this.key2.setTag(-113);
            this.key3.setOnClickListener(this.mCallback18);
            this.key3.setTag(-117);
            this.key4.setOnClickListener(this.mCallback16);
            this.key4.setTag(-115);
            this.key5.setOnClickListener(this.mCallback17);
            this.key5.setTag(-116);
            this.key6.setOnClickListener(this.mCallback13);
            this.key6.setTag(-112);
            this.key7.setOnClickListener(this.mCallback15);
            this.key7.setTag(-114);
            this.key8.setOnClickListener(this.mCallback2);
            this.key8.setTag(-101);
            this.key9.setOnClickListener(this.mCallback8);
            this.key9.setTag(-107);
            this.key10.setOnClickListener(this.mCallback6);
            this.key10.setTag(-105);
            this.key11.setOnClickListener(this.mCallback12);
            this.key11.setTag(-111);
            this.key12.setOnClickListener(this.mCallback4);
            this.key12.setTag(-103);
            this.key13.setOnClickListener(this.mCallback10);
            this.key13.setTag(-109);
            this.key14.setOnClickListener(this.mCallback5);
            this.key14.setTag(-104);
            this.key15.setOnClickListener(this.mCallback11);
            this.key15.setTag(-110);
            this.key16.setOnClickListener(this.mCallback1);
            this.key16.setTag(-100);
            this.key17.setOnClickListener(this.mCallback7);
            this.key17.setTag(-106);
            this.key18.setOnClickListener(this.mCallback3);
            this.key18.setTag(-102);
            this.key19.setOnClickListener(this.mCallback9);
            this.key19.setTag(-108);
        }

        // Mask 0x5 matches a view model change or a full invalidation. For example, after
        // setViewModel the flags are 0x1: 0x1 & 0x5 is nonzero, so this runs, while 0x1 & 0x4 and
        // 0x1 & 0x6 are zero, so both other blocks are skipped.
        if ((dirtyFlags & 0x5L) != 0) {
            this.numericKeysInclude.setViewModel(viewModel);
        }
        // Mask 0x6 matches a full invalidation, so every invalidateAll resets the include's
        // listener to null.
        if ((dirtyFlags & 0x6L) != 0) {
            this.numericKeysInclude.setListener(null);
        }
        // Runs the include's pending bindings in this same pass, after it has received the view
        // model above.
        ViewDataBinding.executeBindingsOn(this.numericKeysInclude);
    }

    /**
     * Checks this binding's bits under the lock and then asks the include, so a pending change in
     * either one counts.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.numericKeysInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigns 0x4 rather than OR-ing it in, which also drops a pending 0x1. Nothing is lost,
     * because the 0x5 mask also covers 0x4. The include is invalidated before the rebind request,
     * so one pass refreshes both.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        this.numericKeysInclude.invalidateAll();
        requestRebind();
    }
}
