/*
 * Presenter that checks that a redeem code is non-empty, passes it with the email and source to
 * the shared products provider, and reflects the asynchronous result on the attached view. The
 * view is held until detachView clears it, and results that arrive after detaching are dropped.
 * applyRedeemCode2 and setLoading require an attached view.
 */
package app.redeem;

import android.text.TextUtils;

import com.framework.web.WebDataError;
import com.alvitix.data.Redeem;
import com.alvitix.provider.GLSProductsProvider;

public class RedeemPresenter implements RedeemContract {
  private RedeemView view;

  @Override
  public void applyRedeemCode2(final String verificationCode, String email, String source) {
    if (!TextUtils.isEmpty(verificationCode)) {
      view.setCodeError(false);
      view.setInputEnabled(true);
      GLSProductsProvider.sharedInstance()
          .applyRedeemCode(
              verificationCode,
              email,
              source,
              this::onRedeemResult);
    } else {
      view.setCodeError(true);
    }
  }

  /**
   * A non-null redeem counts as success whatever the error holds, and input is disabled in both
   * outcomes.
   */
  private void onRedeemResult(Redeem redeem, WebDataError error) {
    if (redeem != null) {
      if (isViewAttached()) {
        view.setInputEnabled(false);
        view.onRedeemSuccess();
      }
    } else {
      if (isViewAttached()) {
        view.setInputEnabled(false);
        view.setCodeError(true);
      }
    }
  }

  @Override
  public void setLoading(boolean loading) {
    if (loading) view.showLoading();
    else view.hideLoading();
  }

  private boolean isViewAttached() {
    return view != null;
  }

  @Override
  public void attachView(RedeemView view) {
    this.view = view;
  }

  @Override
  public void detachView() {
    view = null;
  }
}
