/*
 * Shows a titled spinner whose options come from a graph object. Touches on the spinner open a
 * choice dialog instead of the spinner's own dropdown. setValue installs an adapter over the
 * options, registers the touch listener and builds a matching array of text choices for the
 * dialog. When the user picks in the dialog, the spinner moves to that position and the option's
 * value is reported with the object's id to the data listener. The dialog position indexes both
 * the options list and the choices array, so both must keep the same length and order.
 */
package assessment.ui4;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.InteractiveGraphObject;
import com.dratetia.assessment.models.Options;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

import java.util.List;

import app.ui.sorting.DataChangeListener;

import app.assessment2.ChoiceDialog;

import app.interactive.ui.OptionsSpinnerAdapter;

public class InteractiveSpinnerWidget extends RelativeLayout implements
        View.OnTouchListener {

    private TextView titleView;
    private Spinner spinner;
    /**
     * Set from the graph object by setValue; when it is null, no touch listener is registered.
     */
    private List<Options> options;
    /**
     * Holds one choice per option, at the same index as its option.
     */
    private TdxChoice[] choices;
    private DataChangeListener dataListener;
    private InteractiveGraphObject graphObject;

    public InteractiveSpinnerWidget(Context context) {
        this(context, null);
    }

    private void buildChoices() {
        choices = new TdxChoice[options.size()];
        int index = 0;
        for (Options option : options) {
            TdxChoice resObj = new TdxChoice();
            // Each choice takes the option's value as its id and the option's label as both its
            // label and its display text, with type "text".
            resObj.setId(option.getValue());
            resObj.setLabel(option.getLabel());
            resObj.setType("text");
            TextConfig txt = new TextConfig();
            txt.setValue(option.getLabel());
            resObj.setDisplayConfig(txt);
            choices[index++] = resObj;
        }

    }

    private void initViews() {
        RelativeLayout.inflate(getContext(), R.layout.widget_interactive_spinner, this);
        titleView = (TextView) findViewById(R.id.spinner_title);
        spinner = findViewById(R.id.spinner);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a finger lifting opens the dialog; the other touch events are still consumed by the
        // return below.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ChoiceDialog dialog = ChoiceDialog.getInstance();
            TdxChoice choice = new TdxChoice();
            // The current spinner selection is wrapped as the choice given to show, with the
            // option value as its id.
            Options chosenEntry = options.get(spinner
                    .getSelectedItemPosition());
            choice.setLabel(chosenEntry.getLabel());
            choice.setId(chosenEntry.getValue());
            Context context = this.getContext();
            dialog.createView(null, choices, context, false);
            dialog.show(choice);
            // The listener is set right after show, and a new one is set on every tap.
            dialog.setListener(new ChoiceDialog.Listener() {

                @Override
                public void onChoiceChanged(TdxChoice choice, int position) {
                    // The dialog position selects the same index in options. For example, position
                    // 2 selects the third option and reports its value.
                    spinner.setSelection(position);
                    Options option = options.get(position);
                    if (dataListener != null) {
                        dataListener.onDataChanged(graphObject.getId(), option.getValue());
                    }
                }

                @Override
                public void onSelectOne() {
                    // do nothing here.
                }

            });

        }
        // Returning true consumes every touch event, so the spinner never handles touches itself.
        return true;
    }

    public InteractiveSpinnerWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractiveSpinnerWidget(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (this.isInEditMode()) {
            return;
        }
        initViews();
    }

    public void setValue(InteractiveGraphObject object) {
        this.graphObject = object;
        options = object.getOptions();
        // With null options nothing is set: no title, no adapter and no touch listener, so
        // touching does nothing.
        if (options != null) {
            String label = object.getLabel();
            titleView.setText(TextUtils.isEmpty(label) ? "" : label.trim());
            ArrayAdapter<Options> optionsAdapter = new OptionsSpinnerAdapter(
                    getContext(), android.R.layout.simple_spinner_item,
                    options);
            optionsAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(optionsAdapter);
            spinner.setOnTouchListener(this);
            // The choices are built from the same list the adapter was just given, which keeps the
            // indexes aligned.
            buildChoices();
        }
    }

    public void setOnDataChangeListener(DataChangeListener dataListener) {
        this.dataListener = dataListener;
    }

}
