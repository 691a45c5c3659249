/*
 * Shows a text-input exercise for one input id, with its term set taken from the launch Intent or
 * fetched over the network. A retained TextInputFragment holds the loaded TermDefSet and starts
 * fetches, and TextInputFetcher reports back through TextInputCallback.onTermDefsLoaded, which
 * displays the set and stores it in the fragment. After recreation, onRestoreInstanceState shows
 * the stored set again, or fetches it again if the fragment has none. A FeedbackListener updates
 * the toolbar title with progress and closes the activity once feedback is shown.
 */
package com.dratetia.altair.sdk.interactive.view.textinput;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.dratetia.altair.sdk.R;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.common.Feedback;
import com.dratetia.aquila.quiz.textinput.widget.TextInputView;

import app.inject.InjectableActivity;
import app.inject.InjectableFragment;
import app.markup.parse.OrientationLock;
import obvilio.FeedbackHelper;
import obvilio.FeedbackListener;

import java.util.Locale;
import java.util.Map;

public class TextInputActivity extends InjectableActivity implements TextInputCallback {

	private TextView statusView;
    private ProgressBar progressBar;
    private TextInputFragment fragment;
    private TextInputView textInputView;
    private String inputId;

    public static Intent createIntent(Context context, String inputId, String title, TermDefSet termDefSet) {
    	// put data into the intent
        Intent intent = new Intent(context, TextInputActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("TEXT_INPUT_ID", inputId);
        bundle.putString("TITLE", title);
        bundle.putParcelable("TEXT_INPUT_DATA", termDefSet);

        intent.putExtras(bundle);
        return intent;
    }

	private void bindViews() {
		// These lookups need setContentView to have run first. Every show method and
		// displayTermDefs depend on these three fields.
		textInputView = (TextInputView) findViewById(R.id.text_input);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		statusView = (TextView) findViewById(R.id.status);
	}

    private void configureToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The Up button is shown as a close icon, and onOptionsItemSelected finishes the
            // activity when it is pressed.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        }
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        textInputView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);

    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        textInputView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);

    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before bindViews, because findViewById returns nothing until the
		// content view exists.
		setContentView(R.layout.activity_text_input);
        OrientationLock.applyOrientation(this);
		bindViews();

		FragmentManager manager = getSupportFragmentManager();

		Bundle extras = getIntent().getExtras();

		inputId = extras.getString("TEXT_INPUT_ID");

		configureToolbar();

		if (null == savedInstanceState) {
            fragment = TextInputFragment.newInstance();
            // The fragment is added without a view under the tag TEXT_INPUT_FRAGMENT, and after
            // recreation it is found again by that same tag.
            manager.beginTransaction().add(fragment, "TEXT_INPUT_FRAGMENT").commit();

            TermDefSet termDefSet = extras.getParcelable("TEXT_INPUT_DATA");
            if (null != termDefSet) {
                // Data supplied in the Intent is shown at once, and no fetch is made.
                onTermDefsLoaded(termDefSet);
            } else {
                // The fetch result is delivered on the main thread, so it arrives after
                // showLoading has run and then switches the screen to the content.
                fragment.load(inputId, this);
                showLoading();
            }
		} else {
			// Activity is recreating
            fragment = (TextInputFragment)manager.findFragmentByTag("TEXT_INPUT_FRAGMENT");

            configureToolbar();
		    //restore the text input ID
		    inputId = savedInstanceState.getString("TEXT_INPUT_ID");
        }

	}

	@Override
	public void onTermDefsLoaded(TermDefSet termDefSet) {
		displayTermDefs(termDefSet);
        // Keeping the set in the retained fragment lets onRestoreInstanceState show it again
        // without refetching it.
        fragment.termDefSet = termDefSet;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home/Up button
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private FeedbackListener feedbackListener = new FeedbackListener() {
		@Override
		public void setTermAnswered(TermDef term, boolean answered) {
		}

		@Override
		public void clearTerm(TermDef term) {
		}

		@Override
		public void showFeedback(Map<String, Feedback> feedbackMap) {
			// Once feedback is shown, the activity closes.
			finish();
		}

		@Override
		public void onProgressChanged(int progress, int max) {
			// The progress count is turned into the toolbar title by update.
			TextInputActivity.this.update(progress, max);
		}

		@Override
		public void onTermEvaluated(TermDef term, String text, boolean matchingSubmit, int numberOfRemainingIncorrectAnswers) {
		}

		@Override
		public void onTermSelected(TermDef term) {
			// Here the argument this is the listener itself, not the activity.
			FeedbackHelper.applyFeedback(this, term);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

		// The keyboard is hidden only when the activity is really leaving, so a rotation does not
		// close it.
		if (!isChangingConfigurations()) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		//set View by restored parameters
		TermDefSet termDefSet = fragment.termDefSet;
		if (termDefSet != null)
			displayTermDefs(termDefSet);
		else {
			fragment.load(inputId, this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outBundle) {
		// Only the id is saved here, because the term data stays in the retained fragment and not
		// in the Bundle.
		outBundle.putString("TEXT_INPUT_ID", inputId);
		super.onSaveInstanceState(outBundle);
	}
	private void displayTermDefs(TermDefSet termDefSet) {
		// The listener is attached before the values are set, so events raised by the view while
		// it fills are not lost.
		textInputView.setEventListener(feedbackListener);
		textInputView.setValues(termDefSet);
		showContent();
	}

    private void update(int position, int total) {
		// set the title
		ActionBar actionBar = getSupportActionBar();
		if (null != actionBar) {
			// A position of -1 shows the summary title. Any other position is shown counting from
			// one, so progress 0 with max 5 reads "1 / 5".
			if (position == -1)
				actionBar.setTitle(getApplicationContext().getString(R.string.summary_text));
			else
				actionBar.setTitle(String.format(Locale.getDefault(), "%d / %d", position + 1, total));
		}
    }

    // implement fragment class that will reconstruct itself with new contexts whenever needed
    public static class TextInputFragment extends InjectableFragment {

        protected TermDefSet termDefSet;

        public static TextInputFragment newInstance() {
            TextInputFragment f = new TextInputFragment();
            // Setting retain-instance keeps termDefSet alive in this fragment while the activity
            // is recreated.
            f.setRetainInstance(true);
            return f;
        }

        public void load(String inputId, TextInputCallback callback) {
            // A new fetcher is made for each call, and its result goes to the callback that was
            // passed in, not to any earlier one.
            new TextInputFetcher(callback).fetchTextInputs(inputId);
        }
    }
}
