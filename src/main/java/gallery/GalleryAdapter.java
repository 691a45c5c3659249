/*
 * Shows gallery media as RecyclerView tiles of equal width and height. setItems replaces the list
 * and redraws everything, while appendItems adds more entries to that same list. Video-record,
 * YouTube and camera entries show a fixed icon, and any other entry loads its thumbnail through
 * Picasso with network fetches disabled. Tapping a tile forwards the item's type and paths to the
 * MediaSelectListener.
 */
package gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment2.DisplayUtils;
import com.dratetia.assessment.R;
import com.dratetia.assessment.gallery.model.GalleryItem;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import media.MediaSelectListener;

import java.util.List;

/**
 * The adapter class used to inflate and bind the items of the gallery.
 */
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final MediaSelectListener listener;
    /**
     * Null until setItems is called; getItemCount treats null as empty.
     */
    private List<GalleryItem> items;

    public GalleryAdapter(final Context context, final MediaSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Adds to the existing list in place, so setItems must have run first. The insert notice
     * covers galleryItems.size() rows from startIndex, so startIndex is expected to equal the size
     * before the add.
     */
    public void appendItems(final List<GalleryItem> galleryItems, final int startIndex) {
        items.addAll(galleryItems);
        notifyItemRangeInserted(startIndex, galleryItems.size());
    }

    public void setItems(final List<GalleryItem> galleryItems) {
        items = galleryItems;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_gallery_item, parent, false);
        // The cast truncates before doubling: a minimum dimension of 1000 px gives 111.1, which
        // becomes 111 and then 222 px per side.
        int dimension = (int) (DisplayUtils.getMinScreenDimension(context) / 9f) * 2;
        viewItem.getLayoutParams().height = dimension;
        viewItem.getLayoutParams().width = dimension;
        return new ItemViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        final Picasso picasso = Picasso.with(context);
        final GalleryItem item = items.get(position);

        if (GalleryItem.MediaType.RECORD_VIDEO == item.type) {
            itemViewHolder.thumbnail.setImageResource(R.drawable.ic_videorecord_icon);
        } else if (GalleryItem.MediaType.YOU_TUBE == item.type) {
            itemViewHolder.thumbnail.setImageResource(R.drawable.ic_youtube_icon);
        } else if (GalleryItem.MediaType.CAMERA == item.type) {
            itemViewHolder.thumbnail.setImageResource(R.drawable.ic_camera_icon);
        } else {
            // NetworkPolicy.OFFLINE skips network fetches. A null path or a failed load leaves the
            // placeholder drawable in place.
            picasso.load(item.thumbnailPath == null ? null : item.thumbnailPath)
                    .fit()
                    .centerInside()
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .placeholder(R.drawable.media_background_placeholder)
                    .error(R.drawable.media_background_placeholder)
                    .into(itemViewHolder.thumbnail);
        }

        itemViewHolder.durationText.setText(item.duration);
        // The click listener is replaced on every bind, so a recycled holder reports the item it
        // currently shows.
        itemViewHolder.thumbnail.setOnClickListener(view -> onItemClick(item, view));
    }

    private void onItemClick(final GalleryItem item, final View view) {
        // String.valueOf converts a null path into the text null before it is handed to the
        // listener.
        listener.onMediaSelected(item.type, String.valueOf(item.thumbnailPath), String.valueOf(item.filePath));
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView durationText;

        private ItemViewHolder(final View viewItem) {
            super(viewItem);
            thumbnail = viewItem.findViewById(R.id.gallery_thumbnail);
            durationText = viewItem.findViewById(R.id.duration);
        }
    }

}
