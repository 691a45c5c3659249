/*
 * Binds the account menu card's view tree and pushes six Boolean inputs onto it. One input
 * switches text and tint colors between two palettes. The other five each set the spoken expanded
 * or collapsed description of one menu section. Each setter stores its value, ORs its own bit into
 * pendingFlags and calls A(). i() then takes and clears those bits under the object lock and
 * updates only the views whose bits are set. u() replaces the flags with 0x40, which every mask in
 * i() includes, and the constructor calls it so the first pass applies all inputs.
 */
package app.account;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivik.android.readerplus.R;

import app.util5.ExtensionsKt;

/**
 * Reads its views and input values through fields inherited from DataBindingBase and only adds the
 * dirty-bit bookkeeping and the update pass.
 */
public class AccountMenuBindingImpl2 extends DataBindingBase {

    /**
     * Null tells mapBindings that the layout has no included layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includeMap = null;
    /**
     * Maps view ids to slots 19 through 65 of the bindings array. Slots 0 through 18 are not
     * listed here and are found by mapBindings from the layout's binding tags.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Layout root, taken from slot 0 of the bindings array.
     */
    @NonNull
    private final CardView cardView;
    /**
     * Bit 1 is dark mode, 2 devices, 4 help and support, 8 legal, 0x10 accessibility, 0x20 my
     * account, and 0x40 means refresh everything. Starting at -1 sets every bit, so s() reports
     * pending work until the first i() runs. Read and written only while holding this object's
     * lock.
     */
    private long pendingFlags = -1L;

    public AccountMenuBindingImpl2(DataBindingComponent component, View view) {
        // Walks the view tree into an array of 66 slots (indices 0 to 65), which the private
        // constructor casts to typed view references.
        this(component, view, ViewDataBinding.mapBindings(component, view, 66, includeMap, viewIdMap));
    }

    static {
        // Each slot number here is the index the private constructor reads. For example, imgClose
        // at 21 is read there as (ImageView) bindings[21], so changing a slot means changing that
        // cast too.
        viewIdMap.put(R.id.impersonate_user_dialog, 19);
        viewIdMap.put(R.id.clHeader, 20);
        viewIdMap.put(R.id.imgClose, 21);
        viewIdMap.put(R.id.rl_header, 22);
        viewIdMap.put(R.id.imgDropDownMyAccount, 23);
        viewIdMap.put(R.id.txtMyAccount, 24);
        viewIdMap.put(R.id.view2, 25);
        viewIdMap.put(R.id.lytMyAccountMenu, 26);
        viewIdMap.put(R.id.txtSubscriptionPlan, 27);
        viewIdMap.put(R.id.txtSubscriptionStatus, 28);
        viewIdMap.put(R.id.myAccountDivider, 29);
        viewIdMap.put(R.id.lytRedeem, 30);
        viewIdMap.put(R.id.txtRedeem, 31);
        viewIdMap.put(R.id.redeemView, 32);
        viewIdMap.put(R.id.imgDropDownHelpAndSupport, 33);
        viewIdMap.put(R.id.txtHelpAndSupport, 34);
        viewIdMap.put(R.id.view3, 35);
        viewIdMap.put(R.id.lytHelpAndSupportMenu, 36);
        viewIdMap.put(R.id.chatWithUsDivider, 37);
        viewIdMap.put(R.id.feedbackDivider, 38);
        viewIdMap.put(R.id.helpAndSupportDivider, 39);
        viewIdMap.put(R.id.imgDropDownDevices, 40);
        viewIdMap.put(R.id.txtDevices, 41);
        viewIdMap.put(R.id.view4, 42);
        viewIdMap.put(R.id.lytDevicesMenu, 43);
        viewIdMap.put(R.id.devicesRecyclerView, 44);
        viewIdMap.put(R.id.txtDeviceDescription, 45);
        viewIdMap.put(R.id.deviceDivider, 46);
        viewIdMap.put(R.id.imgDropDownLegal, 47);
        viewIdMap.put(R.id.txtLegal, 48);
        viewIdMap.put(R.id.view5, 49);
        viewIdMap.put(R.id.lytLegalMenu, 50);
        viewIdMap.put(R.id.view13, 51);
        viewIdMap.put(R.id.view14, 52);
        viewIdMap.put(R.id.view15, 53);
        viewIdMap.put(R.id.txtCopyRightNote, 54);
        viewIdMap.put(R.id.legalDivider, 55);
        viewIdMap.put(R.id.imgDropDownAccessibility, 56);
        viewIdMap.put(R.id.txtAccessibility, 57);
        viewIdMap.put(R.id.view6, 58);
        viewIdMap.put(R.id.lytAccessibilityMenu, 59);
        viewIdMap.put(R.id.pearsonAccessibilityDivider, 60);
        viewIdMap.put(R.id.accessibilityDivider, 61);
        viewIdMap.put(R.id.btnSignOut, 62);
        viewIdMap.put(R.id.app_info_version, 63);
        viewIdMap.put(R.id.profileProgressbar, 64);
        viewIdMap.put(R.id.linksContainer, 65);
    }

