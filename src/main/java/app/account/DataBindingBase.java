/*
 * Holds direct references to the views of one data-binding layout and six nullable Boolean state
 * values for it, on top of ViewDataBinding. A concrete subclass calls the constructor once with
 * every view, and the constructor stores each view in a public final field, so callers reach views
 * through fields rather than by lookups. The state values sit in protected fields that plain
 * getters read. Each setter is abstract, so how a value is stored and applied to the views is left
 * to the subclass.
 */
package app.account;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DataBindingBase extends ViewDataBinding {
  /**
   * Every public view field below is assigned exactly once, from the constructor parameter of the
   * same name, and holds whatever the subclass passed, null included.
   */
  public final View bottomBar;

  public final View bottomDivider;

  public final View cardDivider;

  public final ConstraintLayout cardLayout;

  public final View divider;

  public final View footerDivider;

  public final FrameLayout frameContainer;

  public final View headerDivider;

  public final RelativeLayout headerLayout;

  public final View highlight;

  public final ImageView iconEnd;

  public final ImageView iconFive;

  public final ImageView iconPrimary;

  public final ImageView iconQuaternary;

  public final ImageView iconSecondary;

  public final ImageView iconSix;

  public final ImageView iconStart;

  public final ImageView iconTertiary;

  public final TextView labelA;

  public final TextView labelB;

  public final TextView labelC;

  public final TextView labelD;

  public final TextView labelE;

  public final TextView labelF;

  public final TextView labelG;

  public final TextView labelH;

  public final TextView labelI;

  public final TextView labelJ;

  public final TextView labelK;

  public final TextView labelL;

  public final TextView labelM;

  public final TextView labelN;

  public final TextView labelO;

  public final TextView labelP;

  public final TextView labelQ;

  public final TextView labelR;

  public final TextView labelS;

  public final TextView labelT;

  public final TextView labelU;

  public final View loadingOverlay;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public final ConstraintLayout rowA;

  public final ConstraintLayout rowB;

  public final ConstraintLayout rowC;

  public final ConstraintLayout rowD;

  public final ConstraintLayout rowE;

  public final ConstraintLayout rowF;

  public final ConstraintLayout rowG;

  public final ConstraintLayout rowH;

  public final ConstraintLayout rowI;

  public final ConstraintLayout rowJ;

  public final ConstraintLayout rowK;

  public final View separator;

  public final View spacer;

  public final TextView titleText;

  public final View topDivider;

  public final View viewA;

  public final View viewB;

  public final View viewC;

  public final View viewD;

  public final View viewE;

  public final View viewF;

  public final View viewG;

  public final View viewH;

  /**
   * These six fields back the getter and setter pairs below. They are boxed Booleans, so each
   * starts as null, and its getter returns null until subclass code writes the field; readers must
   * handle null as well as true and false.
   */
  protected Boolean mIsChecked;

  protected Boolean mIsEnabled;

  protected Boolean mIsExpanded;

  protected Boolean mIsLoading;

  protected Boolean mIsSelected;

  protected Boolean mIsVisible;

  /**
   * The parameters come in a different order from the field declarations: titleText is second, and
   * recyclerView follows divider. A caller must follow this parameter list, not the field list,
   * because swapping two views of the same type still compiles but binds the wrong view.
   */
  protected DataBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomBar, TextView titleText, View bottomDivider, View cardDivider,
      ConstraintLayout cardLayout, View divider, RecyclerView recyclerView, View footerDivider,
      View headerDivider, ImageView iconEnd, ImageView iconFive, ImageView iconPrimary,
      ImageView iconQuaternary, ImageView iconSecondary, ImageView iconSix, ImageView iconStart,
      ImageView iconTertiary, View highlight, View loadingOverlay, FrameLayout frameContainer,
      ConstraintLayout rowA, ConstraintLayout rowB, ConstraintLayout rowC, ConstraintLayout rowD,
      ConstraintLayout rowE, ConstraintLayout rowF, ConstraintLayout rowG, ConstraintLayout rowH,
      ConstraintLayout rowI, ConstraintLayout rowJ, ConstraintLayout rowK, View separator,
      View spacer, ProgressBar progressBar, View topDivider, RelativeLayout headerLayout,
      TextView labelA, TextView labelB, TextView labelC, TextView labelD, TextView labelE,
      TextView labelF, TextView labelG, TextView labelH, TextView labelI, TextView labelJ,
      TextView labelK, TextView labelL, TextView labelM, TextView labelN, TextView labelO,
      TextView labelP, TextView labelQ, TextView labelR, TextView labelS, TextView labelT,
      TextView labelU, View viewA, View viewB, View viewC, View viewD, View viewE, View viewF,
      View viewG, View viewH) {
    // Passes the binding component, the root view and the count of observed local fields up to
    // ViewDataBinding before any field is set.
    super(_bindingComponent, _root, _localFieldCount);
    // Each line copies one parameter into its field, and none reads another field, so the order of
    // these assignments has no effect.
    this.bottomBar = bottomBar;
    this.titleText = titleText;
    this.bottomDivider = bottomDivider;
    this.cardDivider = cardDivider;
    this.cardLayout = cardLayout;
    this.divider = divider;
    this.recyclerView = recyclerView;
    this.footerDivider = footerDivider;
    this.headerDivider = headerDivider;
    this.iconEnd = iconEnd;
    this.iconFive = iconFive;
    this.iconPrimary = iconPrimary;
    this.iconQuaternary = iconQuaternary;
    this.iconSecondary = iconSecondary;
    this.iconSix = iconSix;
    this.iconStart = iconStart;
    this.iconTertiary = iconTertiary;
    this.highlight = highlight;
    this.loadingOverlay = loadingOverlay;
    this.frameContainer = frameContainer;
    this.rowA = rowA;
    this.rowB = rowB;
    this.rowC = rowC;
    this.rowD = rowD;
    this.rowE = rowE;
    this.rowF = rowF;
    this.rowG = rowG;
    this.rowH = rowH;
    this.rowI = rowI;
    this.rowJ = rowJ;
    this.rowK = rowK;
    this.separator = separator;
    this.spacer = spacer;
    this.progressBar = progressBar;
    this.topDivider = topDivider;
    this.headerLayout = headerLayout;
    this.labelA = labelA;
    this.labelB = labelB;
    this.labelC = labelC;
    this.labelD = labelD;
    this.labelE = labelE;
    this.labelF = labelF;
    this.labelG = labelG;
    this.labelH = labelH;
    this.labelI = labelI;
    this.labelJ = labelJ;
    this.labelK = labelK;
    this.labelL = labelL;
    this.labelM = labelM;
    this.labelN = labelN;
    this.labelO = labelO;
    this.labelP = labelP;
    this.labelQ = labelQ;
    this.labelR = labelR;
    this.labelS = labelS;
    this.labelT = labelT;
    this.labelU = labelU;
    this.viewA = viewA;
    this.viewB = viewB;
    this.viewC = viewC;
    this.viewD = viewD;
    this.viewE = viewE;
    this.viewF = viewF;
    this.viewG = viewG;
    this.viewH = viewH;
  }

  /**
   * getEnabled only reads mIsEnabled, so an implementation must store the argument in that field
   * for the getter to reflect it. The same holds for each setter and getter pair that follows.
   */
  public abstract void setEnabled(Boolean isEnabled);

  /**
   * Returns the stored value as is, with no default, so the result can be null.
   */
  public Boolean getEnabled() {
    return mIsEnabled;
  }

  public abstract void setSelected(Boolean isSelected);

  public Boolean getSelected() {
    return mIsSelected;
  }

  public abstract void setVisible(Boolean isVisible);

  public Boolean getVisible() {
    return mIsVisible;
  }

  public abstract void setExpanded(Boolean isExpanded);

  public Boolean getExpanded() {
    return mIsExpanded;
  }

  public abstract void setChecked(Boolean isChecked);

  public Boolean getChecked() {
    return mIsChecked;
  }

  public abstract void setLoading(Boolean isLoading);

  public Boolean getLoading() {
    return mIsLoading;
  }
}
