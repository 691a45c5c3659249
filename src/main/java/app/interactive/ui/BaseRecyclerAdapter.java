/*
 * Base adapter for RecyclerView lists whose item views come from subclasses. onCreateViewHolder
 * wraps the view from createItemView in a plain holder. onBindViewHolder first lets the subclass
 * adjust the view through bindItemView, then passes getItem(position) to the view's onResult call.
 */
package app.interactive.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.Callback2;

public abstract class BaseRecyclerAdapter<V extends View,T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder<V>> {

    protected abstract V createItemView(int viewType);

    protected void bindItemView(final V itemView,final int position) {
    }

    protected abstract T getItem(int position);

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<V> holder, int position) {
        View view = holder.itemView;
        // Item views that do not implement Callback2 fail the bind with a RuntimeException instead
        // of being shown unbound.
        if(view instanceof Callback2)
        {
            bindItemView((V)view,position);
            ((Callback2)view).onResult(getItem(position));
        }
        else {
            throw new RuntimeException("View should implement Recyclable");
        }
    }

    @NonNull
    @Override
    public BaseViewHolder<V> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        V view = createItemView(viewType);
        return new BaseViewHolder<V>(view);
    }


    static class BaseViewHolder<V extends View> extends RecyclerView.ViewHolder {
        public BaseViewHolder(V v) {
            super(v);
        }
    }
}
