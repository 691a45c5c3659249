/*
 * Builds and keeps up to date the media-control notification of DLEAudioService, and turns taps on
 * its buttons back into media-session commands. A MediaControllerCompat connected to the service's
 * session token feeds metadata and playback-state changes into a callback, which rebuilds the
 * notification under the fixed id 432. Each button fires a package-restricted broadcast that this
 * same object receives once it is registered, and onReceive maps it to the controller's transport
 * controls. startPlaceholderForeground may run first; startForegroundNotification then registers
 * the callback and receiver and enters the foreground, and stop undoes both.
 */
package media.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.melvivik.audiobook.R;
import com.melvivik.audiobook.media.service.DLEAudioService;
import textdata.TextFields;

public class AudioNotificationManager extends BroadcastReceiver {

    /**
     * Posts and cancels every notification of this class, all under id 432, so each rebuild
     * replaces the one already shown.
     */
    private final NotificationManagerCompat notificationManager;

    private DLEAudioService service;

    /**
     * The button intents. They share request code 1000 but carry different actions, so the system
     * keeps them as separate pending intents.
     */
    private final PendingIntent pauseIntent;
    private final PendingIntent playIntent;
    private final PendingIntent previousIntent;
    private final PendingIntent nextIntent;
    private final PendingIntent rewindIntent;
    private final PendingIntent fastForwardIntent;

    /**
     * Last session token seen by updateSession; it is compared with the service's current token to
     * decide whether to reconnect.
     */
    private MediaSessionCompat.Token sessionToken;
    private MediaControllerCompat mediaController;
    private MediaControllerCompat.TransportControls transportControls;

    /**
     * Latest state and metadata, read by buildNotification, which returns null until both are set.
     */
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat metadata;

    /**
     * True only after startForegroundNotification has called startForeground with a real
     * notification; the placeholder does not set it.
     */
    private boolean foreground = false;

    /**
     * Guards against registering this receiver twice; stop resets it.
     */
    private boolean receiverRegistered = false;

    private AudioNotificationManager(DLEAudioService service) throws RemoteException {

        this.service = service;
        // Runs while foreground is still false, so it connects the controller but does not
        // register the callback yet. The callback field already exists here because field
        // initializers run before the constructor body.
        updateSession();

        String pkg = service.getPackageName();

        // From API 31 a pending intent must state its mutability; below that, FLAG_CANCEL_CURRENT
        // replaces any earlier intent with the same action.
        int intentFlags;
        if (Build.VERSION.SDK_INT >= 31) {
            intentFlags = PendingIntent.FLAG_IMMUTABLE;
        } else {
            intentFlags = PendingIntent.FLAG_CANCEL_CURRENT;
        }

        pauseIntent = PendingIntent.getBroadcast(service, 1000,
            new Intent("com.melvivik.audiobook.audio.PAUSE").setPackage(pkg),
            intentFlags);
        playIntent = PendingIntent.getBroadcast(service, 1000,
            new Intent("com.melvivik.audiobook.audio.PLAY").setPackage(pkg),
            intentFlags);
        previousIntent = PendingIntent.getBroadcast(service, 1000,
            new Intent("com.melvivik.audiobook.audio.PREVIOUS").setPackage(pkg),
            intentFlags);
        nextIntent = PendingIntent.getBroadcast(service, 1000,
            new Intent("com.melvivik.audiobook.audio.NEXT").setPackage(pkg),
            intentFlags);
        rewindIntent = PendingIntent.getBroadcast(service, 1000,
            new Intent("com.melvivik.audiobook.audio.REWIND").setPackage(pkg),
            intentFlags);
        fastForwardIntent = PendingIntent.getBroadcast(service, 1000,
            new Intent("com.melvivik.audiobook.audio.FAST_FORWARD").setPackage(pkg),
            intentFlags);

        notificationManager = NotificationManagerCompat.from(service);
        // Clears notifications left by an earlier instance of the service before any new one is
        // posted.
        notificationManager.cancelAll();
    }

    public static AudioNotificationManager create(DLEAudioService service) throws RemoteException {

        return new AudioNotificationManager(service);
    }

