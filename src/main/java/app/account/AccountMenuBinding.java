/*
 * Binds six nullable Boolean flags to an account menu layout of 66 mapped views. The flags drive
 * text colours and icon tints on thirteen views and content descriptions on five rows. Each setter
 * stores its value in an inherited field, sets one bit in mDirtyFlags under the instance lock,
 * notifies its property id and requests a rebind. setVariable routes ids 1 to 6 to those same
 * setters. executeBindings later takes and clears the bits and redoes only the view updates whose
 * masks they hit. Bit 64 is part of every mask, so invalidateAll, which the constructor calls,
 * makes the first pass apply every value.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivik.android.readerplus.R;

import app.util5.ExtensionsKt;

/**
 * The view fields and the six mIs fields used below are not declared here, so they come from
 * DataBindingBase; this class only decides which views change when each flag changes.
 */
public class AccountMenuBinding extends DataBindingBase {

    /**
     * No included layouts, so mapBindings maps only the views of this layout itself.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // Views that have an id but no binding expression, mapped to their index in the bindings array
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 is mIsLoading, 2 mIsChecked, 4 mIsSelected, 8 mIsExpanded, 16 mIsVisible and 32
     * mIsEnabled, while 64 means rebind everything; every read and write happens inside
     * synchronized(this).
     */
    private long mDirtyFlags;
    /**
     * Slot 0 of the mapped views, kept here because the base class constructor call does not
     * receive it.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * mapBindings walks the root view into a 66-slot array, placing the views listed in
     * sViewsWithIds at slots 19 to 65, and the private constructor then casts each slot to its
     * view type.
     */
    public AccountMenuBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 66, sIncludes, sViewsWithIds));
    }

    /**
     * Stores into mIsVisible and sets bit 16, which executeBindings tests with mask 80 to choose
     * rowA's accessibility expanded or collapsed description. The bit is set before requestRebind
     * so the scheduled pass sees it.
     */
    @Override
    public void setLoading(@Nullable Boolean account) {
        this.mIsVisible = account;
        synchronized(this) {
            this.mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Stores into mIsChecked and sets bit 2, which mask 66 in executeBindings turns into rowC's
     * devices description.
     */
    @Override
    public void setEnabled(@Nullable Boolean devices) {
        this.mIsChecked = devices;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Stores into mIsSelected and sets bit 4, which mask 68 turns into rowE's help and support
     * description.
     */
    @Override
    public void setSelected(@Nullable Boolean helpAndSupport) {
        this.mIsSelected = helpAndSupport;
        synchronized(this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Stores into mIsLoading and sets bit 1, which mask 65 turns into the colours of eleven labels
     * and two icon tints.
     */
    @Override
    public void setChecked(@Nullable Boolean legal) {
        this.mIsLoading = legal;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Stores into mIsExpanded and sets bit 8, which mask 72 turns into rowG's legal description.
     */
    @Override
    public void setExpanded(@Nullable Boolean expanded) {
        this.mIsExpanded = expanded;
        synchronized(this) {
            this.mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Stores into mIsEnabled and sets bit 32, which mask 96 turns into rowI's my account
     * description.
     */
    @Override
    public void setVisible(@Nullable Boolean visible) {
        this.mIsEnabled = visible;
        synchronized(this) {
            this.mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Returns false for any other id so the caller knows it was not handled. A non-Boolean value
     * fails the cast with ClassCastException, while null passes and later reads as false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The variable ids are the ones each setter notifies.
        switch (variableId) {
            case 1: setLoading((Boolean) variable); return true;
            case 2: setEnabled((Boolean) variable); return true;
            case 3: setSelected((Boolean) variable); return true;
            case 4: setChecked((Boolean) variable); return true;
            case 5: setExpanded((Boolean) variable); return true;
            case 6: setVisible((Boolean) variable); return true;
            default: return false;
        }
    }

    /**
     * Returning false tells the base class that no observed object change needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The layout observes no fields; the six flags arrive through their setters.
        return false;
    }

    /**
     * True while any setter bit or bit 64 waits for executeBindings. The lock matches the one the
     * setters write under.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Bit 64 is in every mask tested by executeBindings, so this one bit reruns all six blocks.
     * Assigning it rather than OR-ing it in drops the other pending bits, which 64 already covers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 64L;
        }

        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the bits under one lock means a setter that runs during the rest of
        // this pass sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // The fields are read after the lock is released. Local names differ from the fields:
        // legal holds mIsLoading, helpAndSupport mIsChecked, devices mIsSelected, account
        // mIsExpanded, expanded mIsVisible and visible mIsEnabled.
        Boolean legal = this.mIsLoading;
        Boolean helpAndSupport = this.mIsChecked;
        Boolean devices = this.mIsSelected;
        Boolean account = this.mIsExpanded;
        Boolean expanded = this.mIsVisible;
        Boolean visible = this.mIsEnabled;
        // These defaults are only written to views under the same masks that compute them, so a
        // zero colour or null description is never applied.
        int helpCenterTextColor = 0;
        int userEmailTextColor = 0;
        int termsOfUseTextColor = 0;
        int chatWithUsTextColor = 0;
        int expandHelpAndSupportTint = 0;
        int privacyPolicyTextColor = 0;
        int accessibilityHelpTextColor = 0;
        int profileTextColor = 0;
        int expandProfileTint = 0;
        int cookiePolicyTextColor = 0;
        int userNameTextColor = 0;
        int accessibilityStatementTextColor = 0;
        int sendFeedbackTextColor = 0;
        String devicesDescription = null;
        String helpAndSupportDescription = null;
        String legalDescription = null;
        String accessibilityDescription = null;
        String accountDescription = null;

        // Mask 65 is 64 or 1: it runs after invalidateAll or setChecked. For example,
        // setChecked(true) leaves bit 1 set, 1 & 65 is 1, and all thirteen colours are recomputed
        // while the five descriptions stay untouched.
        if ((dirtyFlags & 65L) != 0L) {
            // safeUnbox turns a null Boolean into false, so a flag never set gives the second
            // branch of each colour choice.
            boolean loading = ViewDataBinding.safeUnbox(legal);

            if ((dirtyFlags & 65L) != 0L) {
                if (loading) {
                    dirtyFlags |= 0x100L | 0x1000L | 0x4000L | 0x10000L | 0x40000L | 0x100000L | 0x400000L | 0x1000000L
                            | 0x40000000L | 0x400000000L | 0x1000000000L | 0x10000000000L | 0x40000000000L;
                } else {
                    dirtyFlags |= 0x80L | 0x800L | 0x2000L | 0x8000L | 0x20000L | 0x80000L | 0x200000L | 0x800000L
                            | 0x20000000L | 0x200000000L | 0x800000000L | 0x8000000000L | 0x20000000000L;
                }
            }

            // Link-style labels get link_plum when the flag is true and accent_blue_dark
            // otherwise. labelN, labelT and labelU switch between greyscale_100 and android_black,
            // and the two icons between bkgd_white and account_menu. Each colour is resolved
            // through the context of the view it is read from.
            if (loading) {
                helpCenterTextColor = ViewDataBinding.getColorFromResource(this.labelL, R.color.link_plum);
            } else {
                helpCenterTextColor = ViewDataBinding.getColorFromResource(this.labelL, R.color.accent_blue_dark);
            }

            if (loading) {
                userEmailTextColor = ViewDataBinding.getColorFromResource(this.labelT, R.color.greyscale_100);
            } else {
                userEmailTextColor = ViewDataBinding.getColorFromResource(this.labelT, R.color.android_black);
            }

            if (loading) {
                termsOfUseTextColor = ViewDataBinding.getColorFromResource(this.labelS, R.color.link_plum);
            } else {
                termsOfUseTextColor = ViewDataBinding.getColorFromResource(this.labelS, R.color.accent_blue_dark);
            }

            if (loading) {
                chatWithUsTextColor = ViewDataBinding.getColorFromResource(this.labelD, R.color.link_plum);
            } else {
                chatWithUsTextColor = ViewDataBinding.getColorFromResource(this.labelD, R.color.accent_blue_dark);
            }

            if (loading) {
                expandHelpAndSupportTint = ViewDataBinding.getColorFromResource(this.iconEnd, R.color.bkgd_white);
            } else {
                expandHelpAndSupportTint = ViewDataBinding.getColorFromResource(this.iconEnd, R.color.account_menu);
            }

            if (loading) {
                privacyPolicyTextColor = ViewDataBinding.getColorFromResource(this.labelM, R.color.link_plum);
            } else {
                privacyPolicyTextColor = ViewDataBinding.getColorFromResource(this.labelM, R.color.accent_blue_dark);
            }

            if (loading) {
                accessibilityHelpTextColor = ViewDataBinding.getColorFromResource(this.labelB, R.color.link_plum);
            } else {
                accessibilityHelpTextColor = ViewDataBinding.getColorFromResource(this.labelB, R.color.accent_blue_dark);
            }

            if (loading) {
                profileTextColor = ViewDataBinding.getColorFromResource(this.labelN, R.color.greyscale_100);
            } else {
                profileTextColor = ViewDataBinding.getColorFromResource(this.labelN, R.color.android_black);
            }

            if (loading) {
                expandProfileTint = ViewDataBinding.getColorFromResource(this.iconPrimary, R.color.bkgd_white);
            } else {
                expandProfileTint = ViewDataBinding.getColorFromResource(this.iconPrimary, R.color.account_menu);
            }

            if (loading) {
                cookiePolicyTextColor = ViewDataBinding.getColorFromResource(this.labelK, R.color.link_plum);
            } else {
                cookiePolicyTextColor = ViewDataBinding.getColorFromResource(this.labelK, R.color.accent_blue_dark);
            }

            if (loading) {
                userNameTextColor = ViewDataBinding.getColorFromResource(this.labelU, R.color.greyscale_100);
            } else {
                userNameTextColor = ViewDataBinding.getColorFromResource(this.labelU, R.color.android_black);
            }

            if (loading) {
                accessibilityStatementTextColor = ViewDataBinding.getColorFromResource(this.labelC, R.color.link_plum);
            } else {
                accessibilityStatementTextColor = ViewDataBinding.getColorFromResource(this.labelC, R.color.accent_blue_dark);
            }

            if (loading) {
                sendFeedbackTextColor = ViewDataBinding.getColorFromResource(this.labelP, R.color.link_plum);
            } else {
                sendFeedbackTextColor = ViewDataBinding.getColorFromResource(this.labelP, R.color.accent_blue_dark);
            }
        }

        // Mask 66 is 64 or 2. After setEnabled(true) alone, the bits are 2, so 2 & 66 is nonzero
        // and rowC gets devices_expanded, while 2 & 65 is zero and no colour is touched.
        if ((dirtyFlags & 66L) != 0L) {
            boolean devicesExpanded = ViewDataBinding.safeUnbox(helpAndSupport);

            if ((dirtyFlags & 66L) != 0L) {
                dirtyFlags |= devicesExpanded ? 67108864L : 33554432L;
            }

            if (devicesExpanded) {
                devicesDescription = this.rowC.getResources().getString(R.string.devices_expanded);
            } else {
                devicesDescription = this.rowC.getResources().getString(R.string.devices_collapsed);
            }
        }

        // Mask 68 is 64 or 4, from setSelected. A null value reads as false and yields the
        // collapsed help and support string.
        if ((dirtyFlags & 68L) != 0L) {
            boolean helpAndSupportExpanded = ViewDataBinding.safeUnbox(devices);

            if ((dirtyFlags & 68L) != 0L) {
                dirtyFlags |= helpAndSupportExpanded ? 1024L : 512L;
            }

            if (helpAndSupportExpanded) {
                helpAndSupportDescription = this.rowE.getResources().getString(R.string.help_and_support_expanded);
            } else {
                helpAndSupportDescription = this.rowE.getResources().getString(R.string.help_and_support_collapsed);
            }
        }

        // Mask 72 is 64 or 8, from setExpanded.
        if ((dirtyFlags & 72L) != 0L) {
            boolean legalExpanded = ViewDataBinding.safeUnbox(account);

            if ((dirtyFlags & 72L) != 0L) {
                dirtyFlags |= legalExpanded ? 268435456L : 134217728L;
            }

            if (legalExpanded) {
                legalDescription = this.rowG.getResources().getString(R.string.legal_expanded);
            } else {
                legalDescription = this.rowG.getResources().getString(R.string.legal_collapsed);
            }
        }

        // Mask 80 is 64 or 16, from setLoading.
        if ((dirtyFlags & 80L) != 0L) {
            boolean accessibilityExpanded = ViewDataBinding.safeUnbox(expanded);

            if ((dirtyFlags & 80L) != 0L) {
                dirtyFlags |= accessibilityExpanded ? 274877906944L : 137438953472L;
            }

            if (accessibilityExpanded) {
                accessibilityDescription = this.rowA.getResources().getString(R.string.accessibility_expanded);
            } else {
                accessibilityDescription = this.rowA.getResources().getString(R.string.accessibility_collapsed);
            }
        }

        // Mask 96 is 64 or 32, from setVisible.
        if ((dirtyFlags & 96L) != 0L) {
            boolean accountExpanded = ViewDataBinding.safeUnbox(visible);

            if ((dirtyFlags & 96L) != 0L) {
                dirtyFlags |= accountExpanded ? 4294967296L : 2147483648L;
            }

            if (accountExpanded) {
                accountDescription = this.rowI.getResources().getString(R.string.my_account_expanded);
            } else {
                accountDescription = this.rowI.getResources().getString(R.string.my_account_collapsed);
            }
        }

        // All colours are applied together under the same mask that computed them, so no view
        // receives a default zero.
        if ((dirtyFlags & 65L) != 0L) {
            // The two icons are tinted through the app's extension helper rather than a view
            // setter.
            ExtensionsKt.setTintColor(this.iconEnd, expandHelpAndSupportTint);
            ExtensionsKt.setTintColor(this.iconPrimary, expandProfileTint);
            this.labelC.setTextColor(accessibilityStatementTextColor);
            this.labelD.setTextColor(chatWithUsTextColor);
            this.labelK.setTextColor(cookiePolicyTextColor);
            this.labelN.setTextColor(profileTextColor);
            this.labelB.setTextColor(accessibilityHelpTextColor);
            this.labelM.setTextColor(privacyPolicyTextColor);
            this.labelL.setTextColor(helpCenterTextColor);
            this.labelP.setTextColor(sendFeedbackTextColor);
            this.labelS.setTextColor(termsOfUseTextColor);
            this.labelT.setTextColor(userEmailTextColor);
            this.labelU.setTextColor(userNameTextColor);
        }

        // setContentDescription exists from API level 4 on. Each row is guarded by its own mask,
        // so rows whose flag did not change keep their current description.
        if ((dirtyFlags & 80L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.rowA.setContentDescription(accessibilityDescription);
        }

        if ((dirtyFlags & 66L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.rowC.setContentDescription(devicesDescription);
        }

        if ((dirtyFlags & 68L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.rowE.setContentDescription(helpAndSupportDescription);
        }

        if ((dirtyFlags & 72L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.rowG.setContentDescription(legalDescription);
        }

        if ((dirtyFlags & 96L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.rowI.setContentDescription(accountDescription);
        }

    }

    /**
     * Views are passed in the order the base class constructor declares them, not in slot order,
     * so any layout change must keep each slot index and cast matching its parameter.
     */
    private AccountMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, ((View)bindings[61]), ((TextView)bindings[63]), ((View)bindings[62]), ((View)bindings[37]), ((ConstraintLayout)bindings[20]), ((View)bindings[46]), ((RecyclerView)bindings[44]), ((View)bindings[38]), ((View)bindings[39]), ((ImageView)bindings[2]), ((ImageView)bindings[21]), ((ImageView)bindings[1]), ((ImageView)bindings[56]), ((ImageView)bindings[40]), ((ImageView)bindings[33]), ((ImageView)bindings[47]), ((ImageView)bindings[23]), ((View)bindings[19]), ((View)bindings[55]), ((FrameLayout)bindings[65]), ((ConstraintLayout)bindings[16]), ((ConstraintLayout)bindings[59]), ((ConstraintLayout)bindings[11]), ((ConstraintLayout)bindings[43]), ((ConstraintLayout)bindings[7]), ((ConstraintLayout)bindings[36]), ((ConstraintLayout)bindings[12]), ((ConstraintLayout)bindings[50]), ((ConstraintLayout)bindings[6]), ((ConstraintLayout)bindings[26]), ((ConstraintLayout)bindings[30]), ((View)bindings[29]), ((View)bindings[60]), ((ProgressBar)bindings[64]), ((View)bindings[32]), ((RelativeLayout)bindings[22]), ((TextView)bindings[57]), ((TextView)bindings[18]), ((TextView)bindings[8]), ((TextView)bindings[15]), ((TextView)bindings[54]), ((TextView)bindings[45]), ((TextView)bindings[41]), ((TextView)bindings[34]), ((TextView)bindings[48]), ((TextView)bindings[24]), ((TextView)bindings[4]), ((TextView)bindings[17]), ((TextView)bindings[14]), ((TextView)bindings[9]), ((TextView)bindings[31]), ((TextView)bindings[10]), ((TextView)bindings[27]), ((TextView)bindings[28]), ((TextView)bindings[13]), ((TextView)bindings[5]), ((TextView)bindings[3]), ((View)bindings[51]), ((View)bindings[52]), ((View)bindings[53]), ((View)bindings[25]), ((View)bindings[35]), ((View)bindings[42]), ((View)bindings[49]), ((View)bindings[58]));
        // All bits dirty until invalidateAll, at the end of this constructor, replaces them with
        // 64.
        this.mDirtyFlags = -1L;
        // The bound views carry layout tags used while mapping. Clearing them after the views are
        // captured leaves each view's tag unset.
        this.iconEnd.setTag(null);
        this.iconPrimary.setTag(null);
        this.rowA.setTag(null);
        this.rowC.setTag(null);
        this.rowE.setTag(null);
        this.rowG.setTag(null);
        this.rowI.setTag(null);
        this.rootLayout = ((RelativeLayout)bindings[0]);
        this.rootLayout.setTag(null);
        this.labelC.setTag(null);
        this.labelD.setTag(null);
        this.labelK.setTag(null);
        this.labelN.setTag(null);
        this.labelB.setTag(null);
        this.labelM.setTag(null);
        this.labelL.setTag(null);
        this.labelP.setTag(null);
        this.labelS.setTag(null);
        this.labelT.setTag(null);
        this.labelU.setTag(null);
        // Links the root view to this binding so the binding can be found again from the view.
        this.setRootTag(root);
        // Schedules the first pass, which applies every flag, with null ones read as false.
        this.invalidateAll();
    }

    static {
        // Filled in the static initializer, so the table exists before any constructor passes it
        // to mapBindings. Slots 0 to 18 are not listed here.
        sViewsWithIds = new SparseIntArray();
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

}
