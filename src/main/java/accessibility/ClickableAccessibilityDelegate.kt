package accessibility

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import s2.c_2

internal class ClickableAccessibilityDelegate() : AccessibilityDelegateCompat() {
    /**
     * Every initialized node gets m0(true) after the default setup; a null info is skipped.
     */
    override fun onInitializeAccessibilityNodeInfo(v: View?, info: c_2?) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        if (info != null) {
            info.m0(true)
        }
    }
}