    /**
     * Stores the value in accessibilityExpanded and sets bit 0x10, which i() tests through mask 80
     * to set lytAccessibility's description. A null value is kept; i() unboxes it as false, which
     * gives the collapsed text.
     */
    @Override
    public void setLoading(@Nullable Boolean bool) {
        this.accessibilityExpanded = bool;
        // i() snapshots and clears pendingFlags under the same monitor, so taking the lock here
        // keeps this bit from being lost between that snapshot and the reset.
        synchronized (this) {
            this.pendingFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.A();
    }

    /**
     * Stores the value in devicesExpanded and sets bit 2, which i() tests through mask 66 to pick
     * the devices description.
     */
    @Override
    public void setEnabled(@Nullable Boolean bool) {
        this.devicesExpanded = bool;
        synchronized (this) {
            this.pendingFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.A();
    }

    /**
     * Stores the value in helpAndSupportExpanded and sets bit 4, which i() tests through mask 68
     * to pick the help and support description.
     */
    @Override
    public void setSelected(@Nullable Boolean bool) {
        this.helpAndSupportExpanded = bool;
        synchronized (this) {
            this.pendingFlags |= 4L;
        }
        notifyPropertyChanged(3);
        super.A();
    }

    /**
     * Stores the value in darkMode and sets bit 1, which i() tests through mask 65. That mask
     * drives all thirteen color values: two image tints and eleven text colors.
     */
    @Override
    public void setChecked(@Nullable Boolean bool) {
        this.darkMode = bool;
        synchronized (this) {
            this.pendingFlags |= 1L;
        }
        notifyPropertyChanged(4);
        super.A();
    }

    /**
     * Stores the value in legalExpanded and sets bit 8, which i() tests through mask 72 to pick
     * the legal description.
     */
    @Override
    public void setExpanded(@Nullable Boolean bool) {
        this.legalExpanded = bool;
        synchronized (this) {
            this.pendingFlags |= 8L;
        }
        notifyPropertyChanged(5);
        super.A();
    }

    /**
     * Stores the value in myAccountExpanded and sets bit 0x20, which i() tests through mask 96 to
     * pick the my account description.
     */
    @Override
    public void setVisible(@Nullable Boolean bool) {
        this.myAccountExpanded = bool;
        synchronized (this) {
            this.pendingFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.A();
    }

    /**
     * Runs the update pass. It snapshots and clears the flags, then builds each group's values
     * only if its mask (its own bit plus 0x40) hits the snapshot. Last, it writes only those views
     * whose masks hit. For example, after setEnabled(true) alone the flags are 2: 2 & 66 is
     * nonzero, so lytDevices gets the expanded text. Meanwhile 2 & 65, 68, 72, 80 and 96 are all
     * zero, so no color or other description is touched.
     */
    @Override
    protected void i() {
        long dirtyFlags;
        int feedbackColor;
        int userEmailColor;
        int termsOfUseColor;
        int chatWithUsColor;
        int backgroundTint;
        int privacyPolicyColor;
        int accessibilityInfoColor;
        int nameColor;
        int headerBackgroundTint;
        int cookiePolicyColor;
        int userInitialsColor;
        int accessibilityStatementColor;
        int helpCenterColor;
        String devicesDescription;
        String helpAndSupportDescription;
        String legalDescription;
        String accessibilityDescription;
        String myAccountDescription;
        // Snapshot and reset happen in one locked step. A setter that runs after this sets its bit
        // again, and the next pass picks it up.
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0L;
        }
        // Values are read after the flags are cleared. A value set in between is applied in this
        // pass, and its bit stays set, which only causes one more pass.
        Boolean darkModeValue = this.darkMode;
        Boolean devicesExpandedValue = this.devicesExpanded;
        Boolean helpAndSupportExpandedValue = this.helpAndSupportExpanded;
        Boolean legalExpandedValue = this.legalExpanded;
        Boolean accessibilityExpandedValue = this.accessibilityExpanded;
        Boolean myAccountExpandedValue = this.myAccountExpanded;
        // Text and tint colors follow the dark mode flag
        long darkModeDirty = dirtyFlags & 65;
        // 65 is bit 1 from setChecked plus 0x40 from u(), so colors are recomputed after
        // setChecked or a full refresh. For example, flags of 0x40 give 0x40 & 65 = 64, which is
        // nonzero.
        if (darkModeDirty != 0) {
            // safeUnbox turns a null Boolean into false, so dark mode that was never set uses the
            // light palette.
            boolean isDark = ViewDataBinding.safeUnbox(darkModeValue);
            if (darkModeDirty != 0) {
                // Records the chosen palette in bits 7 and above. These lie outside every mask
                // tested later, so they do not change which views are updated.
                dirtyFlags = isDark ? dirtyFlags | 0x100 | 4096 | 16384 | 65536 | 262144 | 1048576 | 4194304 | 16777216 | 1073741824 | 17179869184L | 68719476736L | 1099511627776L | 4398046511104L : dirtyFlags | 0x80 | 2048 | 8192 | 32768 | 131072 | 524288 | 2097152 | 8388608 | 536870912 | 8589934592L | 34359738368L | 549755813888L | 2199023255552L;
            }
            // Dark uses link_plum for the link texts, greyscale_100 for name, email and initials,
            // and bkgd_white for both image tints. Light uses accent_blue_dark, android_black and
            // account_menu. Each color is resolved through the context of the view it is for.
            if (isDark) {
                feedbackColor = ViewDataBinding.getColorFromResource(this.txtFeedback, R.color.link_plum);
            } else {
                feedbackColor = ViewDataBinding.getColorFromResource(this.txtFeedback, R.color.accent_blue_dark);
            }
            if (isDark) {
                userEmailColor = ViewDataBinding.getColorFromResource(this.txtUserEmail, R.color.greyscale_100);
            } else {
                userEmailColor = ViewDataBinding.getColorFromResource(this.txtUserEmail, R.color.android_black);
            }
            if (isDark) {
                termsOfUseColor = ViewDataBinding.getColorFromResource(this.txtTermsOfUse, R.color.link_plum);
            } else {
                termsOfUseColor = ViewDataBinding.getColorFromResource(this.txtTermsOfUse, R.color.accent_blue_dark);
            }
            if (isDark) {
                chatWithUsColor = ViewDataBinding.getColorFromResource(this.txtChatWithUs, R.color.link_plum);
            } else {
                chatWithUsColor = ViewDataBinding.getColorFromResource(this.txtChatWithUs, R.color.accent_blue_dark);
            }
            if (isDark) {
                backgroundTint = ViewDataBinding.getColorFromResource(this.imgBackground, R.color.bkgd_white);
            } else {
                backgroundTint = ViewDataBinding.getColorFromResource(this.imgBackground, R.color.account_menu);
            }
            if (isDark) {
                privacyPolicyColor = ViewDataBinding.getColorFromResource(this.txtPrivacyPolicy, R.color.link_plum);
            } else {
                privacyPolicyColor = ViewDataBinding.getColorFromResource(this.txtPrivacyPolicy, R.color.accent_blue_dark);
            }
            if (isDark) {
                accessibilityInfoColor = ViewDataBinding.getColorFromResource(this.txtAccessibilityInfo, R.color.link_plum);
            } else {
                accessibilityInfoColor = ViewDataBinding.getColorFromResource(this.txtAccessibilityInfo, R.color.accent_blue_dark);
            }
            if (isDark) {
                nameColor = ViewDataBinding.getColorFromResource(this.txtName, R.color.greyscale_100);
            } else {
                nameColor = ViewDataBinding.getColorFromResource(this.txtName, R.color.android_black);
            }
            if (isDark) {
                headerBackgroundTint = ViewDataBinding.getColorFromResource(this.imgHeaderBackground, R.color.bkgd_white);
            } else {
                headerBackgroundTint = ViewDataBinding.getColorFromResource(this.imgHeaderBackground, R.color.account_menu);
            }
            if (isDark) {
                cookiePolicyColor = ViewDataBinding.getColorFromResource(this.txtCookiePolicy, R.color.link_plum);
            } else {
                cookiePolicyColor = ViewDataBinding.getColorFromResource(this.txtCookiePolicy, R.color.accent_blue_dark);
            }
            if (isDark) {
                userInitialsColor = ViewDataBinding.getColorFromResource(this.txtUserInitials, R.color.greyscale_100);
            } else {
                userInitialsColor = ViewDataBinding.getColorFromResource(this.txtUserInitials, R.color.android_black);
            }
            if (isDark) {
                accessibilityStatementColor = ViewDataBinding.getColorFromResource(this.txtAccessibilityStatement, R.color.link_plum);
            } else {
                TextView textView = this.txtAccessibilityStatement;
                accessibilityStatementColor = ViewDataBinding.getColorFromResource(textView, R.color.accent_blue_dark);
            }
            if (isDark) {
                helpCenterColor = ViewDataBinding.getColorFromResource(this.txtHelpCenter, R.color.link_plum);
            } else {
                TextView textView2 = this.txtHelpCenter;
                helpCenterColor = ViewDataBinding.getColorFromResource(textView2, R.color.accent_blue_dark);
            }
        } else {
            // These zeros are never written to views, because the final color block tests the same
            // mask 65 that was zero here.
            feedbackColor = 0;
            userEmailColor = 0;
            termsOfUseColor = 0;
            chatWithUsColor = 0;
            backgroundTint = 0;
            privacyPolicyColor = 0;
            accessibilityInfoColor = 0;
            nameColor = 0;
            headerBackgroundTint = 0;
            cookiePolicyColor = 0;
            userInitialsColor = 0;
            accessibilityStatementColor = 0;
            helpCenterColor = 0;
        }
        // Content descriptions announce the expanded or collapsed state of each section
        long devicesDirty = dirtyFlags & 66;
        // 66 is bit 2 from setEnabled plus 0x40. A null or false value takes the collapsed string.
        if (devicesDirty != 0) {
            boolean isDevicesExpanded = ViewDataBinding.safeUnbox(devicesExpandedValue);
            if (devicesDirty != 0) {
                dirtyFlags |= isDevicesExpanded ? 67108864L : 33554432L;
            }
            if (isDevicesExpanded) {
                devicesDescription = this.lytDevices.getResources().getString(R.string.devices_expanded);
            } else {
                devicesDescription = this.lytDevices.getResources().getString(R.string.devices_collapsed);
            }
        } else {
            // Null here is never applied, because the devices content description is only set
            // under the same mask 66.
            devicesDescription = null;
        }
        long helpAndSupportDirty = dirtyFlags & 68;
        // 68 is bit 4 from setSelected plus 0x40.
        if (helpAndSupportDirty != 0) {
            boolean isHelpAndSupportExpanded = ViewDataBinding.safeUnbox(helpAndSupportExpandedValue);
            if (helpAndSupportDirty != 0) {
                dirtyFlags |= isHelpAndSupportExpanded ? 1024L : 512L;
            }
            if (isHelpAndSupportExpanded) {
                helpAndSupportDescription = this.lytHelpAndSupport.getResources().getString(R.string.help_and_support_expanded);
            } else {
                helpAndSupportDescription = this.lytHelpAndSupport.getResources().getString(R.string.help_and_support_collapsed);
            }
        } else {
            helpAndSupportDescription = null;
        }
        long legalDirty = dirtyFlags & 72;
        // 72 is bit 8 from setExpanded plus 0x40.
        if (legalDirty != 0) {
            boolean isLegalExpanded = ViewDataBinding.safeUnbox(legalExpandedValue);
            if (legalDirty != 0) {
                dirtyFlags |= isLegalExpanded ? 268435456L : 134217728L;
            }
            if (isLegalExpanded) {
                legalDescription = this.lytLegal.getResources().getString(R.string.legal_expanded);
            } else {
                legalDescription = this.lytLegal.getResources().getString(R.string.legal_collapsed);
            }
        } else {
            legalDescription = null;
        }
        long accessibilityDirty = dirtyFlags & 80;
        // 80 is bit 0x10 from setLoading plus 0x40.
        if (accessibilityDirty != 0) {
            boolean isAccessibilityExpanded = ViewDataBinding.safeUnbox(accessibilityExpandedValue);
            if (accessibilityDirty != 0) {
                dirtyFlags |= isAccessibilityExpanded ? 274877906944L : 137438953472L;
            }
            if (isAccessibilityExpanded) {
                accessibilityDescription = this.lytAccessibility.getResources().getString(R.string.accessibility_expanded);
            } else {
                accessibilityDescription = this.lytAccessibility.getResources().getString(R.string.accessibility_collapsed);
            }
        } else {
            accessibilityDescription = null;
        }
        long myAccountDirty = dirtyFlags & 96;
        // 96 is bit 0x20 from setVisible plus 0x40.
        if (myAccountDirty != 0) {
            boolean isMyAccountExpanded = ViewDataBinding.safeUnbox(myAccountExpandedValue);
            if (myAccountDirty != 0) {
                dirtyFlags |= isMyAccountExpanded ? 4294967296L : 2147483648L;
            }
            if (isMyAccountExpanded) {
                myAccountDescription = this.lytMyAccount.getResources().getString(R.string.my_account_expanded);
            } else {
                myAccountDescription = this.lytMyAccount.getResources().getString(R.string.my_account_collapsed);
            }
        } else {
            myAccountDescription = null;
        }
        // Writes the thirteen colors only when they were computed in this pass. The two background
        // images get a tint through ExtensionsKt.setTintColor; the eleven text views get
        // setTextColor.
        if ((dirtyFlags & 65) != 0) {
            ExtensionsKt.setTintColor(this.imgBackground, backgroundTint);
            ExtensionsKt.setTintColor(this.imgHeaderBackground, headerBackgroundTint);
            this.txtAccessibilityStatement.setTextColor(accessibilityStatementColor);
            this.txtChatWithUs.setTextColor(chatWithUsColor);
            this.txtCookiePolicy.setTextColor(cookiePolicyColor);
            this.txtName.setTextColor(nameColor);
            this.txtAccessibilityInfo.setTextColor(accessibilityInfoColor);
            this.txtPrivacyPolicy.setTextColor(privacyPolicyColor);
            this.txtFeedback.setTextColor(feedbackColor);
            this.txtHelpCenter.setTextColor(helpCenterColor);
            this.txtTermsOfUse.setTextColor(termsOfUseColor);
            this.txtUserEmail.setTextColor(userEmailColor);
            this.txtUserInitials.setTextColor(userInitialsColor);
        }
        // Each section's description is set only when its bit or the full-refresh bit is in the
        // snapshot. The build SDK must also be level 4 or higher, the level that introduced
        // View.setContentDescription.
        if ((dirtyFlags & 80) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.lytAccessibility.setContentDescription(accessibilityDescription);
        }
        if ((dirtyFlags & 66) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.lytDevices.setContentDescription(devicesDescription);
        }
        if ((dirtyFlags & 68) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.lytHelpAndSupport.setContentDescription(helpAndSupportDescription);
        }
        if ((dirtyFlags & 72) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.lytLegal.setContentDescription(legalDescription);
        }
        if ((dirtyFlags & 96) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.lytMyAccount.setContentDescription(myAccountDescription);
        }
    }

    /**
     * Reports pending work while any bit is set, including the initial -1 before the first pass.
     */
    @Override
    public boolean s() {
        synchronized (this) {
            return this.pendingFlags != 0;
        }
    }

    /**
     * Replaces the flags with 0x40 instead of ORing it in. Any single-input bits set before are
     * dropped, but nothing is missed, since every mask in i() also matches 0x40 and the next pass
     * recomputes every color and description.
     */
    @Override
    public void u() {
        synchronized (this) {
            this.pendingFlags = 0x40L;
        }
        A();
    }

    /**
     * Casts each slot to the view type the superclass expects at that position. If the layout puts
     * a different view type at a slot, construction fails with a ClassCastException.
     */
    private AccountMenuBindingImpl2(DataBindingComponent component, View v,
                                    Object[] bindings) {
        super(component, v, 0,
                (View) bindings[61],
                (TextView) bindings[63],
                (View) bindings[62],
                (View) bindings[37],
                (ConstraintLayout) bindings[20],
                (View) bindings[46],
                (RecyclerView) bindings[44],
                (View) bindings[38],
                (View) bindings[39],
                (ImageView) bindings[2],
                (ImageView) bindings[21],
                (ImageView) bindings[1],
                (ImageView) bindings[56],
                (ImageView) bindings[40],
                (ImageView) bindings[33],
                (ImageView) bindings[47],
                (ImageView) bindings[23],
                (View) bindings[19],
                (View) bindings[55],
                (FrameLayout) bindings[65],
                (ConstraintLayout) bindings[16],
                (ConstraintLayout) bindings[59],
                (ConstraintLayout) bindings[11],
                (ConstraintLayout) bindings[43],
                (ConstraintLayout) bindings[7],
                (ConstraintLayout) bindings[36],
                (ConstraintLayout) bindings[12],
                (ConstraintLayout) bindings[50],
                (ConstraintLayout) bindings[6],
                (ConstraintLayout) bindings[26],
                (ConstraintLayout) bindings[30],
                (View) bindings[29],
                (View) bindings[60],
                (ProgressBar) bindings[64],
                (View) bindings[32],
                (RelativeLayout) bindings[22],
                (TextView) bindings[57],
                (TextView) bindings[18],
                (TextView) bindings[8],
                (TextView) bindings[15],
                (TextView) bindings[54],
                (TextView) bindings[45],
                (TextView) bindings[41],
                (TextView) bindings[34],
                (TextView) bindings[48],
                (TextView) bindings[24],
                (TextView) bindings[4],
                (TextView) bindings[17],
                (TextView) bindings[14],
                (TextView) bindings[9],
                (TextView) bindings[31],
                (TextView) bindings[10],
                (TextView) bindings[27],
                (TextView) bindings[28],
                (TextView) bindings[13],
                (TextView) bindings[5],
                (TextView) bindings[3],
                (View) bindings[51],
                (View) bindings[52],
                (View) bindings[53],
                (View) bindings[25],
                (View) bindings[35],
                (View) bindings[42],
                (View) bindings[49],
                (View) bindings[58]);
        // Clears the binding tags mapBindings used to find the views that i() writes to, leaving
        // those tags free for other use.
        this.imgBackground.setTag(null);
        this.imgHeaderBackground.setTag(null);
        this.lytAccessibility.setTag(null);
        this.lytDevices.setTag(null);
        this.lytHelpAndSupport.setTag(null);
        this.lytLegal.setTag(null);
        this.lytMyAccount.setTag(null);
        // Slot 0 holds the layout root, the card itself.
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.txtAccessibilityStatement.setTag(null);
        this.txtChatWithUs.setTag(null);
        this.txtCookiePolicy.setTag(null);
        this.txtName.setTag(null);
        this.txtAccessibilityInfo.setTag(null);
        this.txtPrivacyPolicy.setTag(null);
        this.txtFeedback.setTag(null);
        this.txtHelpCenter.setTag(null);
        this.txtTermsOfUse.setTag(null);
        this.txtUserEmail.setTag(null);
        this.txtUserInitials.setTag(null);
        // Stores this binding on the root view, so the library can later find the binding from the
        // view.
        setRootTag(v);
        // Marks everything dirty, so the first pass applies colors and descriptions from whatever
        // input values are set by then.
        u();
    }
}
