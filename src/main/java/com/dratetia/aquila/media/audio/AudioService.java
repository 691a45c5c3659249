/*
 * Runs audio playback as a media browser service, keeping the playlist in static fields that
 * startPlayback fills before it asks the activity's MediaController to play a media id. A
 * PlaybackManager drives the player and calls back through Callback2 to publish state and metadata
 * on a MediaSessionCompat and to control the notification. A DelayedStopHandler releases the
 * service when a queued message fires while the player is not playing. onStartCommand arms it for
 * 300000 ms, onStopService arms it with no delay, and play or pause cancels it. release clears the
 * shared static state, recycles the artwork and stops the service, while the browse tree it offers
 * is always empty.
 */
package com.dratetia.aquila.media.audio;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import app.media3.Logger2;
import app.model.StringTriple;
import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.media.R;
import playback.PlaybackSpeed;
import listener2.LocalPlayback;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AudioService extends MediaBrowserServiceCompat implements PlaybackManager.Callback2 {

	/**
	 * Shared playlist metadata: first is the playlist id written into the metadata, and third is
	 * the artwork image source. It is null after release.
	 */
	static StringTriple currentPlaylist;
	/**
	 * Queue returned by getQueue and searched by findTrack. It is set by startPlayback or
	 * setCurrentTracks and cleared by release.
	 */
	static List<Track> currentTracks;
	/**
	 * Holds the decoded default artwork until the asynchronous load replaces it. release recycles
	 * it, so it must not be used after release.
	 */
	private Bitmap artwork;

	private PlaybackManager playback;
	private MediaSessionCompat session;
	private AudioNotificationReceiver notifications;

	private DelayedStopHandler stopHandler = new DelayedStopHandler(this);

	/**
	 * Keeps only a weak reference, so a queued stop message does not keep the service reachable.
	 * If the service is gone, the message does nothing.
	 */
	private static class DelayedStopHandler extends Handler {
		private final WeakReference<AudioService> serviceRef;

		private DelayedStopHandler(AudioService service) {
			serviceRef = new WeakReference<>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			AudioService service = serviceRef.get();
			AudioPlayer player = null;
			if (service != null && getPlayback(service) != null) {
				player = getPlayback(service).getPlaybackInstance();
			}

			// With no service, playback manager or player, the message is dropped and nothing is
			// released.
			if (player != null) {
				// Check if we're playing. If we are, don't kill the service just yet.
				if (player.isPlaying()) {
					Logger2.logDebug("AudioService", "Ignoring delayed stop since the media player is in use.");
					return;
				}
				Logger2.logDebug("AudioService", "Stopping service with delay handler.");
				stopFromHandler(service);
			}
		}
	}

	/**
	 * Skips loading when the source is null or empty. onSessionUpdated assigns the default bitmap
	 * right after this call, so only a callback that arrives later replaces that default.
	 */
	private void loadArtwork() {
		String image = currentPlaylist.third;
		if (image != null && !image.equalsIgnoreCase("")) {
			ImageLoader.loadBitmap(getApplicationContext(), currentPlaylist.third, 100, new ImageLoader.BitmapCallback() {
				@Override public void onBitmapLoaded(Bitmap bitmap) {
					artwork = bitmap;
				}
			});
		}
	}

	/**
	 * RGB_565 uses two bytes per pixel instead of four, and inDither softens the banding that the
	 * reduced colour depth causes.
	 */
	private Bitmap decodeDefaultArtwork() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		return BitmapFactory.decodeResource(getResources(), R.drawable.pearson_logo, options);
	}

	/**
	 * Works because Track.equals compares only ids, so a probe built with withId matches the full
	 * track. For example, id "b" in queue [a, b] gives index 1 and returns the second track. It
	 * returns null when the queue is null or the id is absent.
	 */
	private Track findTrack(String id) {
		List<Track> playlist = getQueue();
		Track track = null;
		if (playlist != null) {
			int index = playlist.indexOf(Track.withId(id));
			if (index >= 0) {
				track = playlist.get(index);
			}
		}
		return track;
	}

	/**
	 * Runs on the main looper on API 26+. A foreground start must be followed by a foreground
	 * notification, which is posted right after the start unless the player's is already shown.
	 */
	private void stopIfIdle() {
		Context context = getApplicationContext();
		startForegroundService(new Intent(context, AudioService.class));
		notifications.startForegroundNotification();
		// Logs when the player is playing, paused or buffering. In every case the method returns
		// without stopping anything.
		AudioPlayer player = (playback != null) ? playback.getPlaybackInstance() : null;
		if (player != null) {
			if (player.getPlaybackState() == PlaybackStateCompat.STATE_PLAYING ||
				player.getPlaybackState() == PlaybackStateCompat.STATE_PAUSED ||
				player.getPlaybackState() == PlaybackStateCompat.STATE_BUFFERING) {
				Logger2.logError("AudioService", "Ignoring delayed stop since the media player is in use.");
			}
		}
	}

	/**
	 * Sends the shutdown action, which onStartCommand turns into release. From API 26 the
	 * foreground start variant is used because a plain startService can be refused while the app
	 * is in the background.
	 */
	public static void shutdown(Context context) {
		Intent shutdown = new Intent(context, AudioService.class);
		shutdown.setAction("aquila.audio.CMD_SHUTDOWN");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(shutdown);
		}
		else {
			context.startService(shutdown);
		}
	}

	/**
	 * Stops playback and the notification, then cancels any pending stop message, so the handler
	 * cannot run release a second time. The session is only deactivated here; onDestroy releases
	 * it.
	 */
	private void release() {
		if (playback != null){
			playback.stop();
		}
		if (notifications != null) {
			notifications.stopNotification();
		}
		if (stopHandler != null) {
			stopHandler.removeCallbacksAndMessages(null);
		}
		currentTracks = null;
		currentPlaylist = null;
		if (artwork != null) {
			artwork.recycle();
			artwork = null;
		}
		if (session != null) {
			session.setActive(false);
			session.setCallback(null);
		}
		stopForeground(true);
		stopSelf();
	}

	/**
	 * Returns without doing anything if the tracks are null or empty, if meta or its first value
	 * is empty, or if the activity has no MediaController. The static fields are set before
	 * playFromMediaId so that the playback side can read the queue. For example, trackId "" with
	 * startAt -500 plays the first track from position 0.
	 */
	public static void startPlayback(Activity activity, List<Track> tracks, StringTriple meta, String trackId, long startAt) {
		// Invalid content, just bail.
		if (tracks == null || tracks.isEmpty() || meta == null || TextUtils.isEmpty(meta.first)) {
			Logger2.logError("AudioService", "Invalid playlist/meta. Aborting.");
			return;
		}
		MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
		// Not controlled by a MediaController.
		if (controller == null) {
			Logger2.logDebug("AudioService", "No MediaController attached to the Activity. Aborting.");
			return;
		}

		currentPlaylist = meta;
		currentTracks = tracks;
		// Just get the first track if track id is missing.
		if (TextUtils.isEmpty(trackId)) {
			trackId = tracks.get(0).id();
		}
		Bundle extras = new Bundle();
		// Don't go negative.
		extras.putLong("aquila.audio.START_POSITION", Math.max(0L, startAt));
		controller.getTransportControls().playFromMediaId(trackId, extras);
	}

	private void updateMetadata(Bitmap artwork, String trackId, long duration, PlaybackSpeed speed) {
		// findTrack may return null, and the helper then leaves the session metadata unchanged.
		Track current = findTrack(trackId);
		MediaMetadataHelper.updateSessionMetadata(getApplicationContext(), artwork, current, currentPlaylist, duration, speed, session);
	}

	@Override
	public List<Track> getQueue() {
		return currentTracks;
	}

	@Override
	public void onPlaybackStateUpdated(PlaybackStateCompat newState) {
		session.setPlaybackState(newState);
	}

	@Override public void onStartPlayback() {
		notifications.startNotification();
	}

	/**
	 * Replaces any pending stop with one due immediately. The handler then releases the service on
	 * its next pass unless the player is playing.
	 */
	@Override public synchronized void onStopService() {
		Logger2.logError("AudioService", "onPlaybackStop");
		session.setActive(false);
		stopHandler.removeCallbacksAndMessages(null);
		stopHandler.sendEmptyMessageDelayed(0, 0L);
	}

	/**
	 * Only cancels the pending stop, so a paused service stays alive until the next start command
	 * or stop callback queues another message.
	 */
	@Override public synchronized void onPausePlayback() {
		stopHandler.removeCallbacksAndMessages(null);
	}

	@Override public synchronized void onPlayStarted() {
		session.setActive(true);
		stopHandler.removeCallbacksAndMessages(null);

		// The service is started explicitly so that it keeps running after the
		// bound client disconnects.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Going to the foreground is posted to the main looper.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(this::stopIfIdle);
		}
		else {
			startService(new Intent(getApplicationContext(), AudioService.class));
		}
	}

	@Override
	public synchronized void onSessionUpdated(String trackId, long duration, PlaybackSpeed speed) {
		// With no playlist (before startPlayback or after release) there is no metadata to
		// publish.
		if (currentPlaylist == null) {
			return;
		}
		// Artwork is loaded and decoded only once per playlist, because release resets it to null.
		if (artwork == null) {
			loadArtwork();
			artwork = decodeDefaultArtwork();
		}
		updateMetadata(artwork, trackId, duration, speed);
	}

	public StringTriple getPlaylistMeta() {
		return currentPlaylist;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.playback = new PlaybackManager(this, new LocalPlayback(this, true), this);
		this.session = new MediaSessionCompat(this, "AudioService");
		this.session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
			MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
		this.session.setActive(true);
		this.session.setCallback(playback.getMediaSessionCallback());
		this.setSessionToken(session.getSessionToken());
		playback.updatePlaybackState(null, null);
		try {
			notifications = AudioNotificationReceiver.create(this);
			notifications.startForegroundNotification();
		}
		catch (Exception e) {
			throw new IllegalStateException("Unable to create notification manager");
		}
	}

	@Override
	public void onDestroy() {
		Logger2.logError("AudioService", "onDestroy");
		if (session != null) {
			session.release();
		}
		super.onDestroy();
	}

	@Override
	public BrowserRoot onGetRoot(String s, int i, Bundle bundle) {
		return new BrowserRoot("aquila.audio.ROOT", null);
	}

	@Override
	public void onLoadChildren(String s, Result<List<MediaBrowserCompat.MediaItem>> result) {
		result.sendResult(Collections.emptyList());
	}

	@Override
	public int onStartCommand(Intent startIntent, int flags, int startId) {
		if (startIntent != null) {
			String action = startIntent.getAction();
			if (TextUtils.equals("aquila.audio.CMD_SHUTDOWN", action)) {
				release();
				notifications.startForegroundNotification();
			}
			else {
				MediaButtonReceiver.handleIntent(session, startIntent);
			}
		}
		// Reset the delay handler to enqueue a message to stop the service if
		// nothing is played.
		stopHandler.removeCallbacksAndMessages(null);
		stopHandler.sendEmptyMessageDelayed(0, 300000L);
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Logger2.logError("AudioService", "onTaskRemoved");
		onStopService();
	}

	/**
	 * These static accessors let DelayedStopHandler reach the service's private playback and
	 * release.
	 */
	static PlaybackManager getPlayback(AudioService service) {
		return service.playback;
	}

	static void setArtwork(AudioService service, Bitmap bitmap) {
		service.artwork = bitmap;
	}

	static void stopFromHandler(AudioService service) {
		service.release();
	}

	static public StringTriple getCurrentPlaylist() { return currentPlaylist; }

	/**
	 * Replaces the queue without touching the playlist metadata.
	 */
	public static void setCurrentTracks(LinkedList<Track> trackList) {
		currentTracks = trackList;
	}
}
