/*
 * Shows a list of MediaItem objects as cards. getItemViewType maps each item's type string to a
 * view type, and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder
 * sizes the card before handing the item to the holder. Each holder opens its content by calling
 * the AssessmentCallbacks playVideo method on a click or tap. The adapter keeps its RecyclerView
 * and the selected audio position so it can reset bound audio cards. It also keeps one set of
 * touch fields that the graph and timeline holders share.
 */
package app.interactive.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment2.DisplaySettings;
import app.assessment2.ViewUtils2;
import app.ui.sorting.SortingView;
import assessment.cards.MediaViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;
import com.dratetia.assessment.common.view.AssessmentCallbacks;
import com.dratetia.assessment.common.view.AssessmentTableView;
import com.dratetia.assessment.common.view.GraphView;
import com.dratetia.assessment.common.view.TableView;
import com.dratetia.assessment.common.widget.TimeLineView;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.writing.view.MediaView;
import listener2.LocalPlayback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> implements SortingView {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; an
     * unrecognised media type yields -1 and gets the placeholder layout.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_AUDIO = 2;
    private static final int TYPE_GRAPH = 4;
    private static final int TYPE_TABLE = 6;
    private static final int TYPE_TIMELINE = 7;
    private static final int TYPE_INTERACTIVE = 8;
    /**
     * Card widths in dp read by computeMediaCardWidth, which picks one through isLargeCard and
     * divides the scaled value by the factor below.
     */
    private static final int ASSESSMENT_MEDIA_ASSET_CARD_LARGE_WIDTH = 596;
    private static final int ASSESSMENT_MEDIA_ASSET_CARD_WIDTH = 150;
    private static final float MEDIA_CARD_WIDTH_FACTOR = 7.0F;
    private final Context context;
    private List<MediaItem> mediaItems;
    private AssessmentCallbacks listener;
    /**
     * Adapter position of the selected audio card, or -1 when none is selected; written by
     * setSelectedIndex and compared when audio cards attach.
     */
    private int playingPosition = -1;

    /**
     * Touch state lives on the adapter, not on each holder, so graph and timeline cards share one
     * gesture record and any ACTION_DOWN resets it.
     */
    private float touchDownX;
    private float touchDownY;
    private boolean isDragging;
    private final float touchSlop;
    /**
     * Set in onAttachedToRecyclerView; while it is still null, stopAllAudio and setSelectedIndex
     * skip the holder lookup.
     */
    private RecyclerView recyclerView;
    private final boolean isLargeCard;

    public MediaAdapter(@NonNull Context context, AssessmentCallbacks listener, boolean isLargeCard) {
        this.context = context;
        this.listener = listener;
        // Slop of 20 dp converted to pixels, e.g. 40 px at density 2.0; movement beyond it on
        // either axis marks the gesture as a drag.
        touchSlop = context.getResources().getDisplayMetrics().density * 20;
        this.isLargeCard = isLargeCard;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override public void setSelectionListener(LocalPlayback playbackListener) {

    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        // Positions at or past the end of mediaItems are left unbound.
        if (mediaItems.size() > position) {
            Resources res = context.getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            // A lone card takes the screen width minus computeMediaCardWidth, e.g. 1080 px minus
            // 42 px for a normal card at density 2.0 gives 1038 px.
            if (getItemCount() == 1) {
                int screenWidth = metrics.widthPixels;
                int width = (int) (screenWidth - computeMediaCardWidth(metrics));
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        res.getInteger(R.integer.assessment_media_asset_card_height), metrics);
                boolean isTablet = res.getBoolean(R.bool.isTablet);
                // On tablets, or when DisplaySettings is enabled, the lone card stretches to its
                // parent instead.
                if (isTablet || DisplaySettings.INSTANCE.isEnabled()) {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                holder.updateSize(width, height);
            } else {
                // With two or more cards, each gets the fixed width and height from integer
                // resources, converted from dp to pixels.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        res.getInteger(R.integer.assessment_media_asset_card_width), metrics);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        res.getInteger(R.integer.assessment_media_asset_card_height), metrics);
                holder.updateSize(width, height);
            }
            // The size is pushed before bindMedia because several holders only store it in
            // updateSize and apply it while binding; the item also records its adapter position.
            MediaItem mediaItem = mediaItems.get(position);
            mediaItem.setMediaPosition(position);
            holder.bindMedia(mediaItem);
        }
    }

    @NonNull @Override public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        MediaViewHolder viewHolder = null;
        // Images and view type 5 share the video layout and holder, which hides the play button
        // for anything but TYPE_VIDEO.
        if (viewType == TYPE_VIDEO || viewType == TYPE_IMAGE || viewType == 5) {
            final View view = LayoutInflater.from(context).inflate(R.layout.view_media_video, parent, false);
            viewHolder = new VideoViewHolder(view, viewType);
        }
        else if (viewType == TYPE_GRAPH) {
            final View view = LayoutInflater.from(context).inflate(R.layout.view_media_graph, parent, false);
            viewHolder = new GraphViewHolder(view);
        }
        else if (viewType == TYPE_TABLE) {
            final View view = LayoutInflater.from(context).inflate(R.layout.view_media_table, parent, false);
            viewHolder = new TableViewHolder(view);
        }
        else if (viewType == TYPE_AUDIO) {
            // The audio layout's root must be a MediaView, since it is cast directly.
            MediaView mediaView = (MediaView) LayoutInflater.from(context).inflate(R.layout.view_assessment_media_audio, parent, false);
            viewHolder = new AudioViewHolder(mediaView);
        }
        else if (viewType == TYPE_TIMELINE) {
            final View view = LayoutInflater.from(context).inflate(R.layout.assessment_media_timeline, parent, false);
            viewHolder = new TimelineViewHolder(view);
        }
        else if (viewType == TYPE_INTERACTIVE) {
            final View view = LayoutInflater.from(context).inflate(R.layout.view_media_video, parent, false);
            viewHolder = new InteractiveViewHolder(view, viewType);
        }
        else {
            // Any other code, including -1 from getItemViewType, gets an empty placeholder card.
            final View view = LayoutInflater.from(context).inflate(R.layout.view_place_holder, parent, false);
            viewHolder = new PlaceholderViewHolder(view);
        }
        return viewHolder;
    }

    @Override public void onViewAttachedToWindow(@NonNull MediaViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // An audio card that attaches at a position other than the selected one has its controls
        // hidden through startPlayback.
        if (holder instanceof AudioViewHolder) {
            if (playingPosition != holder.getAdapterPosition())
                ((AudioViewHolder) holder).startPlayback();
        }
    }

    public void stopAllAudio() {
        if (recyclerView != null) {
            // findViewHolderForAdapterPosition returns null for positions without a laid-out view,
            // so only audio cards currently on screen are reset.
            for (int i = 0; i < getItemCount(); i++) {
                MediaViewHolder holder = (MediaViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof AudioViewHolder) {
                    ((AudioViewHolder) holder).stopPlayback();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type strings are matched ignoring case; a position past the list or an unrecognised type
        // leaves -1.
        int viewType = -1;
        String mediaType = "";
        if (position < mediaItems.size()) {
            mediaType = mediaItems.get(position).getType();
        }
        // Video and Youtube share TYPE_VIDEO; the four chart kinds map to TYPE_GRAPH and both
        // table kinds to TYPE_TABLE.
        if ("Video".equalsIgnoreCase(mediaType) || "Youtube".equalsIgnoreCase(mediaType)) {
            viewType = TYPE_VIDEO;
        } else if ("Image".equalsIgnoreCase(mediaType)) {
            viewType = TYPE_IMAGE;
        } else if ("barchart".equalsIgnoreCase(mediaType)
                || "xygraph".equalsIgnoreCase(mediaType)
                || "piechart".equalsIgnoreCase(mediaType)
                || "figure".equalsIgnoreCase(mediaType)) {
            viewType = TYPE_GRAPH;
        } else if ("table".equalsIgnoreCase(mediaType) || "accountTable".equalsIgnoreCase(mediaType)) {
            viewType = TYPE_TABLE;
        }
        else if ("Audio".equalsIgnoreCase(mediaType)) {
            viewType = TYPE_AUDIO;
        }
        else if ("timeline".equalsIgnoreCase(mediaType)) {
            viewType = TYPE_TIMELINE;
        }
        else if ("interactive".equalsIgnoreCase(mediaType)) {
            viewType = TYPE_INTERACTIVE;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // A null list, as before setItems is called, counts as zero items.
        return mediaItems != null ? mediaItems.size() : 0;
    }

    public void setItems(List<MediaItem> mediaItems) {
        // No notify call is made here, so the RecyclerView only sees the new list after the caller
        // refreshes it.
        this.mediaItems = mediaItems;
    }

    @Override
    public void setSelectedIndex(int index) {
        // The previously selected audio card is reset before the new index is stored; if its
        // holder is not currently laid out, nothing is stopped.
        if (playingPosition != -1 && recyclerView != null) {
            MediaViewHolder holder = (MediaViewHolder) recyclerView.findViewHolderForAdapterPosition(playingPosition);
            if (holder instanceof AudioViewHolder) {
                ((AudioViewHolder)holder).stopPlayback();
            }
        }
        this.playingPosition = index;
    }

    /**
     * Card for videos, images and view type 5: it shows a Glide-loaded thumbnail and, on click,
     * passes the stored source, caption and transcript to playVideo.
     */
    private class VideoViewHolder extends MediaViewHolder implements View.OnClickListener {
        private String videoSource;
        private String caption;
        private ArrayList<VideoTranscript> transcript;
        private final View itemView;
        private final ImageView thumbnailView;
        private final View playButton;
        private final ProgressBar progressBar;
        /**
         * Size from updateSize, applied as FrameLayout params only when a thumbnail is bound.
         */
        private int cardWidth;
        private int cardHeight;
        private final int mediaType;

        private VideoViewHolder(@NonNull View itemView, int mediaType) {
            super(itemView);
            this.mediaType = mediaType;
            this.itemView = itemView;
            thumbnailView = itemView.findViewById(R.id.thumb_image_view);
            playButton = itemView.findViewById(R.id.video_play_btn);
            progressBar = itemView.findViewById(R.id.progressBar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindMedia(MediaItem mediaItem) {
            // The source is stored before the thumbnail check, so a click still sends it when the
            // thumbnail is null; nothing is loaded if the source or thumbnail is null.
            if(mediaItem != null && (videoSource = mediaItem.getSource()) != null) {
                String thumbnailUrl = mediaItem.getThumbnail();
                if (thumbnailUrl != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                    itemView.setLayoutParams(params);
                    caption = mediaItem.getCaption();
                    transcript = mediaItem.getTranscript();
                    Glide.with(context)
                            .load(thumbnailUrl)
                            .centerCrop()
                            .error(R.drawable.placeholder)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ViewUtils2.hide(progressBar);
                                    ViewUtils2.show(thumbnailView);
                                    // Only TYPE_VIDEO shows the play button once the thumbnail is
                                    // ready; every other type built here hides it.
                                    playButton.setVisibility(mediaType == MediaAdapter.TYPE_VIDEO ? View.VISIBLE : View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ViewUtils2.hide(progressBar);
                                    return false;
                                }
                            })
                            .into(thumbnailView);
                }
            }
        }

        @Override
        public void updateSize(int width, int height) {
            // Stores the size only; it takes effect at the next bindMedia that has a thumbnail.
            cardWidth = width;
            cardHeight = height;
        }

        @Override
        public void onClick(View v) {
            // Code 0 is TYPE_VIDEO and is reported as "Video"; every other type this holder is
            // built with is reported as "Image".
            listener.playVideo(mediaType == 0 ? "Video" : "Image", videoSource, null, caption, transcript);
        }
    }

    /**
     * Same thumbnail card as VideoViewHolder, but it needs an interactive format on the item and
     * passes that format, with no caption and an empty transcript, to playVideo.
     */
    private class InteractiveViewHolder extends MediaViewHolder implements View.OnClickListener {
        private String videoSource;
        private String interactiveFormat;
        private final View itemView;
        private final ImageView thumbnailView;
        private final View playButton;
        private final ProgressBar progressBar;
        private int cardWidth;
        private int cardHeight;
        private final int mediaType;

        private InteractiveViewHolder(@NonNull View itemView, int mediaType) {
            super(itemView);
            this.mediaType = mediaType;
            this.itemView = itemView;
            thumbnailView = itemView.findViewById(R.id.thumb_image_view);
            playButton = itemView.findViewById(R.id.video_play_btn);
            progressBar = itemView.findViewById(R.id.progressBar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindMedia(MediaItem mediaItem) {
            if(mediaItem != null && (videoSource = mediaItem.getSource()) != null) {
                String thumbnailUrl = mediaItem.getThumbnail();
                // Both the thumbnail and the interactive format must be present; otherwise the
                // card's layout params are not set and no image is loaded.
                if (thumbnailUrl != null && mediaItem.getInteractiveFormat() != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                    itemView.setLayoutParams(params);
                    interactiveFormat = mediaItem.getInteractiveFormat();
                    Glide.with(context)
                            .load(thumbnailUrl)
                            .centerCrop()
                            .error(R.drawable.placeholder)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ViewUtils2.hide(progressBar);
                                    ViewUtils2.show(thumbnailView);
                                    // This holder is only created with TYPE_INTERACTIVE, so the
                                    // play button is shown once the thumbnail loads.
                                    playButton.setVisibility(mediaType == MediaAdapter.TYPE_INTERACTIVE ? View.VISIBLE : View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ViewUtils2.hide(progressBar);
                                    return false;
                                }
                            })
                            .into(thumbnailView);
                }
            }
        }

        @Override
        public void updateSize(int width, int height) {
            cardWidth = width;
            cardHeight = height;
        }

        @Override
        public void onClick(View v) {
            listener.playVideo("interactive", videoSource, interactiveFormat, null, new ArrayList<VideoTranscript>());
        }
    }

    /**
     * Graph card that renders the item in a GraphView and opens it on a tap that is not a drag.
     */
    private class GraphViewHolder extends MediaViewHolder implements View.OnClickListener, GraphView.OnGraphLoadedListener, View.OnTouchListener {
        private final View graphContainer;
        private final GraphView graphView;
        private final ProgressBar loadingBar;
        private MediaItem mediaItem;
        /**
         * -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so binding before any updateSize call
         * makes the card fill its parent.
         */
        private int graphWidth = -1;
        private int graphHeight = -1;

        private GraphViewHolder(@NonNull View itemView) {
            super(itemView);
            graphContainer = itemView;
            graphView = itemView.findViewById(R.id.graph_webview);
            // The loading bar stays visible until GraphView reports a loaded state through
            // onLoadStateChanged.
            graphView.setMediaCard(true);
            loadingBar = itemView.findViewById(R.id.graph_load_progressbar);
            graphView.setOnGraphLoadedListener(this);
            graphView.setOnTouchListener(this);
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadStateChanged(boolean state) {
            // true shows the graph and hides the loading bar; false does the reverse.
            graphView.setVisibility(state ? View.VISIBLE : View.GONE);
            loadingBar.setVisibility(state ? View.GONE : View.VISIBLE);
        }

        @Override
        public void bindMedia(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
            // The size from updateSize is written into the existing layout params before the graph
            // loads.
            graphContainer.getLayoutParams().width = graphWidth;
            graphContainer.getLayoutParams().height = graphHeight;
            graphView.loadMedia(mediaItem, false);
        }

        @Override
        public void updateSize(int width, int height) {
            graphWidth = width;
            graphHeight = height;
        }

        @Override
        public void onClick(View v) {
            listener.playVideo("graph", mediaItem, null, null, new ArrayList<VideoTranscript>());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving past the slop turns the gesture into a drag, so the release does not open the item
                    if (Math.abs(event.getX() - touchDownX) > touchSlop
                            || Math.abs(event.getY() - touchDownY) > touchSlop) {
                        isDragging = true;
                    }
                    break;
                // ACTION_DOWN records the start point and clears the drag flag for the new
                // gesture.
                case MotionEvent.ACTION_DOWN:
                    isDragging = false;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                // On release, a gesture that never moved past the slop counts as a tap and opens
                // the graph with its MediaItem.
                case MotionEvent.ACTION_UP:
                    if (!isDragging && (event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_UP == event.getAction())) {
                        listener.playVideo("graph", mediaItem, null, null, new ArrayList<VideoTranscript>());
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Table card that builds a new table view on each bind and opens the item's TableData on
     * click.
     */
    private class TableViewHolder extends MediaViewHolder implements View.OnClickListener {
        private final View itemView;
        private final RelativeLayout tableContainer;
        private final FrameLayout clickableFrame;
        private MediaItem mediaItem;
        /**
         * Table view added by the last bind; the next bind removes it, so a recycled holder does
         * not stack tables.
         */
        private View addedTable;


        private TableViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            tableContainer = itemView.findViewById(R.id.thumb_table_view);
            clickableFrame = itemView.findViewById(R.id.clickable_frame);
            ViewUtils2.show(itemView.findViewById(R.id.progressBar));
            tableContainer.setOnClickListener(this);
        }

        @Override
        public void bindMedia(MediaItem mediaItem) {
            this.mediaItem = mediaItem;

            // mediaItem and its TableData must be non-null here, since both are dereferenced
            // without checks.
            TableData tableData = mediaItem.getTableData();
            if (addedTable != null) {
                tableContainer.removeView(addedTable);
            }
            // Accounting tables use AssessmentTableView and others use TableView; both get an
            // empty map and are made non-clickable and unhighlighted.
            if(tableData.isAccountingTable())
            {
                AssessmentTableView assessmentTableView = new AssessmentTableView(context);
                assessmentTableView.loadTable(tableData,new HashMap<>());
                assessmentTableView.setClickable(false);
                assessmentTableView.setHighlighted(false);
                tableContainer.addView(assessmentTableView);
                addedTable = assessmentTableView;
            }
            else {
                TableView tableView = new TableView(context);
                tableView.loadTable(tableData, new HashMap<>());
                tableView.setClickable(false);
                tableView.setHighlighted(false);
                tableContainer.addView(tableView);
                addedTable = tableView;
            }
            // Clicks on both clickableFrame and the table container reach onClick.
            clickableFrame.setOnClickListener(this);
            ViewUtils2.hide(itemView.findViewById(R.id.progressBar));
        }

        @Override
        public void updateSize(int width, int height) {
            // The width always follows the adapter; the height is only forced on phones, and on
            // tablets the layout's own height is kept.
            itemView.getLayoutParams().width = width;
            if (!context.getResources().getBoolean(R.bool.isTablet)) {
                itemView.getLayoutParams().height = height;
            }
        }

        @Override
        public void onClick(View v) {
            // Sends the TableData with an empty list, or null when nothing has been bound yet.
            listener.playVideo("table", mediaItem != null ? mediaItem.getTableData() : null, null, null, new ArrayList<>());
        }
    }

    /**
     * Card wrapping a MediaView for audio; the adapter resets it or hides its controls depending
     * on the selected position.
     */
    private class AudioViewHolder extends MediaViewHolder {
        MediaView mediaView;
        int audioWidth;
        int audioHeight;
        private AudioViewHolder(@NonNull View itemView) {
            super(itemView);
            mediaView = (MediaView)itemView;
        }
        /**
         * Binds the item, registers the adapter as the view's audio click listener, then sets the
         * stored width on both the first child and the MediaView; the height is not applied.
         */
        @Override public void bindMedia(MediaItem mediaItem) {
            if (mediaView != null) {
                mediaView.bindMediaItem(mediaItem);
                mediaView.setAudioClickListener(MediaAdapter.this);
                View v = mediaView.getChildAt(0);
                if (v != null) {
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    lp.width = audioWidth;
                    lp = mediaView.getLayoutParams();
                    lp.width = audioWidth;
                }
            }
        }

        @Override public void updateSize(int width, int height) {
            this.audioWidth = width;
            this.audioHeight = height;
        }
        /**
         * Resets the player; called for the previously selected card and by stopAllAudio.
         */
        void stopPlayback() {
            if (mediaView != null) {
                mediaView.resetAudioPlayer();
            }
        }
        /**
         * Only hides the audio controls; called from onViewAttachedToWindow for cards that are not
         * the selected one.
         */
        void startPlayback() {
            if (mediaView != null) {
                mediaView.hideAudioControls();
            }
        }
    }

    /**
     * Timeline card built from a two-dimensional string array and opened on a tap that is not a
     * drag.
     */
    private class TimelineViewHolder extends MediaViewHolder implements View.OnTouchListener {
        TimeLineView timeLineView;
        MediaItem mediaItem;
        TimelineViewHolder(@NonNull View itemView) {
            super(itemView);
            timeLineView = itemView.findViewById(R.id.time_line);
            timeLineView.setOnTouchListener(this);
        }
        @Override public void bindMedia(MediaItem mediaItem) {
            if (mediaItem != null) {
                // The view and the stored item are only updated when the item has timeline data;
                // otherwise they keep the values from the previous bind.
                String[][] data = mediaItem.getTimelineData();
                if(data != null) {
                    timeLineView.setData(data);
                    this.mediaItem = mediaItem;
                }
            }
        }

        @Override public void updateSize(int width, int height) {
            // The size is applied to the TimeLineView's layout params, not to the card root.
            timeLineView.getLayoutParams().width = width;
            timeLineView.getLayoutParams().height = height;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getX() - touchDownX) > touchSlop
                            || Math.abs(event.getY() - touchDownY) > touchSlop) {
                        isDragging = true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    isDragging = false;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (!isDragging && (event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_UP == event.getAction())) {
                        listener.playVideo("timeline", mediaItem, null, null, new ArrayList<VideoTranscript>());
                    }
                    break;
            }
            return true;
        }

    }

    /**
     * Empty card for unrecognised types, whose bind and resize do nothing.
     */
    private static class PlaceholderViewHolder extends MediaViewHolder {
        PlaceholderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        @Override public void bindMedia(MediaItem mediaItem) {}
        @Override public void updateSize(int width, int height) {}
    }

    /**
     * Scales the dp width to pixels and divides by 7, e.g. 150 dp at density 2.0 gives 300 / 7 =
     * 42 px, and the large 596 dp card gives 170 px.
     */
    private int computeMediaCardWidth(DisplayMetrics metrics) {
        float actualWidth = isLargeCard ? ASSESSMENT_MEDIA_ASSET_CARD_LARGE_WIDTH : ASSESSMENT_MEDIA_ASSET_CARD_WIDTH;
        return (int) (actualWidth * metrics.density / MEDIA_CARD_WIDTH_FACTOR);
    }
}
