/*
 * View callbacks that a redeem presenter drives: input state, loading, code error and success.
 */
package app.redeem;

public interface RedeemView {

  void setInputEnabled(boolean enabled);

  void showLoading();

  void hideLoading();

  void setCodeError(boolean error);

  void onRedeemSuccess();
}
