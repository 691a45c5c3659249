package com.dratetia.aquila.media.audio;

import android.app.Notification;
import android.app.NotificationChannel;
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

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.aquila.media.R;

import app.media3.Logger2;
import app.model.StringTriple;

public class AudioNotificationReceiver extends BroadcastReceiver {

    private static final String NM = "NotificationManager";
    private static final int NOTIFICATION_ID = 432;
    private static final int REQUEST_CODE = 1000;

    private MediaSessionCompat.Token sessionToken;
    private MediaControllerCompat.TransportControls transportControls;
    private boolean isForeground = false;

    private MediaMetadataCompat metadata;
    private PlaybackStateCompat playbackState;

    private final NotificationManagerCompat notificationManager;
    private AudioService service;

    private final PendingIntent pauseIntent;
    private final PendingIntent playIntent;
    private final PendingIntent previousIntent;
    private final PendingIntent nextIntent;
    private final PendingIntent rewindIntent;
    private final PendingIntent fastForwardIntent;
    private MediaControllerCompat mediaController;

    /**
     * Builds the six button PendingIntents once and binds to the service's current media session.
     * All notifications previously posted by this app are cancelled, so only this player
     * notification remains.
     */
    private AudioNotificationReceiver(AudioService service) throws RemoteException {
        this.service = service;
        updateMediaController();

        String pkg = service.getPackageName();
        // From Android 12 (S), a PendingIntent must declare its mutability. Earlier versions use
        // FLAG_CANCEL_CURRENT, which replaces any existing intent with the same action and request
        // code.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_CANCEL_CURRENT;
        // Every button shares REQUEST_CODE. The intents still stay distinct because their actions
        // differ, and setPackage keeps each broadcast inside this app.
        pauseIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent("com.dratetia.aquila.audio.PAUSE").setPackage(pkg), flags);
        playIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent("com.dratetia.aquila.audio.PLAY").setPackage(pkg), flags);
        previousIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent("com.dratetia.aquila.audio.PREVIOUS").setPackage(pkg), flags);
        nextIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent("com.dratetia.aquila.audio.NEXT").setPackage(pkg), flags);
        rewindIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent("com.dratetia.aquila.audio.REWIND").setPackage(pkg), flags);
        fastForwardIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent("com.dratetia.aquila.audio.FAST_FORWARD").setPackage(pkg), flags);

        notificationManager = NotificationManagerCompat.from(service);
        notificationManager.cancelAll();
    }

    static AudioNotificationReceiver create(AudioService service) throws RemoteException {
        return new AudioNotificationReceiver(service);
    }

    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        // Any state other than playing shows Play, including paused, buffering and stopped.
        if (playbackState.getState() != PlaybackStateCompat.STATE_PLAYING) {
            label = service.getString(R.string.play);
            icon = R.drawable.ic_notification_play_36dp;
            intent = playIntent;
        } else {
            label = service.getString(R.string.pause);
            icon = R.drawable.ic_notification_pause_36dp;
            intent = pauseIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    // Does the main work of updating the notification
    private Notification createNotification() {
        if (metadata == null || playbackState == null) {
            return null;
        }
        Logger2.logDebug(NM, "createNotification: " + playbackState.getState());

        StringTriple playlistDetails = service.getPlaylistMeta();
        String channelId = "";
        if (playlistDetails != null) {
            channelId = playlistDetails.second;
        }
        if(channelId == null)
            channelId = "";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, channelId);

        builder.addAction(R.drawable.exo_controls_previous, service.getString(R.string.a11y_previous_track), previousIntent);
        addPlayPauseAction(builder);
        builder.addAction(R.drawable.exo_controls_next, service.getString(R.string.a11y_next_track), nextIntent);

        String title = null;
        // Only playing and paused produce a subtext; any other state leaves it null.
        switch (playbackState.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                title = service.getString(R.string.audio_notification_now_playing);
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                title = service.getString(R.string.audio_notification_paused);
                break;
        }

        MediaDescriptionCompat description = metadata.getDescription();


        // The indices 0, 1 and 2 refer to the order of the addAction calls above: previous,
        // play/pause, next. Reordering or inserting actions changes which buttons appear in the
        // compact view.
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(0, 1, 2)
                .setMediaSession(sessionToken))
                .setSmallIcon(R.drawable.ic_notification_book_48dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(createContentIntent())
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setSubText(title)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)
                .setUsesChronometer(false);

        updateOngoing(builder);

        Bitmap art = description.getIconBitmap();
        if (art != null) {
            builder.setLargeIcon(art);
        } else {
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so the fallback logo
            // uses half the memory and has no alpha.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            //noinspection deprecation
            options.inDither = true;
            builder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), R.drawable.pearson_logo, options));
        }

        return builder.build();
    }

    // On notification click a SHOW_PLAYER broadcast is sent
    private PendingIntent createContentIntent() {
        String pkg = service.getPackageName();
        Intent openUI = new Intent("com.dratetia.aquila.audio.SHOW_PLAYER");
        openUI.setPackage(pkg);
        if (AudioService.currentPlaylist != null) {
            openUI.putExtra("aquila.audio.PLAYLIST_ID", AudioService.currentPlaylist.first);
        }

        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_CANCEL_CURRENT;
        return PendingIntent.getBroadcast(service, REQUEST_CODE, openUI, flags);
    }

    private void updateOngoing(NotificationCompat.Builder builder) {
        if (playbackState == null) {
            service.stopForeground(true);
            isForeground = false;
        } else {
            // Ongoing only while playing, so a paused notification can be swiped away.
            boolean ongoing = playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
            builder.setOngoing(ongoing);
        }
    }

    /**
     * Fetches the media controller and prepare the transport controls
     */
    private void updateMediaController() throws RemoteException {
        // Rebinds only when the token changed, including from null to a token. The old
        // controller's callback is removed first, so a stale session cannot push updates. The
        // callback is re-registered here only while foreground, because startNotification
        // registers it otherwise.
        MediaSessionCompat.Token freshToken = service.getSessionToken();
        if (
                (sessionToken == null && freshToken != null) ||
                        (sessionToken != null && !sessionToken.equals(freshToken))) {
            if (mediaController != null) {
                mediaController.unregisterCallback(controllerCallback);
            }
            sessionToken = freshToken;
            if (sessionToken != null) {
                mediaController = new MediaControllerCompat(service, sessionToken);
                transportControls = mediaController.getTransportControls();
                if (isForeground) {
                    mediaController.registerCallback(controllerCallback);
                }
            }
        }
    }

    /**
     * Creates the notification channel and starts a placeholder foreground notification
     */
    public synchronized void startForegroundNotification() {
        // From Android 8 (O), startForeground needs a notification on an existing channel. This
        // posts a minimal one under NOTIFICATION_ID until createNotification can build the real
        // one. Below O, or while the real one is in the foreground, it does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isForeground) {

            NotificationChannel notificationChannel = new NotificationChannel("aquila_audio_notification_channel_1", "aquila_audio_media_channel", android.app.NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setSound(null, null);
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification notification = new NotificationCompat.Builder(service, "aquila_audio_notification_channel_1")
                    .setSmallIcon(R.drawable.pearson_logo)
                    .build();
            service.startForeground(NOTIFICATION_ID, notification);

        }
    }

    /**
     * Requires mediaController to be set, which means a session token was found. Metadata and
     * state are read directly because the callback only reports later changes. If either value is
     * null, nothing is registered, and a later call can try again.
     */
    synchronized void startNotification() {
        if (!isForeground) {

            metadata = mediaController.getMetadata();
            playbackState = mediaController.getPlaybackState();

            Notification notification = createNotification();

            if (notification != null) {
                mediaController.registerCallback(controllerCallback);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.dratetia.aquila.audio.NEXT");
                filter.addAction("com.dratetia.aquila.audio.PAUSE");
                filter.addAction("com.dratetia.aquila.audio.PLAY");
                filter.addAction("com.dratetia.aquila.audio.PREVIOUS");
                filter.addAction("com.dratetia.aquila.audio.REWIND");
                filter.addAction("com.dratetia.aquila.audio.FAST_FORWARD");

                // The receiver and callback are registered only once per foreground period,
                // guarded by isForeground. The real notification reuses NOTIFICATION_ID, so it
                // replaces any placeholder.
                ContextCompat.registerReceiver(service, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
                service.startForeground(NOTIFICATION_ID, notification);
                isForeground = true;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Maps the button action onto the session's transport controls. It then rebroadcasts the
        // action with the current track details, restricted to this package. The track number is
        // narrowed from long to int. A local broadcast is sent before the app-wide one.
        try {
            final String action = intent.getAction();
            switch (action) {
                case "com.dratetia.aquila.audio.PAUSE":
                    transportControls.pause();
                    break;
                case "com.dratetia.aquila.audio.PLAY":
                    transportControls.play();
                    break;
                case "com.dratetia.aquila.audio.NEXT":
                    transportControls.skipToNext();
                    break;
                case "com.dratetia.aquila.audio.PREVIOUS":
                    transportControls.skipToPrevious();
                    break;
                case "com.dratetia.aquila.audio.REWIND":
                    transportControls.rewind();
                    break;
                case "com.dratetia.aquila.audio.FAST_FORWARD":
                    transportControls.fastForward();
                    break;
            }

            // send broadcast Intent
            final Intent broadcastIntent = new Intent("com.dratetia.aquila.audio.NOTIFICATION_CONTROL");
            broadcastIntent.setPackage(service.getPackageName());
            broadcastIntent.putExtra("com.dratetia.aquila.audio.extra.METADATA_TRACK_NUMBER",
                    (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER));
            broadcastIntent.putExtra("com.dratetia.aquila.audio.extra.METADATA_ID",
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
            broadcastIntent.putExtra("com.dratetia.aquila.audio.extra.METADATA_TITLE",
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
            broadcastIntent.putExtra("com.dratetia.aquila.audio.extra.ACTION", action);
            Intent broadcastIntent2 = new Intent("com.dratetia.aquila.media.audio.ui.widget.newDesign.NewAudioPlaylistView" + ".Action");
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent2);
            service.sendBroadcast(broadcastIntent);
        } catch (SecurityException e) {
            Logger2.logError("NotificationManager", "SecurityException try-catch onReceive: " + e);
        } catch (Exception e) {
            Logger2.logError("NotificationManager", "try-catch onReceive: " + e);
        }

    }

    synchronized void stopNotification() {
        isForeground = false;
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
        }
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
        // unregisterReceiver throws IllegalArgumentException when this receiver was never
        // registered, for example when startNotification built no notification. The exception is
        // ignored.
        try {
            service.unregisterReceiver(this);
        } catch (Exception ex) {
        }
        service.stopForeground(true);
    }

    private MediaControllerCompat.Callback controllerCallback =
            new MediaControllerCompat.Callback() {

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    AudioNotificationReceiver.this.metadata = metadata;
                    Notification notification = createNotification();
                    if (notification != null) {
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }
                }

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    playbackState = state;
                    // Stopped, none and error leave the foreground state with
                    // stopForeground(false), which keeps the last notification visible. Every
                    // other state reposts it under the same ID.
                    if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
                            state.getState() == PlaybackStateCompat.STATE_NONE ||
                            state.getState() == PlaybackStateCompat.STATE_ERROR) {
                        if (isForeground) {
                            service.stopForeground(false);
                            isForeground = false;
                        }
                    } else {
                        Notification notification = createNotification();
                        if (notification != null) {
                            notificationManager.notify(NOTIFICATION_ID, notification);
                        }
                    }
                }

                @Override
                public void onSessionDestroyed() {
                    try {
                        AudioNotificationReceiver.this.updateMediaController();
                    } catch (RemoteException e) {
                        Logger2.logErrorWithCause(NM, "onSessionDestroyed: couldn't connect to MediaController", e);
                    }
                }
            };
}
