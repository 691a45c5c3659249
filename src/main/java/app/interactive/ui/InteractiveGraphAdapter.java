/*
 * Renders InteractiveGraphObject items in a RecyclerView, picking each row's widget from the
 * object's getType value: 1 gives a spinner widget, 2 a slider widget and 3 an inflated button.
 * All rows report through one shared DataChangeListener. setGraphObjects only replaces the stored
 * list reference.
 */
package app.interactive.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.InteractiveGraphObject;

import java.util.List;

import app.ui.sorting.DataChangeListener;
import assessment.ui4.InteractiveSliderWidget;
import assessment.ui4.InteractiveSpinnerWidget;

public class InteractiveGraphAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private DataChangeListener listener;
    private List<InteractiveGraphObject> graphObjects;

    public InteractiveGraphAdapter(Context context) {
        this.context = context;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position returns -1 instead of throwing. Otherwise the
        // object's own type becomes the view type that onCreateViewHolder switches on.
        if (graphObjects != null &&
                position < graphObjects.size()) {
            InteractiveGraphObject object = graphObjects.get(position);
            return object.getType();
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof chain mirrors the view-type switch in onCreateViewHolder, so a new view
        // type needs a branch in both places.
        if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).bind(graphObjects.get(position));
        } else if (holder instanceof PickerViewHolder) {
            ((PickerViewHolder) holder).updateValue(graphObjects.get(position));
        } else if (holder instanceof ButtonViewHolder) {
            ((ButtonViewHolder) holder).bind(graphObjects.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        //noinspection ResourceType
        switch (viewType) {
            case 1:
                holder = new PickerViewHolder(new InteractiveSpinnerWidget(context));
                break;
            case 2:
                holder = new TextViewHolder(new InteractiveSliderWidget(context));
                break;
            case 3:
                // Inflating with attachToRoot false leaves attaching to RecyclerView.
                // ButtonViewHolder casts the inflated root to Button, so the layout's root must be
                // a Button.
                holder = new ButtonViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.widget_interactive_button, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows show until setGraphObjects supplies one.
        return graphObjects != null ? graphObjects.size() : 0;
    }

    public void setGraphObjects(List<InteractiveGraphObject> graphObjects) {
        this.graphObjects = graphObjects;
    }

    public void setListener(DataChangeListener listener) {
        // Slider and spinner rows copy this listener at bind time, so a new listener reaches them
        // only when they are rebound. Button rows read the field on each click and see the change
        // at once.
        this.listener = listener;
    }

    private class TextViewHolder extends RecyclerView.ViewHolder {
        private final InteractiveSliderWidget textView;

        private TextViewHolder(View itemView) {
            super(itemView);

            textView = (InteractiveSliderWidget) itemView;
        }

        public void bind(InteractiveGraphObject object) {
            if (object != null) {
                textView.setValue(object);
                textView.setOnDataChangeListener(listener);
            }
        }
    }

    private class PickerViewHolder extends RecyclerView.ViewHolder {
        private final InteractiveSpinnerWidget picker;

        private PickerViewHolder(View itemView) {
            super(itemView);

            picker = (InteractiveSpinnerWidget) itemView;
        }

        private void updateValue(InteractiveGraphObject object) {
            if (object != null) {
                picker.setValue(object);
                picker.setOnDataChangeListener(listener);
            }
        }
    }

    private class ButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private InteractiveGraphObject graphObject;

        private ButtonViewHolder(View itemView) {
            super(itemView);

            Button button = (Button) itemView;
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks stay silent until a listener is set and an object is bound. The value passed
            // for a button is always null.
            if (listener != null && graphObject != null)
                listener.onDataChanged(graphObject.getId(), null);
        }

        public void bind(InteractiveGraphObject object) {
            // A null object leaves the earlier bound object in place, so a click reports that
            // earlier id.
            if (object != null)
                graphObject = object;
        }
    }
}
