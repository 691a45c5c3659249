/*
 * Abstract RecyclerView holder for media rows: subclasses bind a MediaItem to the item view and
 * resize it to a given width and height.
 */
package assessment.cards;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.models.MediaItem;

/**
 * Base abstract class for media item holders.
 */
public abstract class MediaViewHolder extends RecyclerView.ViewHolder {

    public MediaViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindMedia(MediaItem mediaItem);

    public abstract void updateSize(int width, int height);
}