    /**
     * Registered only while in the foreground, either by startForegroundNotification or by
     * updateSession after a reconnect.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadataNew) {

            // Stores the new metadata before rebuilding, because buildNotification reads the
            // fields and not its arguments.
            metadata = metadataNew;
            Notification notification = buildNotification();
            if (notification != null) {
                notificationManager.notify(432, notification);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat stateNew) {

            playbackState = stateNew;

            // Leave the foreground when stopped without a track, idle or failed
            if ((stateNew.getState() == PlaybackStateCompat.STATE_STOPPED && (service.getCurrentTrackId() == null)) || (stateNew.getState() == PlaybackStateCompat.STATE_NONE) || (stateNew.getState() == PlaybackStateCompat.STATE_ERROR)) {

                // stopForeground(false) keeps the last notification on screen while letting the
                // service be stopped; nothing is rebuilt on this path.
                if (foreground) {
                    service.stopForeground(false);
                    foreground = false;
                }
            } else {

                Notification notification = buildNotification();
                if (notification != null) {
                    notificationManager.notify(432, notification);
                }
            }
        }

        @Override
        public void onSessionDestroyed() {

            // The old session is gone, so the controller is rebuilt if the service now reports a
            // different token.
            try { updateSession(); } catch (RemoteException e) {
                Log.e("NotificationManager", "onSessionDestroyed: couldn't connect to MediaController", e);
            }
        }
    };

    /**
     * Redraws from the stored state, for example to show the previous and next buttons as disabled
     * after a tap made while the network is not ready.
     */
    public void refreshNotification() {

        Notification notification = buildNotification();
        if (notification != null) {
            notificationManager.notify(432, notification);
        }
    }

