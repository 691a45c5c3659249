/*
 * Spinner adapter over a list of Options that shows each entry's label in the closed spinner,
 * using the platform simple_spinner_item layout with zero left padding and a resource text colour.
 * getItem and getCount read the same list that was passed to ArrayAdapter.
 */
package app.interactive.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.Options;

import java.util.List;

public class OptionsSpinnerAdapter extends ArrayAdapter {

    private final List<Options> items;

    public OptionsSpinnerAdapter(@NonNull Context context, int resource, @Nullable List<Options> items) {
        super(context, resource, items);
        this.items = items;
    }

    /**
     * A new row is inflated on every call and convertView is not reused; only the left padding is
     * cleared, and the other sides keep the layout's values.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) LayoutInflater.from(getContext())
                .inflate(android.R.layout.simple_spinner_item, null);
        textView.setPadding(0, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.interactive_graph_spinner_text));
        textView.setText(items.get(position).getLabel());
        return textView;
    }

    @Nullable @Override public Options getItem(int position) {
        return items.get(position);
    }

    @Override public int getCount() {
        // A null list yields an empty spinner instead of failing.
        return items != null ? items.size() : 0;
    }
}
