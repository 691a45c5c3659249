/*
 * A screen where the user types a redeem code and submits it, with the user id and a service URL,
 * to a presenter that reports back through the RedeemView callbacks. onCreateView binds the views,
 * then the listeners, then the presenter, because each later step uses fields set by the earlier
 * ones. The presenter's callbacks show an error or success message, show or hide the progress bar,
 * or set a refresh result and close the host activity. The close and nav buttons and dismissRedeem
 * each pass the redeemSuccess flag to the presenter.
 */
package app.redeem2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.auth.SessionPrefs;
import app.network.ServiceUrls;
import app.redeem.RedeemContract;
import app.redeem.RedeemPresenter;
import app.redeem.RedeemView;

import com.melvivik.android.readerplus.R;

public class RedeemCodeFragment extends Fragment implements RedeemView, View.OnClickListener {
    private RedeemContract presenter;
    private EditText codeInput;
    private Button checkButton;
    private TextView errorText;
    private ProgressBar progressBar;
    private ImageView closeButton, navButton;
    private TextView titleText, descText;
    /**
     * Set to true only in onRedeemSuccess and never cleared, so once a code has succeeded, every
     * later close request reports success.
     */
    private boolean redeemSuccess;

    private void initPresenter() {
        presenter = new RedeemPresenter();
        presenter.attachView(this);
    }

    /**
     * Must run after bindViews, because the button fields are null until then.
     */
    private void bindClickListeners() {
        checkButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        navButton.setOnClickListener(this);
    }

    private void bindViews(View view) {
        codeInput = view.findViewById(R.id.edit_redeem_code);
        codeInput.addTextChangedListener(codeTextWatcher);
        checkButton = view.findViewById(R.id.btn_check_code);
        errorText = view.findViewById(R.id.text_redeem_err);
        progressBar = view.findViewById(com.dratetia.resource.R.id.progressbar);
        closeButton = view.findViewById(R.id.image_close);
        navButton = view.findViewById(R.id.redeem_image_nav);
        titleText = view.findViewById(R.id.text_redeem_title);
        descText = view.findViewById(R.id.text_redeem_desc);
    }

    /**
     * Sets RESULT_OK with the refresh extra, then calls hideLoading, which finishes the host
     * activity, so the caller receives this result.
     */
    @Override
    public void showLoading() {
        // Tell the calling activity that its content needs a refresh
        Intent intent = new Intent();
        intent.putExtra("is_refresh_required", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        hideLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_check_code:
                // The code is trimmed before it is sent, so " AB12 " goes out as "AB12". The user
                // id is read from the session prefs for the current context.
                presenter.applyRedeemCode2(codeInput.getText().toString().trim(), SessionPrefs.INSTANCE.getUserId(getContext()), ServiceUrls.INSTANCE.getAcrUrl());
                break;
            case R.id.image_close:
            case R.id.redeem_image_nav:
                // Both buttons take the same path as dismissRedeem.
                presenter.setLoading(redeemSuccess);
                break;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_redeem_code, container, false);
        bindViews(view);
        bindClickListeners();
        initPresenter();
        // Keeps this instance and its presenter across configuration changes, so onDestroy runs
        // only when the fragment is really removed.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in onCreateView, so it can still be null if the fragment is
        // destroyed before a view was built.
        if (presenter != null)
            presenter.detachView();
    }

    @Override
    public void setCodeError(boolean error) {
        // true shows the failure text in the error color with the error background. false hides
        // the text with INVISIBLE, which keeps its layout space, and restores the default
        // background without resetting the text color.
        if (error) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getResources().getString(R.string.access_code_failure));
            codeInput.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redeem_edittext_error_background));
            errorText.setTextColor(getResources().getColor(R.color.color_redeem_error_msg));
        } else {
            errorText.setVisibility(View.INVISIBLE);
            codeInput.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redeem_edittext_default_background));
        }
    }

    @Override
    public void onRedeemSuccess() {
        redeemSuccess = true;
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.redeem_success_msg));
        errorText.setTextColor(getResources().getColor(R.color.color_redeem_success_msg));
        codeInput.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redeem_edittext_success_background));

        // The keyboard is dismissed using the root view's window token, so this needs the
        // fragment's view to exist.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RedeemCodeFragment.
     */
    public static RedeemCodeFragment newInstance() {
        return new RedeemCodeFragment();
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        // true makes the progress bar visible and false removes it from the layout with GONE. The
        // text field and button are not touched here.
        progressBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoading() {
        getActivity().finish();
    }

    TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Uses the trimmed length, so input of only spaces, such as "   ", leaves the check
            // button inactive and not clickable.
            if (codeInput.getText().toString().trim().length() > 0) {
                checkButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redeem_active_button));
                checkButton.setTextColor(getResources().getColor(R.color.color_redeem_active_button));
                checkButton.setClickable(true);
                checkButton.setEnabled(true);
            } else {
                checkButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redeem_inactive_button));
                checkButton.setTextColor(getResources().getColor(R.color.color_redeem_inactive_button));
                checkButton.setClickable(false);
                checkButton.setEnabled(false);
            }
        }
    };

    /**
     * Gives code outside this fragment the same close path as the close and nav buttons.
     */
    public void dismissRedeem() {
        presenter.setLoading(redeemSuccess);
    }
}
