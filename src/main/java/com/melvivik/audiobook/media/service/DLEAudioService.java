/*
 * Runs audiobook playback as a media browser service around one MediaSessionCompat, whose
 * transport callbacks come from a PlaybackManager. The static play and startPlayback methods store
 * the track list and playlist in static fields, then send commands through the activity's
 * MediaController. PlaybackManager reports back through the PlaybackServiceCallback methods, which
 * update the session, artwork, foreground notification and play-time tracking. Shutdown happens in
 * two ways: shutdown sends a CMD_SHUTDOWN intent that onStartCommand routes to shutdownInternal,
 * and DelayedStopHandler calls the same method after a stop or task removal when nothing is
 * playing. A network callback keeps networkReady current and refreshes the notification and
 * playback state when connectivity changes.
 */
package com.melvivik.audiobook.media.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.media.session.MediaButtonReceiver;

import audiobook.BookTocUtils;
import com.dratetia.aquila.common.ImageLoader;

import com.melvivik.audiobook.R;
import com.melvivik.audiobook.data.audio.DLEAudioTrack;

import app.playback2.LocalPlayback;
import app.playback2.Playback;
import app.playback2.PlaybackManager;
import app.playback2.PlaybackSpeed;

import media.notification.AudioNotificationManager;

import textdata.TextFields;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import androidx.media.MediaBrowserServiceCompat;

public class DLEAudioService extends MediaBrowserServiceCompat implements PlaybackManager.PlaybackServiceCallback {

    private static final String TAG = "DLEAudioService";

    public boolean networkReady = false;
    /**
     * Static so that the static play methods can set it before any service instance reads it.
     * shutdownInternal clears it.
     */
    public static TextFields  currentPlaylist;
    public static List<DLEAudioTrack>  currentTracks;

    private ConnectivityManager connectivityManager;
    private NetworkRequest networkRequest;

    private PlaybackManager playbackManager;
    /**
     * Static, and the same field the static methods rely on indirectly. Each onCreate replaces it,
     * and onDestroy releases it.
     */
    private static MediaSessionCompat mediaSession;
    private AudioNotificationManager player;

    public static String ACTION_PLAY_CUSTOM = "dle.audio.ACTION_PLAY_CUSTOM";
    public static String ACTION_PAUSE_CUSTOM = "dle.audio.ACTION_PAUSE_CUSTOM";
    public static String ACTION_SKIP_FORWARD_CUSTOM = "dle.audio.ACTION_SKIP_FORWARD_CUSTOM";
    public static String ACTION_SKIP_BACKWARD_CUSTOM = "dle.audio.ACTION_SKIP_BACKWARD_CUSTOM";

    private Bitmap artwork;
    private String artworkUrl;
    private ConnectivityManager.NetworkCallback networkCallback;

    // Delay stopSelf by using a handler.
    private DelayedStopHandler delayedStopHandler = new DelayedStopHandler(this);

    /**
     * Times are in whole seconds since the epoch, not milliseconds. A start of 0 means no play has
     * been recorded, and an end of 0 means play is still running.
     */
    private Long playStartTime  = 0L;
    private Long playEndTime    = 0L;


    /**
     * Returns true only when a running process with this package's name has foreground importance.
     * A null process list counts as background.
     */
    public static Boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getRunningServices(50);