    public synchronized void startForegroundNotification() {

        if (!foreground) {

            // Takes a snapshot first, because the callback only reports changes made after it is
            // registered. If either value is still null, no notification is built and nothing is
            // registered or started, so a later call can try again.
            metadata = mediaController.getMetadata();
            playbackState = mediaController.getPlaybackState();

            Notification notification = buildNotification();

            if (notification != null) {

                mediaController.registerCallback(controllerCallback);

                final IntentFilter filter = new IntentFilter();
                filter.addAction("com.melvivik.audiobook.audio.NEXT");
                filter.addAction("com.melvivik.audiobook.audio.PAUSE");
                filter.addAction("com.melvivik.audiobook.audio.PLAY");
                filter.addAction("com.melvivik.audiobook.audio.PREVIOUS");
                filter.addAction("com.melvivik.audiobook.audio.REWIND");
                filter.addAction("com.melvivik.audiobook.audio.FAST_FORWARD");

                if (!receiverRegistered) {
                    ContextCompat.registerReceiver(service, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
                    receiverRegistered = true;
                }

                // Uses id 432 again, so this replaces any placeholder started earlier.
                service.startForeground(432, notification);
                foreground = true;
            }
        }
    }

    /**
     * Receives the media actions broadcast by the pending intents of this notification.
     */

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            final String action = intent.getAction();
            Log.d("NotificationManager", "Received intent with action " + action);

            // A null action makes this switch throw a NullPointerException, which the generic
            // handler below catches and logs.
            switch (action) {

                case "com.melvivik.audiobook.audio.PAUSE":
                    transportControls.pause();
                    break;
                case "com.melvivik.audiobook.audio.PLAY":
                    transportControls.play();
                    break;
                case "com.melvivik.audiobook.audio.NEXT":
                    // A tap is ignored when no next track exists. If the network is not ready, the
                    // notification is only redrawn so its buttons match the current network state.
                    if (service.hasNextTrack()) {

                        if (service.isNetworkReady()) {
                            transportControls.skipToNext();
                        } else {

                            refreshNotification();
                        }
                    }
                    break;
                case "com.melvivik.audiobook.audio.PREVIOUS":
                    if (service.hasPreviousTrack()) {

                        if (service.isNetworkReady()) {
                            transportControls.skipToPrevious();
                        } else {

                            refreshNotification();
                        }
                    }
                    break;
                case "com.melvivik.audiobook.audio.REWIND":
                    transportControls.rewind();
                    break;
                case "com.melvivik.audiobook.audio.FAST_FORWARD":
                    transportControls.fastForward();
                    break;
                default:
                    Log.e("NotificationManager", "Received unknown action: " + action);
            }
        } catch (SecurityException e) {
            Log.e("NotificationManager", "SecurityException try-catch onReceive: " + e);
        } catch (Exception e) {
            Log.e("NotificationManager", "try-catch onReceive: " + e);
        }
    }

    /**
     * Puts an empty notification in the foreground under id 432 before any metadata exists. It
     * does not set foreground, so startForegroundNotification still runs later and replaces it
     * under the same id. Below API 26, or while that real notification is in the foreground, it
     * does nothing.
     */
    public synchronized void startPlaceholderForeground() {

        // The channel is created here because from API 26 a notification must name an existing
        // channel, and startForeground has to be called soon after the service starts even if no
        // metadata exists yet.
        if (Build.VERSION.SDK_INT >= 26 && !foreground) {

            String channelId = "DLE_Audiobook_notification_channel_1";
            String channelName = "DLE Audiobook Media Channel";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(service, channelId).setContentTitle("").setContentText("").build();
            service.startForeground(432, notification);
        }
    }

    /**
     * Also usable for shutdown before startForegroundNotification ever ran; each step tolerates
     * the state not having been set up.
     */
    public synchronized void stop() {

        foreground = false;

        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
        }

        if (notificationManager != null) {
            notificationManager.cancel(432);
        }

        // unregisterReceiver throws if this receiver was never registered; that exception is
        // swallowed so stop can still leave the foreground.
        try {
            receiverRegistered = false;
            service.unregisterReceiver(this);
        } catch (Exception e) {}
        // true removes the notification along with the foreground state.
        service.stopForeground(true);
    }

    private void updateSession() throws RemoteException {
        final MediaSessionCompat.Token newToken = service.getSessionToken();
        // Reconnect the controller only when the session token has changed
        if ((sessionToken == null && newToken != null) || (sessionToken != null && !sessionToken.equals(newToken))) {

            if (mediaController != null) {
                mediaController.unregisterCallback(controllerCallback);
            }
            sessionToken = newToken;

            if (sessionToken != null) {
                mediaController = new MediaControllerCompat(service, sessionToken);
                transportControls = mediaController.getTransportControls();
                // Reattaches the callback after a reconnect only when in the foreground, matching
                // what startForegroundNotification would have done.
                if (foreground) {
                    mediaController.registerCallback(controllerCallback);
                }
            }
        }
    }

    private Notification buildNotification() {

        // Both callbacks and startForegroundNotification treat null as nothing to post.
        if (metadata == null || playbackState == null) {
            return null;
        }

        Log.d("NotificationManager", "createNotification: " + playbackState.getState());

        // Get playlist hint (if available) and use as the notification channel

        TextFields playlist = service.getCurrentPlaylist();
        String channelId = null;

        // With no playlist or a null hint, the media channel of the placeholder is used.
        if (playlist != null) {
            // The playlist hint is passed to the builder unchanged as the channel id; only the
            // fallback channel is created here.
            channelId = playlist.hint;
        }
        if (channelId == null) {
            channelId = "DLE_Audiobook_notification_channel_1";
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel(channelId, "DLE Audiobook Media Channel", NotificationManager.IMPORTANCE_DEFAULT);
                ((NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            }
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(service, channelId);

        // Add actions to notification

        if (!service.isNetworkReady()) {
            builder.addAction(R.drawable.ic_audiobook_exo_controls_previous_disabled, service.getString(R.string.a11y_audiobook_previous_track), previousIntent);
        } else if (service.hasPreviousTrack()) {
            builder.addAction(R.drawable.exo_controls_previous, service.getString(R.string.a11y_audiobook_previous_track), previousIntent);
        } else {
            builder.addAction(R.drawable.ic_audiobook_exo_controls_previous_disabled, service.getString(R.string.a11y_audiobook_previous_track), previousIntent);
        }

        addPlayPauseAction(builder);

        if (!service.isNetworkReady()) {
            builder.addAction(R.drawable.ic_audiobook_exo_controls_next_disabled, service.getString(R.string.a11y_audiobook_next_track), nextIntent);
        } else if (service.hasNextTrack()) {
            builder.addAction(R.drawable.exo_controls_next, service.getString(R.string.a11y_audiobook_next_track), nextIntent);
        } else {
            builder.addAction(R.drawable.ic_audiobook_exo_controls_next_disabled, service.getString(R.string.a11y_audiobook_next_track), nextIntent);
        }

        // Apply the media style template

        String notificationSubText = null;
        // Any state other than playing or paused leaves the sub text null, so no status line is
        // shown.
        switch (playbackState.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                notificationSubText = service.getString(R.string.audiobook_notification_now_playing);
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                notificationSubText = service.getString(R.string.audiobook_notification_paused);
                break;
        }

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
            .setShowActionsInCompactView(0, 1, 2).setMediaSession(sessionToken);

        final MediaDescriptionCompat description = metadata.getDescription();
        // The media session token lets the system link this notification to the session's
        // controls. setShowWhen(false) hides the timestamp even though setWhen sets it.
        builder.setStyle(mediaStyle)
            .setSmallIcon(R.drawable.ic_audiobook_notification_book_48dp)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(createContentIntent())
            .setContentTitle(description.getTitle())
            .setContentText(description.getSubtitle())
            .setSubText(notificationSubText)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(false)
            .setUsesChronometer(false);

        // Must run after the builder is set up and before build, since it only sets the ongoing
        // flag.
        updateOngoing(builder);

        if (description.getIconBitmap() != null) {
            builder.setLargeIcon(description.getIconBitmap());
        } else {

            // Without artwork in the metadata, a bundled logo is decoded in RGB_565, which takes
            // two bytes per pixel instead of four and drops alpha; dithering softens the reduced
            // colour depth.
            final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = false;
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmapOptions.inDither = true;
            final Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.ic_audiobook_pearson_logo, bitmapOptions);
            builder.setLargeIcon(bitmap);
        }

        return builder.build();
    }

    private void addPlayPauseAction(NotificationCompat.Builder builder) {

        final String label;
        final int icon;
        final PendingIntent intent;
        // Only STATE_PLAYING shows pause. Buffering, stopped and every other state show play.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = service.getString(R.string.pause);
            icon = R.drawable.ic_audiobook_notification_pause_36dp;
            intent = pauseIntent;
        } else {
            label = service.getString(R.string.play);

            if (service.isNetworkReady()) {
                icon = R.drawable.ic_audiobook_notification_play_36dp;
                intent = playIntent;
            } else {
                icon = R.drawable.ic_audiobook_notification_play_disable_36dp;
                // A null intent keeps the disabled play button visible, but tapping it does
                // nothing.
                intent = null;
            }
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    /**
     * Opening the player is a broadcast to this package, not an activity start. Below API 31, each
     * rebuild cancels the previous content intent, because it shares request code 1000 and the
     * SHOW_PLAYER action.
     */
    private PendingIntent createContentIntent() {

        final String openUI = "com.melvivik.audiobook.audio.SHOW_PLAYER";
        final Intent openUIIntent = new Intent(openUI);

        String pkg = service.getPackageName();
        openUIIntent.setPackage(pkg);

        // Passing the playlist id to the intent in case it is needed.

        TextFields playlist = DLEAudioService.currentPlaylist;

        if (playlist != null) {
            openUIIntent.putExtra("dle.audio.PLAYLIST_ID", playlist.label);
        }

        int intentFlags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;

        return PendingIntent.getBroadcast(
            service, 1000,
            openUIIntent, intentFlags);

    }

    private void updateOngoing(NotificationCompat.Builder builder) {

        if (playbackState == null) {
            service.stopForeground(true);
            foreground = false;
        } else {
            // Marking the notification ongoing only while playing lets the user dismiss it once
            // playback is paused or in any other state.
            builder.setOngoing(playbackState.getState() == PlaybackStateCompat.STATE_PLAYING);
        }
    }
}
