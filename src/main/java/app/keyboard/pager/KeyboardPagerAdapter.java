/*
 * Supplies keyboard pages to a view pager, building a new fragment for each position and giving it
 * the shared action handler when it is created. Set the handler through setCallback before pages
 * are built, because a fragment that already exists keeps the handler it was given.
 */
package app.keyboard.pager;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dratetia.aries.keyboard.view.AdvancedKeyboardFragment;
import com.dratetia.aries.keyboard.view.BaseKeyboardFragment;
import com.dratetia.aries.keyboard.view.BasicKeyboardFragment;
import com.dratetia.aries.keyboard.view.EmojiKeyboardFragment;
import com.dratetia.aries.keyboard.view.GreekKeyboardFragment;
import com.dratetia.aries.keyboard.view.KeyboardFragment;

import input.KeyboardActionHandler;

public class KeyboardPagerAdapter extends FragmentPagerAdapter {
    private final int pageCount;
    private KeyboardActionHandler callback;

    public KeyboardPagerAdapter(FragmentManager fm, int pageCount) {
        // The value 1 asks the base adapter to resume only the current page's fragment and hold
        // the others at started.
        super(fm, 1);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions 0 to 4 map to the five keyboard kinds. Any other position leaves the fragment
        // null, and null is returned.
        switch (position) {
            case 0:
                fragment = new KeyboardFragment();
                break;
            case 1:
                fragment = new BasicKeyboardFragment();
                break;
            case 2:
                fragment = new AdvancedKeyboardFragment();
                break;
            case 3:
                fragment = new GreekKeyboardFragment();
                break;
            case 4:
                fragment = new EmojiKeyboardFragment();
                break;
        }
        // Each fragment built above is cast to the common base type so it can take the handler. A
        // handler that was never set is passed on as null.
        if (fragment!=null) {
            ((BaseKeyboardFragment)fragment).setCallback(callback);
        }
        return fragment;
    }

    public void setCallback(KeyboardActionHandler callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