        boolean isActivityFound = false;
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.processName.equals(context.getPackageName())) {
                    isActivityFound = true;
                    break;
                }
            }
        }

        return isActivityFound;
    }

    /**
     * Re-sends a foreground start to this service, so it then shows the placeholder notification
     * unless the player's own notification is already in the foreground.
     */
    private void delayedStop() {
        // Posted from onPlaybackStart on API 26 and later. The service is started in the
        // foreground again, so it stays started after clients unbind.
        startForegroundService(new Intent(getApplicationContext(), DLEAudioService.class));
        if (this.player != null) this.player.startPlaceholderForeground();
        Playback player = playbackManager != null ? playbackManager.getPlayer() : null;
        if (player != null) {
            if (player.getState() == PlaybackStateCompat.STATE_PLAYING
                    || player.getState() == PlaybackStateCompat.STATE_PAUSED
                    || player.getState() == PlaybackStateCompat.STATE_BUFFERING) {
                Log.d(TAG, "Ignoring delayed stop since the media player is in use.");
                return;
            }
        }
    }

    /**
     * The method aborts on an empty track list, a null or unlabelled playlist, an empty mediaId,
     * or an activity with no MediaController. With updateMedia false it starts playback of
     * mediaId. With updateMedia true it only sends CMD_UPDATE_MEDIA carrying the matching track.
     */
    public static void play(Activity activity, List<DLEAudioTrack> tracks, TextFields playlist,
                            String mediaId, long startPosition, boolean updateMedia) {

        if (tracks == null || tracks.isEmpty() || playlist == null
                || TextUtils.isEmpty(playlist.label) || TextUtils.isEmpty(mediaId)) {
            Log.e(TAG, "Invalid playlist/meta/media Id. Aborting.");
            return;
        }

        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller == null) {
            Log.d(TAG, "No MediaController attached to the Activity. Aborting.");
            return;
        }

        // The statics are set before the command is sent, because the service reads them through
        // getTracks when the session callback arrives.
        currentPlaylist = playlist;
        currentTracks = tracks;
        mediaId = TextUtils.isEmpty(mediaId) ? tracks.get(0).id() : mediaId;

        Bundle params = new Bundle();
        // Negative positions are clamped, so -500 becomes 0.
        params.putLong("dle.audio.START_POSITION", Math.max(0, startPosition));
        if (!updateMedia) {
            controller.getTransportControls().playFromMediaId(mediaId, params);
        } else {
            DLEAudioTrack track = null;
            List<DLEAudioTrack> currTracks = currentTracks;
            if (currTracks != null) {
                // The lookup is indexOf with a probe built by withId, so a match depends on
                // DLEAudioTrack's equals. An id that is not in the list sends no command.
                int index = currTracks.indexOf(DLEAudioTrack.withId(mediaId));
                if (index >= 0) track = currTracks.get(index);
            }
            params.putParcelable("dle.audio.PARAM_UPDATE_MEDIA", track);
            if (track != null) {
                controller.getTransportControls().sendCustomAction("dle.audio.CMD_UPDATE_MEDIA", params);
            }
        }
    }

    /**
     * On API 31 and later nothing is sent unless the app is in the foreground.
     */
    public static void shutdown(Context aContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!isAppInForeground(aContext)) return;
        }
        Intent intent = new Intent(aContext, DLEAudioService.class);
        intent.setAction("dle.audio.CMD_SHUTDOWN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // shutdownInternal() calls stopForeground(true).
            aContext.startForegroundService(intent);
        } else {
            aContext.startService(intent);
        }
    }

    /**
     * The order of steps matters. Playback and the notification stop first, and pending delayed
     * stops are cancelled so they cannot run a second shutdown. The statics are cleared so
     * onMetadataChanged returns early afterwards. The session is deactivated but not released;
     * onDestroy releases it.
     */
    private void shutdownInternal() {
        Log.d(TAG, "shutdownInternal");
        if (playbackManager != null) {
            playbackManager.stopPlayback();
        }
        if (player != null) {
            player.stop();
        }
        if (delayedStopHandler != null) {
            delayedStopHandler.removeCallbacksAndMessages(null);
        }
        currentTracks = null;
        currentPlaylist = null;
        if (artwork != null) {
            artwork.recycle();
            artwork = null;
        }
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.setMediaButtonReceiver(null);
        }
        // The foreground notification is removed before stopSelf, which satisfies the
        // startForegroundService call made by shutdown.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Like play, but an empty mediaId is allowed and falls back to the first track's id, and there
     * is no update-media mode.
     */
    public static void startPlayback(Activity activity, List<DLEAudioTrack> tracks, TextFields playlist, String mediaId, long startPosition) {
        if (tracks == null || tracks.isEmpty() || playlist == null || TextUtils.isEmpty(playlist.label)) {
            Log.e(TAG, "Invalid playlist/meta. Aborting.");
            return;
        }
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller == null) {
            Log.d(TAG, "No MediaController attached to the Activity. Aborting.");
            return;
        }
        currentPlaylist = playlist;
        currentTracks = tracks;
        if (TextUtils.isEmpty(mediaId)) {
            mediaId = tracks.get(0).id();
        }
        Bundle params = new Bundle();
        params.putLong("dle.audio.START_POSITION", Math.max(0, startPosition));
        controller.getTransportControls().playFromMediaId(mediaId, params);
    }

    /**
     * Called only from onMetadataChanged after its null check, so currentPlaylist is set here. The
     * bitmap arrives later through setArtwork and is used from the next metadata change onwards.
     */
    private void loadArtwork() {
        if ((currentPlaylist.value != null) && !(currentPlaylist.value.equalsIgnoreCase(""))) {
            ImageLoader.loadBitmap(getApplicationContext(), currentPlaylist.value, 100, this::setArtwork);
        }
    }

    /**
     * Decodes the bundled logo in RGB_565, which uses two bytes per pixel and has no alpha, with
     * dithering.
     */
    private Bitmap decodeLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_audiobook_pearson_logo, options);
    }

    private void setArtwork(Bitmap artwork) {
        this.artwork = artwork;
    }

    /**
     * Returns null when no list is set or the id does not match a track; updateSession then
     * receives a null track.
     */
    private DLEAudioTrack findTrack(String mediaId) {
        DLEAudioTrack track = null;
        List<DLEAudioTrack> tracks = getTracks();
        if (tracks != null) {
            int index = tracks.indexOf(DLEAudioTrack.withId(mediaId));
            if (index >= 0) track = tracks.get(index);
        }
        return track;
    }

    private void playWithArtwork(Bitmap artwork, String mediaId, long startPositions,
                                 PlaybackSpeed playbackSpeed) {
        DLEAudioTrack track = findTrack(mediaId);
        BookTocUtils.updateSession(getApplicationContext(), artwork, track, currentPlaylist, startPositions, playbackSpeed, mediaSession);
    }

    /**
     * Returns the placeholder "No Track url" when no list is set or the current id is not in it.
     * Otherwise it returns the matched track's URI string.
     */
    public String getCurrentTrackUrl() {
        DLEAudioTrack currentTrackAudioTrack = null;
        int playlistLength = 0;
        List<DLEAudioTrack> audioTracks = getTracks();
        String currentTrackUrlExtra = "No Track url";
        int audioTrackIndex = -1;
        if (audioTracks != null) {
            playlistLength = audioTracks.size();
            audioTrackIndex = audioTracks.indexOf(DLEAudioTrack.withId(getCurrentTrackId()));
        }

        if ((audioTracks != null) && (playlistLength > 0) && (audioTrackIndex >= 0)) {
            currentTrackAudioTrack = audioTracks.get(audioTrackIndex);
        }

        if ((currentTrackAudioTrack != null)) {
            currentTrackUrlExtra = currentTrackAudioTrack.getUriString();
        }

        return currentTrackUrlExtra;
    }

    /**
     * With three tracks and the current one at index 2, 3 > 3 fails and the result is false. When
     * the current id is not found, indexOf gives -1, so any non-empty list reports index 0 as
     * next.
     */
    public boolean hasNextTrack() {
        DLEAudioTrack nextTrackAudioTrack = null;
        int playlistLength = 0;
        List<DLEAudioTrack> audioTracks = getTracks();
        int audioTrackIndex = -1;
        if (audioTracks != null) {
            audioTrackIndex = audioTracks.indexOf(DLEAudioTrack.withId(getCurrentTrackId()));
            playlistLength = audioTracks.size();
        }

        if ((audioTracks != null) && (playlistLength > audioTrackIndex + 1)) {
            nextTrackAudioTrack = audioTracks.get(audioTrackIndex+1);
        }

        return (nextTrackAudioTrack != null);
    }

    /**
     * There is a previous track only from index 1 upwards. A missing id (-1) or the first track
     * (0) both give false.
     */
    public boolean hasPreviousTrack() {
        DLEAudioTrack previousTrackAudioTrack = null;
        int playlistLength = 0;
        List<DLEAudioTrack> audioTracks = getTracks();
        int audioTrackIndex = -1;
        if (audioTracks != null) {
            playlistLength = audioTracks.size();
            audioTrackIndex = audioTracks.indexOf(DLEAudioTrack.withId(getCurrentTrackId()));
        }

        if ((audioTracks != null) && (playlistLength > 0) && (audioTrackIndex > 0)) {
            previousTrackAudioTrack = audioTracks.get(audioTrackIndex-1);
        }

        return (previousTrackAudioTrack != null);
    }

    @Override
    public void onNotificationRequired() {
        if (player != null) {
            player.startForegroundNotification();
        }
    }

    @Override
    public synchronized void onPlaybackStop() {
        Log.e(TAG, "onPlaybackStop");
        mediaSession.setActive(false);
        // Reset the delayed stop handler and schedule it again.
        delayedStopHandler.removeCallbacksAndMessages(null);
        delayedStopHandler.sendEmptyMessageDelayed(0, 0L);
    }

    @Override
    public synchronized void cancelDelayedStop() {
        delayedStopHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The extras flags decide which timestamp changes. Playing with the play flag at t=1000 s sets
     * start to 1000 and end to 0. Paused with the pause flag at 1090 s sets end to 1090, for a
     * duration of 90. Stopped with completed plus pause-at-end-of-page, or with the end-of-page
     * extra, sets end and broadcasts the duration. Each state is forwarded to the session at the
     * end.
     */
    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat stateCompat) {

        boolean playbackCalculatePlayDuration = (stateCompat.getExtras() != null) && stateCompat.getExtras().getBoolean("dle.audio.DLE_PLAYBACK_CALCULATE_PLAY_DURATION");
        boolean playbackCalculatePauseDuration = (stateCompat.getExtras() != null) && stateCompat.getExtras().getBoolean("dle.audio.DLE_PLAYBACK_CALCULATE_PAUSE_DURATION");
        boolean playbackCompleted = (stateCompat.getExtras() != null) && stateCompat.getExtras().getBoolean("dle.audio.DLE_CURRENT_PLAYBACK_COMPLETED");
        boolean pauseAtEndOfPageEnabled = (stateCompat.getExtras() != null) && stateCompat.getExtras().getBoolean("dle.audio.DLE_PAUSE_AT_END_OF_PAGE_ENABLED");
        boolean eopPause = (stateCompat.getExtras() != null) && stateCompat.getExtras().getBoolean("dle.audio.PLAYBACK_STATE_EXTRA_EOP");

        boolean broadcastPlaybackDuration = false;

        if (stateCompat.getState() == PlaybackStateCompat.STATE_PLAYING && playbackCalculatePlayDuration) {
            playStartTime = System.currentTimeMillis() / 1000;
            playEndTime = 0L;
        } else if (stateCompat.getState() == PlaybackStateCompat.STATE_PAUSED && playbackCalculatePauseDuration) {
            playEndTime = System.currentTimeMillis() / 1000;
        } else if (stateCompat.getState() == PlaybackStateCompat.STATE_STOPPED && playbackCompleted && pauseAtEndOfPageEnabled) {
            playEndTime = System.currentTimeMillis() / 1000;
            broadcastPlaybackDuration = true;
        } else if (stateCompat.getState() == PlaybackStateCompat.STATE_STOPPED && eopPause) {
            playEndTime = System.currentTimeMillis() / 1000;
            broadcastPlaybackDuration = true;
        }

        if (broadcastPlaybackDuration) {
            Intent showIntent = new Intent();
            showIntent.setAction("dle.audio.DLE_AUDIO_PAUSE_EVENT_ACTION");
            showIntent.putExtra("dle.audio.DLE_AUDIO_PAUSE_EVENT_DURATION", playEndTime - playStartTime);
            sendBroadcast(showIntent);
        }

        mediaSession.setPlaybackState(stateCompat);
    }

    @Override
    public Long getPlayDuration() {
        if (playEndTime == 0L && playStartTime != 0L) {
            playEndTime = System.currentTimeMillis() / 1000;
        }
        return (playEndTime - playStartTime);
    }

    @Override
    public synchronized void onPlaybackStart() {

        mediaSession.setActive(true);
        delayedStopHandler.removeCallbacksAndMessages(null);

        // On API 26 and later the restart goes through delayedStop on the main looper, which also
        // raises the placeholder notification. Older versions just call startService.
        if (Build.VERSION.SDK_INT >= 26) {
            new Handler(Looper.getMainLooper()).post(() -> delayedStop());
        } else {
            Intent intent = new Intent(getApplicationContext(), DLEAudioService.class);
            startService(intent);
        }
    }

    /**
     * Ignored until a playlist is set. When there is no artwork or the playlist cover changed, the
     * logo is decoded and used for this update, and the loadArtwork callback may replace it.
     */
    @Override
    public synchronized void onMetadataChanged(String id, long positionInMs, PlaybackSpeed playbackSpeed) {
        if (currentPlaylist == null) {
            return;
        }

        if (artwork == null || !TextUtils.equals(artworkUrl, currentPlaylist.value)) {
            artworkUrl = currentPlaylist.value;
            artwork = decodeLogo();
            loadArtwork();
        }

        // Uses the logo or an earlier loaded cover, whichever is current. findTrack gives null
        // when the id is unknown.
        playWithArtwork(artwork, id, positionInMs, playbackSpeed);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 31 and later, setup is skipped when the app is not in the foreground. In that
        // case playbackManager, mediaSession, player and the network callback stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!isAppInForeground(getApplicationContext())) return;
        }
        playbackManager = new PlaybackManager(this, new LocalPlayback(this, true), this);
        mediaSession = new MediaSessionCompat(this, "DLEAudioService");

        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Transport commands sent by play and startPlayback through a MediaController arrive at
        // this callback.
        mediaSession.setCallback(playbackManager.getSessionCallback());
        // Publishing the token lets browser clients connect their MediaController to this session.
        setSessionToken(mediaSession.getSessionToken());

        // An initial playback state is published straight after setup.
        playbackManager.updatePlaybackState(null,null);

        try {
            player = AudioNotificationManager.create(this);
            player.startPlaceholderForeground();
        } catch (Exception e1) {
            // A failure creating the notification manager is broadcast with the error text, the
            // current track URL and the player state. The throw is then posted 500 ms later on the
            // main thread, so the broadcast goes out before the exception surfaces.
            Intent showIntent = new Intent();
            showIntent.setAction("dle.audio.ERROR_EVENT_ACTION");
            showIntent.putExtra("dle.audio.ERROR_EVENT_MESSAGE", e1.toString());
            showIntent.putExtra("dle.audio.ERROR_EVENT_URL", getCurrentTrackUrl());
            showIntent.putExtra("dle.audio.ERROR_EVENT_PLAYER_STATE", Integer.toString(playbackManager.getPlayer().getState()));
            sendBroadcast(showIntent);

            playbackManager.getPlayer().getMetadata();
            new Handler(Looper.getMainLooper()).postDelayed(() -> throwNotificationError(e1), 500);
        }

        // Listen network availability.
        networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        // From API 23 the typed lookup is available; earlier versions use the service-name lookup
        // and a cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager = getSystemService(ConnectivityManager.class);
        } else {
            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        }

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);

                Log.i(TAG, "onAvailable");
                // The flag is read through isNetworkAvailable. The notification and playback state
                // are refreshed so they reflect the new connectivity.
                networkReady = true;

                player.refreshNotification();
                playbackManager.updatePlaybackState(null, null);
            }
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
            }
            @Override
            public void onLost(Network network) {
                super.onLost(network);

                Log.i(TAG, "onLost");
                networkReady = false;

                player.refreshNotification();
                playbackManager.updatePlaybackState(null, null);
            }
        };

        // The callback stays registered until onDestroy unregisters it.
        connectivityManager.requestNetwork(networkRequest, networkCallback);
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        if (startIntent != null) {
            if (TextUtils.equals("dle.audio.CMD_SHUTDOWN", startIntent.getAction())) {
                // A CMD_SHUTDOWN intent arrives through startForegroundService on API 26 and
                // later. The placeholder foreground is therefore raised before shutting down.
                if (this.player != null) this.player.startPlaceholderForeground();
                shutdownInternal();
            } else {
                // Every other intent is handed to the session as a possible media button event.
                MediaButtonReceiver.handleIntent(mediaSession, startIntent);
            }
        }
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    /**
     * Removing the task schedules the same delayed stop check as a playback stop, so the service
     * shuts down unless it is still playing.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e(TAG, "onTaskRemoved");
        delayedStopHandler.removeCallbacksAndMessages(null);
        delayedStopHandler.sendEmptyMessageDelayed(0, 0L);
    }

    public String getCurrentTrackId() {
        return playbackManager.getMediaId();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        // Both values stay null when onCreate returned early, so the checks avoid unregistering a
        // callback that was never set.
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        if (mediaSession != null) {
            mediaSession.release();
        }
        super.onDestroy();
    }

    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        Log.d(TAG, "onGetRoot: " + clientPackageName + ", " + clientUid);
        // Every client gets the same root. The empty result of onLoadChildren means there is
        // nothing to browse, and control happens only through the session.
        return new MediaBrowserServiceCompat.BrowserRoot("dle.audio.ROOT", null);
    }

    @Override
    public void onLoadChildren(String parentMediaId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        Log.d(TAG, "onLoadChildren: " + parentMediaId);
        result.sendResult(Collections.emptyList());
    }

    @Override
    public List<DLEAudioTrack> getTracks() {
        return currentTracks;
    }

    /**
     * Reports the same flag as isNetworkReady, which the network callback maintains.
     */
    @Override
    public boolean isNetworkAvailable() {
        return networkReady;
    }

    public boolean isNetworkReady() {
        return networkReady;
    }

    public TextFields getCurrentPlaylist() { return currentPlaylist; };

    private static void throwNotificationError(Exception e) {
        throw new IllegalStateException("Unable to create notification manager: " + e);
    }


    /**
     * A simple handler that stops the service if playback is not active (playing)
     */
    private static class DelayedStopHandler extends Handler {
        /**
         * The handler holds only a weak reference, so queued messages do not keep a destroyed
         * service reachable.
         */
        private final WeakReference<DLEAudioService> service;

        private DelayedStopHandler(DLEAudioService svc) {
            service = new WeakReference<>(svc);
        }

        @Override
        public void handleMessage(Message msg) {
            DLEAudioService svc = service.get();
            // If the service has been collected or has no player, the message does nothing. Only a
            // player that exists and is not playing leads to shutdownInternal.
            Playback player = (svc != null && svc.playbackManager != null) ? svc.playbackManager.getPlayer() : null;
            if (player != null) {
                if (player.isPlaying()) {
                    Log.d(TAG, "Ignoring delayed stop since the media player is in use.");
                    return;
                }
                Log.d(TAG, "Stopping service with delay handler.");
                svc.shutdownInternal();
            }
        }
    }
}
