/*
 * Presenter contract for submitting a redeem code and binding a RedeemView.
 */
package app.redeem;

public interface RedeemContract {

  void applyRedeemCode2(String redeemCode, String email, String source);

  void setLoading(boolean loading);

  void attachView(RedeemView view);

  void detachView();
}
