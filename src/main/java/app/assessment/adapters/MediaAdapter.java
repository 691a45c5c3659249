/*
 * Shows MediaItem cards in a RecyclerView and picks a holder for each item type: video and image
 * thumbnails, audio players, documents, links, or an empty placeholder. onBindViewHolder sizes
 * every card from dp resources before binding it. Clicks on video, image and link cards go to the
 * SubmissionsListener with a kind label. A document click starts a download once storage
 * permission is held, or requests that permission otherwise. The adapter keeps the attached
 * RecyclerView and the selected position so that audio players can be reset when the selection
 * moves or when stopAllPlayback is called.
 */
package app.assessment.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment2.AddLogger;
import app.assessment2.AppUtils;
import app.assessment2.UiUtils;
import app.assessment2.ViewUtils2;
import app.ui.sorting.SortingView;
import assessment.cards.MediaViewHolder;
import com.dratetia.assessment.R;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.writing.view.MediaView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import listener2.LocalPlayback;
import app.submissions.SubmissionsListener;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> implements SortingView {
    /**
     * Log tag used only by the debug messages in the permission methods.
     */
    public static final String TAG = "c";
    private final Context context;
    private List<MediaItem> items;
    /**
     * Set in onAttachedToRecyclerView. Until then, setSelectedIndex and stopAllPlayback cannot
     * look up holders and leave every player alone.
     */
    private RecyclerView recyclerView;
    private final SubmissionsListener listener;
    /**
     * Adapter position of the selected audio item, or -1 when nothing is selected.
     */
    private int selectedPosition = -1;

    /**
     * Holder for type -1, used for any unknown type string; binding and sizing do nothing.
     */
    private static class EmptyViewHolder extends MediaViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }

        @Override // assessment.cards.MediaViewHolder
        public void bindMedia(MediaItem mediaItem) {
        }

        @Override // assessment.cards.MediaViewHolder
        public void updateSize(int i10, int i11) {
        }
    }

    /**
     * Holder for type 0 (video and YouTube) and type 1 (image). viewType decides whether the play
     * button shows and which label a click sends.
     */
    private class VideoImageViewHolder extends MediaViewHolder implements View.OnClickListener {
        private int height;
        private final View playButton;
        private final ProgressBar progressBar;
        private String source;
        private final ImageView thumbImageView;
        private final View videoView;
        private final int viewType;
        private int width;

        private VideoImageViewHolder(View view, int i10) {
            super(view);
            this.viewType = i10;
            this.videoView = view;
            this.thumbImageView = (ImageView) view.findViewById(R.id.thumb_image_view);
            this.playButton = view.findViewById(R.id.video_play_btn);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            view.setOnClickListener(this);
        }

        @Override // assessment.cards.MediaViewHolder
        public void bindMedia(MediaItem mediaItem) {
            // width and height come from updateSize, which onBindViewHolder always calls first. A
            // width of -1 makes the card match its parent.
            this.videoView.setLayoutParams(new FrameLayout.LayoutParams(this.width, this.height));
            // source is assigned whenever the item is non-null, even when the new value is null. A
            // thumbnail is loaded only when both source and thumbnail are present; otherwise the
            // views keep the visibility they already had.
            if (mediaItem != null && (this.source = mediaItem.getSource()) != null) {
                String thumbnail = mediaItem.getThumbnail();
                if (thumbnail != null) {
                    // Both callbacks hide the progress bar. Only onSuccess() also reveals the thumbnail
                    // and the play button.
                    Picasso.with(MediaAdapter.this.context).load(thumbnail).fit().centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(this.thumbImageView, new Callback() { // from class: app.assessment.adapters.MediaAdapter.VideoImageViewHolder.1
                        @Override // com.squareup.picasso.Callback
                        public void onError() {
                            ViewUtils2.hide(VideoImageViewHolder.this.progressBar);
                        }

                        @Override // com.squareup.picasso.Callback
                        public void onSuccess() {
                            ViewUtils2.hide(VideoImageViewHolder.this.progressBar);
                            ViewUtils2.show(VideoImageViewHolder.this.thumbImageView);
                            // 0 is View.VISIBLE and 8 is View.GONE, so only type 0 rows show the
                            // play button and images keep it hidden.
                            VideoImageViewHolder.this.playButton.setVisibility(VideoImageViewHolder.this.viewType == 0 ? 0 : 8);
                        }
                    });
                }
            }
        }

        @Override // assessment.cards.MediaViewHolder
        public void updateSize(int i10, int i11) {
            this.width = i10;
            this.height = i11;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // YouTube items are also type 0, so they open as "Video". The source sent is whatever
            // the last bind stored.
            if (this.viewType == 0) {
                MediaAdapter.this.listener.openMedia("Video", this.source);
            } else {
                MediaAdapter.this.listener.openMedia("Image", this.source);
            }
        }
    }

    /**
     * Holder for link cards. onCreateViewHolder only builds it with type 9, so the play button is
     * always shown and every click opens the link.
     */
    private class LinkViewHolder extends MediaViewHolder implements View.OnClickListener {
        private int height;
        private final View linkView;
        private final TextView linkTextView;
        private final View playButton;
        private String source;
        private final int viewType;
        private int width;

        private LinkViewHolder(View view, int i10) {
            super(view);
            this.viewType = i10;
            this.linkView = view;
            this.linkTextView = (TextView) view.findViewById(R.id.link_text_view);
            this.playButton = view.findViewById(R.id.video_play_btn);
            view.setOnClickListener(this);
        }

        @Override // assessment.cards.MediaViewHolder
        public void bindMedia(MediaItem mediaItem) {
            this.linkView.setLayoutParams(new FrameLayout.LayoutParams(this.width, this.height));
            this.playButton.setVisibility(9 == this.viewType ? 0 : 8);
            // The raw source string doubles as the visible label. mediaItem is dereferenced
            // without a null check, so a non-null item must be bound.
            this.source = mediaItem.getSource();
            this.linkTextView.setText(this.source);
        }

        @Override // assessment.cards.MediaViewHolder
        public void updateSize(int i10, int i11) {
            this.width = i10;
            this.height = i11;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (9 == this.viewType) {
                MediaAdapter.this.listener.openMedia("Link", this.source);
            }
        }
    }

    /**
     * Holder for type 2, whose view is the inflated MediaView itself.
     */
    private class AudioViewHolder extends MediaViewHolder {
        private int height;
        private final MediaView mediaView;
        private int width;

        private AudioViewHolder(View view) {
            super(view);
            this.mediaView = (MediaView) view;
        }

        @Override // assessment.cards.MediaViewHolder
        public void bindMedia(MediaItem mediaItem) {
            MediaView mediaView = this.mediaView;
            if (mediaView != null) {
                mediaView.setLayoutParams(new FrameLayout.LayoutParams(this.width, this.height));
                this.mediaView.setFromMediaShareInstructor(true);
                this.mediaView.bindMediaItem(mediaItem);
                // The adapter itself, as a SortingView, is registered as the audio click listener.
                this.mediaView.setAudioClickListener(MediaAdapter.this);
            }
        }

        @Override // assessment.cards.MediaViewHolder
        public void updateSize(int i10, int i11) {
            this.width = i10;
            this.height = i11;
        }

        /**
         * Resets the MediaView's player. setSelectedIndex calls this for the previously selected
         * row, and stopAllPlayback calls it for every laid-out audio row.
         */
        void stopPlayback() {
            MediaView mediaView = this.mediaView;
            if (mediaView != null) {
                mediaView.resetAudioPlayer();
            }
        }

        /**
         * Only hides the audio controls. onViewAttachedToWindow calls it for audio rows that are
         * not the selected one.
         */
        void startPlayback() {
            MediaView mediaView = this.mediaView;
            if (mediaView != null) {
                mediaView.hideAudioControls();
            }
        }
    }

    /**
     * Holder for type 5 documents; a click downloads the bound source.
     */
    private class DocumentViewHolder extends MediaViewHolder implements View.OnClickListener {
        private final View documentView;
        private int height;
        private String source;
        private int width;

        private DocumentViewHolder(View view) {
            super(view);
            this.documentView = view;
            view.setOnClickListener(this);
            // Checked once, when the holder is built, so turning accessibility on later does not
            // add the delegate to existing holders.
            if (UiUtils.isAccessibilityEnabled(MediaAdapter.this.context)) {
                ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() { // from class: app.assessment.adapters.MediaAdapter.DocumentViewHolder.1
                    @Override // androidx.core.view.AccessibilityDelegateCompat
                    public void onPopulateAccessibilityEvent(View view2, AccessibilityEvent accessibilityEvent) {
                        // Every accessibility event populated for this view is filled in
                        // the default way.
                        super.onPopulateAccessibilityEvent(view2, accessibilityEvent);
                    }
                });
            }
        }

        @Override // assessment.cards.MediaViewHolder
        public void bindMedia(MediaItem mediaItem) {
            // A null item leaves size, padding and source as they were.
            if (mediaItem != null) {
                // The layout must contain a FrameLayout with the id upload_placeholder_layout,
                // which gets layout_margin of padding above and below.
                this.documentView.setLayoutParams(new FrameLayout.LayoutParams(this.width, this.height));
                ((FrameLayout) this.itemView.findViewById(R.id.upload_placeholder_layout)).setPadding(0, (int) MediaAdapter.this.context.getResources().getDimension(R.dimen.layout_margin), 0, (int) MediaAdapter.this.context.getResources().getDimension(R.dimen.layout_margin));
                this.source = mediaItem.getSource();
            }
        }

        @Override // assessment.cards.MediaViewHolder
        public void updateSize(int i10, int i11) {
            this.width = i10;
            this.height = i11;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // Without permission, this click downloads nothing. The request is issued, and the
            // download only happens on a later click once permission is granted.
            if (MediaAdapter.this.hasStoragePermission()) {
                AppUtils.downloadWithProgress(this.source, MediaAdapter.this.context);
            } else {
                MediaAdapter.this.requestPermissionIfNeeded();
            }
        }
    }

    public MediaAdapter(Context context, SubmissionsListener submissionsListener) {
        this.context = context;
        this.listener = submissionsListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i10) {
        MediaViewHolder videoImageViewHolder;
        // Types 0 and 1 share the video layout and holder and are told apart by the stored type.
        // Type 9 gets the link holder, and any other value, including -1, gets the placeholder.
        if (i10 == 0 || i10 == 1) {
            videoImageViewHolder = new VideoImageViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_media_video, viewGroup, false), i10);
        } else if (i10 == 2) {
            // The root of the audio layout must be a MediaView, since it is cast directly.
            videoImageViewHolder = new AudioViewHolder((MediaView) LayoutInflater.from(this.context).inflate(R.layout.view_assessment_media_audio, viewGroup, false));
        } else if (i10 == 5) {
            videoImageViewHolder = new DocumentViewHolder(LayoutInflater.from(this.context).inflate(R.layout.document_sample_layout, viewGroup, false));
        } else if (i10 == 9) {
            videoImageViewHolder = new LinkViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_media_link, viewGroup, false), i10);
        } else {
            videoImageViewHolder = new EmptyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_place_holder, viewGroup, false));
        }
        return videoImageViewHolder;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewAttachedToWindow(MediaViewHolder mediaViewHolder) {
        super.onViewAttachedToWindow(mediaViewHolder);
        // Audio rows reattached while not selected get their controls hidden. A holder with no
        // position reports -1, which equals an unset selectedPosition, so the call is skipped.
        if ((mediaViewHolder instanceof AudioViewHolder) && this.selectedPosition != mediaViewHolder.getAdapterPosition()) {
            ((AudioViewHolder) mediaViewHolder).startPlayback();
        }
    }

    public void requestStoragePermission() {
        try {
            // The context must be an Activity; otherwise the cast fails and the exception is only
            // logged. The result for request code 1 is delivered to that Activity's permission
            // callback.
            ActivityCompat.requestPermissions((Activity) this.context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
        } catch (Exception e10) {
            AddLogger.debug(TAG, e10.getMessage());
        }
    }

    public void stopAllPlayback() {
        if (this.recyclerView != null) {
            // findViewHolderForAdapterPosition returns null for positions without a laid-out
            // holder, and null fails the instanceof test, so only laid-out audio rows are reset.
            for (int i10 = 0; i10 < getItemCount(); i10++) {
                MediaViewHolder mediaViewHolder = (MediaViewHolder) this.recyclerView.findViewHolderForAdapterPosition(i10);
                if (mediaViewHolder instanceof AudioViewHolder) {
                    ((AudioViewHolder) mediaViewHolder).stopPlayback();
                }
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i10) {
        int i11;
        // A null item here throws. A null type fails every comparison below and yields -1.
        String type = i10 < this.items.size() ? this.items.get(i10).getType() : "";
        // Case is ignored, so "YOUTUBE" maps to 0, "audio" to 2, "image" to 1, "document" to 5 and
        // "link" to 9.
        if ("Video".equalsIgnoreCase(type) || "Youtube".equalsIgnoreCase(type)) {
            i11 = 0;
        } else if ("Audio".equalsIgnoreCase(type)) {
            i11 = 2;
        } else if ("Image".equalsIgnoreCase(type)) {
            i11 = 1;
        } else if ("Document".equalsIgnoreCase(type)) {
            i11 = 5;
        } else {
            i11 = "Link".equalsIgnoreCase(type) ? 9 : -1;
        }
        return i11;
    }

    @Override // app.ui.sorting.SortingView
    public void setSelectedIndex(int i10) {
        MediaViewHolder mediaViewHolder;
        int i11 = this.selectedPosition;
        // The previous selection's player is reset only if its holder is still laid out. Selecting
        // the same index again still resets that player before the value is stored.
        if (i11 != -1 && this.recyclerView != null && (mediaViewHolder = (MediaViewHolder) this.recyclerView.findViewHolderForAdapterPosition(i11)) != null && (mediaViewHolder instanceof AudioViewHolder)) {
            ((AudioViewHolder) mediaViewHolder).stopPlayback();
        }
        this.selectedPosition = i10;
    }

    /**
     * Returns true when permission is already held and false once a request has been started. The
     * grant arrives later, so false means the caller should not go ahead yet.
     */
    public boolean requestPermissionIfNeeded() {
        if (!hasStoragePermission()) {
            try {
                requestStoragePermission();
                return false;
            } catch (Exception e10) {
                AddLogger.debug(TAG, e10.getMessage());
                return true;
            }
        }
        return true;
    }

    @Override // app.ui.sorting.SortingView
    public void setSelectionListener(LocalPlayback localPlayback) {
    }

    public boolean hasStoragePermission() {
        // Context.checkSelfPermission exists only from API 23; below that permissions are granted
        // at install, so this returns true. Only the write permission is checked, although both are requested.
        return Build.VERSION.SDK_INT < 23 || this.context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(MediaViewHolder mediaViewHolder, int i10) {
        if (this.items.size() > i10) {
            // Card width and height are integer resources read as dp and converted to pixels. For
            // example, a value of 200 at a density of 2.0 gives a 400 px card.
            int convert = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.context.getResources().getInteger(R.integer.assessment_media_asset_card_width), this.context.getResources().getDisplayMetrics());
            int convert2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.context.getResources().getInteger(R.integer.assessment_media_asset_card_height), this.context.getResources().getDisplayMetrics());
            // A single item gets width -1, meaning match parent, so it spans the list; the height
            // is the same either way.
            if (getItemCount() == 1) {
                mediaViewHolder.updateSize(-1, convert2);
            } else {
                mediaViewHolder.updateSize(convert, convert2);
            }
            // Writes the index back into the shared model item before binding.
            this.items.get(i10).setMediaPosition(i10);
            mediaViewHolder.bindMedia(this.items.get(i10));
        }
    }

    public void setItems(List<MediaItem> list) {
        // There is no notify call here, so the RecyclerView shows the new list only after the
        // caller triggers a refresh.
        this.items = list;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<MediaItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Stored so that setSelectedIndex and stopAllPlayback can find holders by adapter
        // position.
        this.recyclerView = recyclerView;
    }
}
