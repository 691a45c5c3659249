/*
 * Builds the launch intent for a video player and chooses its source type from the URL. A URL with
 * an extractable YouTube id gets a YouTubeSource. A URL ending in .mp4 or .m4v, or containing a
 * fixed host substring, gets an ExtractorSource. Any other URL gets an HlsSource, along with the
 * thumbnail geometry and request headers. With a null URL the intent carries no extras.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.media.gallery.data.AudioDescription;
import com.dratetia.aquila.media.gallery.data.Transcript;
import com.dratetia.aquila.media.video.VideoPlayerActivity;
import com.dratetia.aquila.media.video.source.ExtractorSource;
import com.dratetia.aquila.media.video.source.HlsSource;
import com.dratetia.aquila.media.video.source.YouTubeSource;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import app.media3.MediaHelper;

public class CiteVideoPlayerActivity extends VideoPlayerActivity {

  public static Intent createIntent(Context context,
      String videoUrl,
      final Content content,
      String thumbnailUrl,
      Map<String, String> srcHeaders,
      long thumbnailLeft,
      long thumbnailTop,
      long thumbnailWidth,
      long thumbnailHeight,
      ArrayList<AudioDescription> description,
      ArrayList<Transcript> transcripts,
      VideoChapter videoChecks,
      boolean useAllCookie,
      boolean previewFirstFrame) {
    Intent intent = new Intent(context, CiteVideoPlayerActivity.class);
    if (videoUrl != null) {
      String videoId = MediaHelper.extractYoutubeVideoId(videoUrl);
      boolean isYoutubeId = !TextUtils.isEmpty(videoId);
     // True means a progressive file and selects ExtractorSource. The pattern must match the whole
     // URL with no whitespace and ignores case in the extension: "a/b.MP4" matches, but
     // "a/b.mp4?t=1" does not because of the trailing query, so it falls through to HlsSource.
     boolean isM3u8 =
         Pattern.compile("([^\\s]+(\\.(?i)(m4v|mp4))$)").matcher(videoUrl).matches() || videoUrl
              .contains("link.theplatform.com");
      // Thumbnail values are passed as height, left, top, width, and the source constructors
      // depend on that order; for HLS, the URL is parsed as-is when useAllCookie is set and
      // otherwise built through buildM3u8UriFromString.
      intent.putExtra("VideoPlayerActivity.SOURCE", isYoutubeId ?
          new YouTubeSource(videoId, content,MediaHelper.parseUri(videoUrl)) :
          isM3u8
              ? new ExtractorSource("nonYoutubeVideoId",content, MediaHelper.parseUri(videoUrl), null, thumbnailHeight,
              thumbnailLeft,
              thumbnailTop, thumbnailWidth, srcHeaders)
              : new HlsSource("nonYoutubeVideoId",content,
                  useAllCookie ? MediaHelper.parseUri(videoUrl) : MediaHelper.buildM3u8UriFromString(videoUrl), thumbnailHeight,
                  thumbnailLeft, thumbnailTop, thumbnailWidth, srcHeaders));
      intent.putExtra("VideoPlayerActivity.THUMBNAIL_URL", thumbnailUrl);
      // The player is always told to finish when playback completes.
      intent.putExtra("VideoPlayerActivity.FINISH_ON_COMPLETION", true);
      intent.putExtra("VideoPlayerActivity.AUDIO_DESCRIPTION", description);
      intent.putExtra("VideoPlayerActivity.AUDIO_TRANSCRIPT", transcripts);
      intent.putExtra("VideoPlayerActivity.VIDEO_CHECK", videoChecks);
      intent.putExtra("VideoPlayerActivity.ACCEPT_ALL_COOKIES", useAllCookie);
      intent.putExtra("VideoPlayerActivity.PREVIEW_THUMBNAIL", previewFirstFrame);
    }

    return intent;
  }
}
