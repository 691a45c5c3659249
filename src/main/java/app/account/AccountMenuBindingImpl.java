/*
 * Binds an account menu layout to six Boolean inputs: a dark-mode switch and the expanded state of
 * five collapsible sections. Each setter stores its value, sets one bit in mDirtyFlags under the
 * object lock, notifies property listeners and asks for a rebind. executeBindings later takes and
 * clears those bits, then updates only the views whose bit, or the invalidate-all bit 0x40, is
 * set. Dark mode drives text and icon tint colours, and each expanded state drives the content
 * description of its menu row. Construction maps the view tree into a 66-slot array, hands the
 * views to the superclass and calls invalidateAll, so the first pass sets every bound view.
 */
package app.account;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ViewAdapters;
import com.melvivik.android.readerplus.R;

/**
 * Keeps the dirty-bit bookkeeping for the menu. The bound view references and the six input fields
 * such as mIsDarkMode are not declared here, so they come from DataBindingBase and are read
 * through the superclass.
 */
public class AccountMenuBindingImpl extends DataBindingBase {

    /**
     * The layout has no included sub-layouts, so mapBindings gets null for the include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots 19 through 65 of the bindings array, so mapBindings can place views
     * that are found only by ID. The private constructor reads those slots by fixed index, so each
     * ID, its slot and the cast applied there must stay in step.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 0 to 18 are not listed here; the data binding library fills them from view tags
        // instead.
        sViewsWithIds.put(R.id.impersonate_user_dialog, 19);
        sViewsWithIds.put(R.id.clHeader, 20);
        sViewsWithIds.put(R.id.imgClose, 21);
        sViewsWithIds.put(R.id.rl_header, 22);
        sViewsWithIds.put(R.id.imgDropDownMyAccount, 23);
        sViewsWithIds.put(R.id.txtMyAccount, 24);
        sViewsWithIds.put(R.id.view2, 25);
        sViewsWithIds.put(R.id.lytMyAccountMenu, 26);
        sViewsWithIds.put(R.id.txtSubscriptionPlan, 27);
        sViewsWithIds.put(R.id.txtSubscriptionStatus, 28);
        sViewsWithIds.put(R.id.myAccountDivider, 29);
        sViewsWithIds.put(R.id.lytRedeem, 30);
        sViewsWithIds.put(R.id.txtRedeem, 31);
        sViewsWithIds.put(R.id.redeemView, 32);
        sViewsWithIds.put(R.id.imgDropDownHelpAndSupport, 33);
        sViewsWithIds.put(R.id.txtHelpAndSupport, 34);
        sViewsWithIds.put(R.id.view3, 35);
        sViewsWithIds.put(R.id.lytHelpAndSupportMenu, 36);
        sViewsWithIds.put(R.id.chatWithUsDivider, 37);
        sViewsWithIds.put(R.id.feedbackDivider, 38);
        sViewsWithIds.put(R.id.helpAndSupportDivider, 39);
        sViewsWithIds.put(R.id.imgDropDownDevices, 40);
        sViewsWithIds.put(R.id.txtDevices, 41);
        sViewsWithIds.put(R.id.view4, 42);
        sViewsWithIds.put(R.id.lytDevicesMenu, 43);
        sViewsWithIds.put(R.id.devicesRecyclerView, 44);
        sViewsWithIds.put(R.id.txtDeviceDescription, 45);
        sViewsWithIds.put(R.id.deviceDivider, 46);
        sViewsWithIds.put(R.id.imgDropDownLegal, 47);
        sViewsWithIds.put(R.id.txtLegal, 48);
        sViewsWithIds.put(R.id.view5, 49);
        sViewsWithIds.put(R.id.lytLegalMenu, 50);
        sViewsWithIds.put(R.id.view13, 51);
        sViewsWithIds.put(R.id.view14, 52);
        sViewsWithIds.put(R.id.view15, 53);
        sViewsWithIds.put(R.id.txtCopyRightNote, 54);
        sViewsWithIds.put(R.id.legalDivider, 55);
        sViewsWithIds.put(R.id.imgDropDownAccessibility, 56);
        sViewsWithIds.put(R.id.txtAccessibility, 57);
        sViewsWithIds.put(R.id.view6, 58);
        sViewsWithIds.put(R.id.lytAccessibilityMenu, 59);
        sViewsWithIds.put(R.id.pearsonAccessibilityDivider, 60);
        sViewsWithIds.put(R.id.accessibilityDivider, 61);
        sViewsWithIds.put(R.id.btnSignOut, 62);
        sViewsWithIds.put(R.id.app_info_version, 63);
        sViewsWithIds.put(R.id.profileProgressbar, 64);
        sViewsWithIds.put(R.id.linksContainer, 65);
    }

    // views
    private final CardView cardContainer;
    // 0x01 dark mode, 0x02..0x20 expanded states, 0x40 invalidate all
    private long mDirtyFlags = -1L;

    public AccountMenuBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and fills a 66-element array, one slot per index used by the
        // private constructor, which does the actual setup.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 66, sIncludes, sViewsWithIds));
    }

    @Override
    public void setAccessibilityExpanded(Boolean accessibilityExpanded) {
        // The value is stored before the lock is taken; the lock guards only mDirtyFlags. Bit 0x10
        // marks accessibility and is tested with mask 0x50 in executeBindings.
        mAccessibilityExpanded = accessibilityExpanded;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        // requestRebind schedules executeBindings rather than running it at once, so several
        // setters called in a row are normally handled by one pass that sees all their bits.
        super.requestRebind();
    }

    @Override
    public void setDevicesExpanded(Boolean devicesExpanded) {
        mDevicesExpanded = devicesExpanded;
        synchronized (this) {
            // Bit 0x02 pairs with mask 0x42, which recomputes only the devices row's content
            // description.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setHelpAndSupportExpanded(Boolean helpAndSupportExpanded) {
        mHelpAndSupportExpanded = helpAndSupportExpanded;
        synchronized (this) {
            // Bit 0x04 pairs with mask 0x44, which updates only the help and support row's
            // description.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setIsDarkMode(Boolean isDarkMode) {
        mIsDarkMode = isDarkMode;
        synchronized (this) {
            // Apart from 0x40, bit 0x01 is the only bit in mask 0x41. A dark-mode change therefore
            // recolours all thirteen text and icon views but touches no content description.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLegalExpanded(Boolean legalExpanded) {
        mLegalExpanded = legalExpanded;
        synchronized (this) {
            // Bit 0x08 pairs with mask 0x48 and drives only the legal row's description.
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setMyAccountExpanded(Boolean myAccountExpanded) {
        mMyAccountExpanded = myAccountExpanded;
        synchronized (this) {
            // Bit 0x20 pairs with mask 0x60 and drives only the my-account row's description.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Executes pending bindings.
     */
    @Override
    protected void executeBindings() {
        // Copies and zeroes the flags in one locked step. A setter that runs during this pass then
        // sets its bit again and triggers a later pass, so its change is not lost.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Reads the inputs into locals once. If a setter changes a field after this snapshot, its
        // bit is still set, so the next pass picks up the new value.
        Boolean isDarkModeValue = mIsDarkMode;
        Boolean devicesExpandedValue = mDevicesExpanded;
        Boolean helpAndSupportExpandedValue = mHelpAndSupportExpanded;
        Boolean legalExpandedValue = mLegalExpanded;
        Boolean accessibilityExpandedValue = mAccessibilityExpanded;
        Boolean myAccountExpandedValue = mMyAccountExpanded;
        // When their section is clean, the colour and description locals stay 0 or null. They are
        // never applied in that case, because each apply step at the end uses the same mask as the
        // section that computes it.
        int cookiePolicyColor = 0;
        // Mask 0x41 is nonzero for a dark-mode change (0x01) or a full invalidate (0x40). Example:
        // after only setLegalExpanded the flags are 0x08, and 0x08 & 0x41 is 0, so no colour
        // lookup runs.
        long darkModeDirty = dirtyFlags & 0x41L;
        int chatWithUsColor;
        int myAccountIconColor;
        int privacyPolicyColor;
        int supportSiteColor;
        int termsOfUseColor;
        int accessibilityStatementColor;
        int provideFeedbackColor;
        int userNameColor;
        int helpAndSupportIconColor;
        int productAccessibilityColor;
        int userEmailColor;
        int userInfoColor;
        if (darkModeDirty != 0L) {
            // safeUnbox turns a null Boolean into false, so a dark mode that was never set gets
            // the light palette.
            boolean darkMode = ViewDataBinding.safeUnbox(isDarkModeValue);
            if (darkModeDirty != 0L) {
                long branchFlags;
                long lastBranchFlag;
                if (darkMode) {
                    branchFlags = dirtyFlags | 0x100L | 0x1000L | 0x4000L | 0x10000L | 0x40000L | 0x100000L | 0x400000L | 0x1000000L
                            | 0x40000000L | 0x400000000L | 0x1000000000L | 0x10000000000L;
                    lastBranchFlag = 4398046511104L;
                } else {
                    branchFlags = dirtyFlags | 0x80L | 0x800L | 0x2000L | 0x8000L | 0x20000L | 0x80000L | 0x200000L | 0x800000L
                            | 0x20000000L | 0x200000000L | 0x800000000L | 0x8000000000L;
                    lastBranchFlag = 2199023255552L;
                }
                dirtyFlags = branchFlags | lastBranchFlag;
            }
            // In dark mode, link texts use link_plum, user text uses greyscale_100 and icons use
            // bkgd_white. In light mode, links use accent_blue_dark, user text uses android_black
            // and icons use account_menu. Each colour is resolved through the view passed in, so
            // it follows that view's context.
            TextView provideFeedbackView = this.txtProvideFeedback;
            provideFeedbackColor = darkMode ? ViewDataBinding.getColorFromResource(provideFeedbackView, R.color.link_plum)
                    : ViewDataBinding.getColorFromResource(provideFeedbackView, R.color.accent_blue_dark);
            TextView userEmailView = this.txtUserEmail;
            userEmailColor = darkMode ? ViewDataBinding.getColorFromResource(userEmailView, R.color.greyscale_100)
                    : ViewDataBinding.getColorFromResource(userEmailView, R.color.android_black);
            TextView termsOfUseView = this.txtTermsOfUse;
            termsOfUseColor = darkMode ? ViewDataBinding.getColorFromResource(termsOfUseView, R.color.link_plum)
                    : ViewDataBinding.getColorFromResource(termsOfUseView, R.color.accent_blue_dark);
            TextView chatWithUsView = this.txtChatWithUs;
            chatWithUsColor = darkMode ? ViewDataBinding.getColorFromResource(chatWithUsView, R.color.link_plum)
                    : ViewDataBinding.getColorFromResource(chatWithUsView, R.color.accent_blue_dark);
            ImageView iconView = myAccountIcon;
            myAccountIconColor = darkMode ? ViewDataBinding.getColorFromResource(iconView, R.color.bkgd_white)
                    : ViewDataBinding.getColorFromResource(iconView, R.color.account_menu);
            privacyPolicyColor = darkMode ? ViewDataBinding.getColorFromResource(txtPrivacyPolicy, R.color.link_plum)
                    : ViewDataBinding.getColorFromResource(txtPrivacyPolicy, R.color.accent_blue_dark);
            if (darkMode) {
                productAccessibilityColor = ViewDataBinding.getColorFromResource(txtProductAccessibility, R.color.link_plum);
            } else {
                productAccessibilityColor = ViewDataBinding.getColorFromResource(txtProductAccessibility, R.color.accent_blue_dark);
            }
            // The ternary picks the resource ID, and a single lookup then resolves it; the result
            // is the same as the two-branch form used for the other views.
            userInfoColor = ViewDataBinding.getColorFromResource(txtUserInfo,
                    darkMode ? R.color.greyscale_100
                    : R.color.android_black);
            if (darkMode) {
                helpAndSupportIconColor = ViewDataBinding.getColorFromResource(helpAndSupportIcon, R.color.bkgd_white);
            } else {
                helpAndSupportIconColor = ViewDataBinding.getColorFromResource(helpAndSupportIcon, R.color.account_menu);
            }
            if (darkMode) {
                cookiePolicyColor = ViewDataBinding.getColorFromResource(txtCookiePolicy, R.color.link_plum);
            } else {
                cookiePolicyColor = ViewDataBinding.getColorFromResource(txtCookiePolicy, R.color.accent_blue_dark);
            }
            if (darkMode) {
                userNameColor = ViewDataBinding.getColorFromResource(txtUserName, R.color.greyscale_100);
            } else {
                userNameColor = ViewDataBinding.getColorFromResource(txtUserName, R.color.android_black);
            }
            // supportSiteColorRes starts as accent_blue_dark in both branches and is switched to
            // link_plum only in the dark branch below. The support site link therefore gets the
            // same pair of colours as the other links.
            int supportSiteColorRes;
            if (darkMode) {
                accessibilityStatementColor = ViewDataBinding.getColorFromResource(this.txtAccessibilityStatement, R.color.link_plum);
                supportSiteColorRes = R.color.accent_blue_dark;
            } else {
                TextView accessibilityStatementView = this.txtAccessibilityStatement;
                supportSiteColorRes = R.color.accent_blue_dark;
                accessibilityStatementColor = ViewDataBinding.getColorFromResource(accessibilityStatementView, R.color.accent_blue_dark);
            }
            TextView supportSiteView;
            if (darkMode) {
                supportSiteView = this.txtSupportSite;
                supportSiteColorRes = R.color.link_plum;
            } else {
                supportSiteView = this.txtSupportSite;
            }
            supportSiteColor = ViewDataBinding.getColorFromResource(supportSiteView, supportSiteColorRes);
        } else {
            // No dark-mode change: these zeroes only satisfy definite assignment, because the
            // colour block at the end is skipped under the same 0x41 test.
            accessibilityStatementColor = 0;
            userInfoColor = 0;
            helpAndSupportIconColor = 0;
            productAccessibilityColor = 0;
            chatWithUsColor = 0;
            myAccountIconColor = 0;
            privacyPolicyColor = 0;
            userEmailColor = 0;
            termsOfUseColor = 0;
            supportSiteColor = 0;
            provideFeedbackColor = 0;
            userNameColor = 0;
        }
        // Mask 0x42 means the devices bit or a full invalidate. The description string is read
        // from the devices row's own resources, so it follows that view's configuration.
        long devicesDirty = dirtyFlags & 0x42L;
        String devicesDescription;
        if (devicesDirty != 0L) {
            // As with dark mode, a null expanded state is treated as collapsed and gets the
            // collapsed description.
            boolean expanded = ViewDataBinding.safeUnbox(devicesExpandedValue);
            if (devicesDirty != 0L) {
                dirtyFlags |= expanded ? 67108864L : 33554432L;
            }
            if (expanded) {
                devicesDescription = devicesMenu.getResources().getString(R.string.devices_expanded);
            } else {
                devicesDescription = devicesMenu.getResources().getString(R.string.devices_collapsed);
            }
        } else {
            devicesDescription = null;
        }
        // Help and support follows the same pattern with mask 0x44. Example: after
        // setHelpAndSupportExpanded(true) the flags are 0x04, 0x04 & 0x44 is nonzero, and the
        // expanded string is chosen.
        long helpAndSupportDirty = dirtyFlags & 0x44L;
        String helpAndSupportDescription;
        if (helpAndSupportDirty != 0L) {
            boolean expanded = ViewDataBinding.safeUnbox(helpAndSupportExpandedValue);
            if (helpAndSupportDirty != 0L) {
                dirtyFlags |= expanded ? 1024L : 512L;
            }
            if (expanded) {
                helpAndSupportDescription = helpAndSupportMenu.getResources().getString(R.string.help_and_support_expanded);
            } else {
                helpAndSupportDescription = helpAndSupportMenu.getResources().getString(R.string.help_and_support_collapsed);
            }
        } else {
            helpAndSupportDescription = null;
        }
        // Legal follows the same pattern with mask 0x48, reading its strings through the legal
        // row's resources.
        long legalDirty = dirtyFlags & 0x48L;
        String legalDescription;
        if (legalDirty != 0L) {
            boolean expanded = ViewDataBinding.safeUnbox(legalExpandedValue);
            if (legalDirty != 0L) {
                dirtyFlags |= expanded ? 268435456L : 134217728L;
            }
            if (expanded) {
                legalDescription = legalMenu.getResources().getString(R.string.legal_expanded);
            } else {
                legalDescription = legalMenu.getResources().getString(R.string.legal_collapsed);
            }
        } else {
            legalDescription = null;
        }
        // Accessibility follows the same pattern with mask 0x50, which matches bit 0x10 from
        // setAccessibilityExpanded.
        long accessibilityDirty = dirtyFlags & 0x50L;
        String accessibilityDescription;
        if (accessibilityDirty != 0L) {
            boolean expanded = ViewDataBinding.safeUnbox(accessibilityExpandedValue);
            if (accessibilityDirty != 0L) {
                dirtyFlags |= expanded ? 274877906944L : 137438953472L;
            }
            if (expanded) {
                accessibilityDescription = accessibilityMenu.getResources().getString(R.string.accessibility_expanded);
            } else {
                accessibilityDescription = accessibilityMenu.getResources().getString(R.string.accessibility_collapsed);
            }
        } else {
            accessibilityDescription = null;
        }
        // My account follows the same pattern with mask 0x60, which matches bit 0x20 from
        // setMyAccountExpanded.
        long myAccountDirty = dirtyFlags & 0x60L;
        String myAccountDescription;
        if (myAccountDirty != 0L) {
            boolean expanded = ViewDataBinding.safeUnbox(myAccountExpandedValue);
            if (myAccountDirty != 0L) {
                dirtyFlags |= expanded ? 4294967296L : 2147483648L;
            }
            if (expanded) {
                myAccountDescription = myAccountMenu.getResources().getString(R.string.my_account_expanded);
            } else {
                myAccountDescription = myAccountMenu.getResources().getString(R.string.my_account_collapsed);
            }
        } else {
            myAccountDescription = null;
        }
        // This is the same test as darkModeDirty, and the bits ORed into dirtyFlags above leave
        // 0x01 and 0x40 unchanged, so the colours applied here are the ones computed in the
        // dark-mode block.
        if ((dirtyFlags & 0x41L) != 0L) {
            // The two icons get a tint through the shared adapter, while the eleven text views get
            // a plain text colour.
            ViewAdapters.setTintColor(myAccountIcon, myAccountIconColor);
            ViewAdapters.setTintColor(helpAndSupportIcon, helpAndSupportIconColor);
            this.txtAccessibilityStatement.setTextColor(accessibilityStatementColor);
            this.txtChatWithUs.setTextColor(chatWithUsColor);
            txtCookiePolicy.setTextColor(cookiePolicyColor);
            txtUserInfo.setTextColor(userInfoColor);
            txtProductAccessibility.setTextColor(productAccessibilityColor);
            txtPrivacyPolicy.setTextColor(privacyPolicyColor);
            this.txtProvideFeedback.setTextColor(provideFeedbackColor);
            this.txtSupportSite.setTextColor(supportSiteColor);
            this.txtTermsOfUse.setTextColor(termsOfUseColor);
            this.txtUserEmail.setTextColor(userEmailColor);
            txtUserName.setTextColor(userNameColor);
        }
        // Content descriptions are set only when the build SDK level reported by the library is at
        // least 4; below that, the expanded states have no effect on the views.
        if ((dirtyFlags & 0x50L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            accessibilityMenu.setContentDescription(accessibilityDescription);
        }
        if ((dirtyFlags & 0x42L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            devicesMenu.setContentDescription(devicesDescription);
        }
        if ((dirtyFlags & 0x44L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            helpAndSupportMenu.setContentDescription(helpAndSupportDescription);
        }
        if ((dirtyFlags & 0x48L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            legalMenu.setContentDescription(legalDescription);
        }
        if ((dirtyFlags & 0x60L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            myAccountMenu.setContentDescription(myAccountDescription);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    private AccountMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of the slots passed here must match the superclass constructor's parameter
        // order, and each cast fixes the view type its field expects. If a layout change moves a
        // view to another slot, this call fails on the cast or binds the wrong view.
        super(bindingComponent, root, 0, (View) bindings[61], (TextView) bindings[63], (View) bindings[62], (View) bindings[37], (ConstraintLayout) bindings[20],
                (View) bindings[46], (RecyclerView) bindings[44], (View) bindings[38], (View) bindings[39], (ImageView) bindings[2],
                (ImageView) bindings[21], (ImageView) bindings[1], (ImageView) bindings[56], (ImageView) bindings[40], (ImageView) bindings[33],
                (ImageView) bindings[47], (ImageView) bindings[23], (View) bindings[19], (View) bindings[55], (FrameLayout) bindings[65],
                (ConstraintLayout) bindings[16], (ConstraintLayout) bindings[59], (ConstraintLayout) bindings[11],
                (ConstraintLayout) bindings[43], (ConstraintLayout) bindings[7], (ConstraintLayout) bindings[36],
                (ConstraintLayout) bindings[12], (ConstraintLayout) bindings[50], (ConstraintLayout) bindings[6],
                (ConstraintLayout) bindings[26], (ConstraintLayout) bindings[30], (View) bindings[29], (View) bindings[60],
                (ProgressBar) bindings[64], (View) bindings[32], (RelativeLayout) bindings[22], (TextView) bindings[57], (TextView) bindings[18],
                (TextView) bindings[8], (TextView) bindings[15], (TextView) bindings[54], (TextView) bindings[45], (TextView) bindings[41],
                (TextView) bindings[34], (TextView) bindings[48], (TextView) bindings[24], (TextView) bindings[4], (TextView) bindings[17],
                (TextView) bindings[14], (TextView) bindings[9], (TextView) bindings[31], (TextView) bindings[10], (TextView) bindings[27],
                (TextView) bindings[28], (TextView) bindings[13], (TextView) bindings[5], (TextView) bindings[3], (View) bindings[51], (View) bindings[52],
                (View) bindings[53], (View) bindings[25], (View) bindings[35], (View) bindings[42], (View) bindings[49], (View) bindings[58]);
        // Clears the tag of each view that receives values, once it has been mapped, so the marker
        // used to find it does not stay on the view.
        this.myAccountIcon.setTag(null);
        this.helpAndSupportIcon.setTag(null);
        this.accessibilityMenu.setTag(null);
        this.devicesMenu.setTag(null);
        this.helpAndSupportMenu.setTag(null);
        this.legalMenu.setTag(null);
        this.myAccountMenu.setTag(null);
        // Slot 0 holds the CardView; it is the only view this class stores itself.
        this.cardContainer = (CardView) bindings[0];
        this.cardContainer.setTag(null);
        this.txtAccessibilityStatement.setTag(null);
        this.txtChatWithUs.setTag(null);
        this.txtCookiePolicy.setTag(null);
        this.txtUserInfo.setTag(null);
        this.txtProductAccessibility.setTag(null);
        this.txtPrivacyPolicy.setTag(null);
        this.txtProvideFeedback.setTag(null);
        this.txtSupportSite.setTag(null);
        this.txtTermsOfUse.setTag(null);
        this.txtUserEmail.setTag(null);
        this.txtUserName.setTag(null);
        // setRootTag links root to this binding. invalidateAll then marks every section dirty and
        // schedules the first pass, which resolves all colours and descriptions from the current
        // inputs.
        setRootTag(root);
        invalidateAll();
    }
}
