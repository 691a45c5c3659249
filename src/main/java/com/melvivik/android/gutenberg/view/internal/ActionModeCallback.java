/*
 * Supplies the reader's text-selection action mode: it adds note and highlight items to the menu
 * and routes their clicks to an ActionModeDelegate. Build it with create, then chain setDelegate
 * and setSelectionActionMode before the mode starts. The created mode is kept in a static field
 * shared by all instances, so clearActionMode on any instance finishes the most recent one. On
 * destroy, the delegate clears the selection, and the wrapped selection callback, if set, is told
 * as well.
 */
package com.melvivik.android.gutenberg.view.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.melvivik.android.gutenberg.R;

public class ActionModeCallback implements ActionMode.Callback, MenuItem.OnMenuItemClickListener {
    private static String TAG = "ActionModeCallback";
    private Context context;
    private ActionModeDelegate delegate;
    /**
     * Static, written only in onCreateActionMode and never set back to null.
     */
    private static ActionMode actionMode = null;
    private ActionMode.Callback mSelectActionModeCallback;
    private boolean isActionModeOn;


    public static ActionModeCallback create(Context context) {
        ActionModeCallback actionModeCallback = new ActionModeCallback();
        actionModeCallback.context = context;
        return actionModeCallback;
    }

    private ActionModeCallback() {}

    public ActionModeCallback setDelegate(ActionModeDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public ActionModeCallback setSelectionActionMode(ActionMode.Callback callback) {
        this.mSelectActionModeCallback = callback;
        return this;
    }

    public void clearActionMode() {
        try {
            if (actionMode != null) {
                // Finish the action mode on the main thread after a short delay.
                Handler handler = new Handler(Looper.getMainLooper());
                // The runnable reads the static field when it fires 300 ms later, not when it is
                // posted. An exception thrown inside it escapes the surrounding try, which only
                // guards the posting.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActionModeCallback.getActionMode().finish();
                    }
                }, 300L);
            }
        }catch (Exception e){
            Log.e(TAG, "clearActionMode: " +e.getMessage());
        }
    }

    static ActionMode getActionMode() {
        return actionMode;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        isActionModeOn = true;
        // onMenuItemClick tells the items apart only by these title strings. This listener returns
        // true, which consumes the click, so onActionItemClicked does not handle these items.
        menu.add(context.getString(R.string.notebutton)).setOnMenuItemClickListener(this);
        menu.add(context.getString(R.string.highlightbutton)).setOnMenuItemClickListener(this);
        actionMode = mode;
        return true;
    }

    /**
     * Returning false tells the framework the menu was not changed after creation.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        try {
            isActionModeOn = false;
            if (delegate != null) {
                delegate.clearSelection();
            }
            if (mSelectActionModeCallback != null) {
                mSelectActionModeCallback.onDestroyActionMode(mode);
            }
        }catch (Exception e){
            Log.e(TAG, "onDestroyActionMode: "+ e.getMessage());
        }
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (delegate != null) {

            // A highlight from this menu passes an empty color string, unlike the swatch view,
            // which passes a color code. The click is consumed even when no delegate is set.
            if (item.getTitle().equals(context.getString(R.string.highlightbutton))) {
                delegate.takeHighlight("");
            } else if (item.getTitle().equals(context.getString(R.string.notebutton))) {
                delegate.takeNote();

            }
        }
        return true;
    }

    public boolean isActionModeOn() {
        return isActionModeOn;
    }
}
