/*
 * Opens a tapped resource item by picking one route: an external delegate, an in-book page link,
 * audio, video, an external app, or the in-app web view. launchResources is the entry point. It
 * validates the remote URL, prefers a downloaded local copy, then branches on launchBrowser and
 * fileType. MIME routing and app lookup fall back to ResourceWebviewActivity when no match is
 * found. On tablets, audio and page links go to a ResourceCallback; on phones they return to the
 * calling activity as a result. One shared instance is reached through getInstance.
 */
package com.dratetia.resource.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import com.dratetia.aquila.common.data.Content
import com.dratetia.resource.R
import com.dratetia.resource.ResourceInterface
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.ui.ResourceVideoPlayerActivity
import com.dratetia.resource.ui.ResourceWebviewActivity
import com.dratetia.resource.ui2.ResourceCallback
import java.io.File

class ResourceItemListener private constructor() {

    private fun getIntentForUrl(context: Context, url: String, mimeType: String?): Intent {
        var intent: Intent

        // Local files must be shared through FileProvider with the read-grant flag so the
        // receiving app can open them; other URLs are viewed directly.
        if (url.startsWith("file://")) {
            intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            var localUrl = url.replace("file:///", "")

            val file = File(localUrl)
            try {
                val uri = FileProvider.getUriForFile(context, context.packageName, file)
                intent.setDataAndType(uri, mimeType)

            } catch (e: Exception) {
                // getUriForFile throws for files outside the provider's configured paths; the
                // empty Intent then goes to openExternalDocument's app query.
                intent = Intent()//if exception occur then return empty intent
                return intent
            }

        } else {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        return intent
    }

    /*
       Checks whether the given url matches the web url pattern.
    */
    private fun isValidUrl(url: String?): Boolean {
        // A null or empty url is matched as an empty string, which WEB_URL does not match, so such
        // input yields false.
        var lowerCaseUrl: String = ""
        if (!url.isNullOrEmpty()) {
            lowerCaseUrl = url.lowercase()
        }
        //Generate pattern from String
        val pattern = Patterns.WEB_URL

        //Create matcher object for url
        val matcher = pattern.matcher(lowerCaseUrl)

        // verify
        return matcher.matches()
    }

    private fun launchAudioResources(
        activity: Activity,
        remoteUrl: String,
        label: String,
        pageNo: String,
        data: Map<String, String>?,
        callback: ResourceCallback?
    ) {

        // The extras carry the audio URL, label and page number to whichever receiver handles this
        // Intent.
        val intent = Intent()
        intent.putExtra("ResType", "ResTypeAudio")
        intent.putExtra("AudioUrl", remoteUrl)
        intent.putExtra("AudioLabel", label)
        intent.putExtra("ResPageNo", pageNo)
        // On a tablet the caller stays open and the callback handles the Intent; on a phone the
        // Intent becomes this activity's result and the activity closes.
        if (isTablet(activity)) {
            callback?.onAudioTapped(intent)
        } else {
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    private fun launchInternalResources(
        activity: Activity,
        pageNo: String,
        callback: ResourceCallback?
    ) {

        // Only the page number is sent; a null page number arrives here already turned into an
        // empty string.
        val intent = Intent()
        intent.putExtra("ResType", "ResInternalLink")
        intent.putExtra("ResPageNo", pageNo)
        if (isTablet(activity)) {
            callback?.onInternalLinkTapped(intent)
        } else {
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    private fun launchBrowserResources(
        context: Context,
        bookId: String,
        label: String,
        url: String,
        mimeType: String
    ) {
        // Any exception from opening the document, such as no activity handling startActivity, is
        // shown as an unsupported-format toast.
        try {
            openExternalDocument(context, bookId, label, url, mimeType)
        } catch (anfe: Exception) {
            Toast.makeText(
                context,
                context.resources.getString(R.string.unsupported_format),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun launchUsingMimeType(context: Context, bookId: String, url: String, label: String) {

        val mime = MimeTypeMap.getSingleton()
        // The extension comes from the URL text: a URL ending in a.pdf gives pdf, which maps to
        // application/pdf and opens externally, while no extension gives no type and the web view.
        val ext = MimeTypeMap.getFileExtensionFromUrl(url)
        val type = mime.getMimeTypeFromExtension(ext)
        if (type == null || type.isEmpty()) {
            showWebResource(context, bookId, label, url)
        } else {
            // HTML stays inside the app, matched without regard to case.
            if (type.equals("text/html", true)) {
                showWebResource(context, bookId, label, url)
            } else {
                openExternalDocument(context, bookId, label, url, type)
            }
        }
    }

    private fun openExternalDocument(
        context: Context,
        bookId: String,
        label: String,
        url: String,
        mimeType: String
    ) {
        var intent = getIntentForUrl(context, url, mimeType)
        // Only starts the Intent when at least one installed activity resolves it; otherwise the
        // URL is shown in the in-app web view.
        val apps = context.packageManager.queryIntentActivities(intent, 0)
        if (apps.size > 0) {
            context.startActivity(intent)
        } else {
            showWebResource(context, bookId, label, url)
        }
    }

    private fun showWebResource(context: Context, bookId: String, label: String, url: String) {
        // Every caller opens the web view with the same fixed extra arguments; only bookId, label
        // and url vary.
        ResourceWebviewActivity.startInstance(
            context,
            "",
            bookId,
            label,
            url,
            1,
            "",
            "externalURL"
        )
    }

    private fun launchVideoResources(
        context: Context,
        remoteUrl: String,
        label: String,
        desc: String,
        data: Map<String, String>? = null
    ) {
        val video_url = remoteUrl.replace("file://", "").replace(" ", "%20")
        val video = Content()
        video.text = desc
        video.label = desc
        video.type = "VIDEO"
        context.startActivity(
            ResourceVideoPlayerActivity.getStartIntent(
                context,
                video_url,
                video,
                "",
                desc,
                data
            )
        )
    }

    /**
     *@ Method for checking the device is whether Tablet mode or not
     */
    private fun isTablet(context: Context): Boolean {
        // The boolean comes from resources, so resource qualifiers decide which value a device
        // gets.
        return context.resources.getBoolean(R.bool.is_tablet)
    }

    internal fun launchResources(
        activity: Activity,
        resourceInfo: Resources?,
        callback: ResourceCallback?
    ) {
        var remoteUrl: String?

        if (resourceInfo != null) {

            //  if delegate is available then delagate click action to implementer
            if (ResourceInterface.getInstance().getResourceItemClickListener() != null) {

                // A registered item click listener takes over completely; none of the routing
                // below runs.
                val resourceItemClickListner =
                    ResourceInterface.getInstance().getResourceItemClickListener()
                resourceItemClickListner?.onItemSelected(activity, resourceInfo)

            } else {
                // The match is case-sensitive, and page links skip the URL check below because
                // they need no URL.
                if (resourceInfo.fileType.isNullOrEmpty().not()
                    && resourceInfo.fileType.equals("internal-link")
                ) {
                    var pageNo = resourceInfo!!.pageNo
                    if (pageNo == null)
                        pageNo = ""

                    launchInternalResources(activity, pageNo, callback)
                    return
                }

                // remoteUrl must be present and valid even when a local copy will be opened
                // instead.
                if (resourceInfo.remoteUrl.isNullOrEmpty() || !isValidUrl(resourceInfo.remoteUrl)) {
                    Toast.makeText(activity, activity.resources.getString(R.string.resource_invalid_url), Toast.LENGTH_SHORT).show()
                    return
                }


                // With both a local path and a download link, a zip download is treated as an
                // unpacked folder.
                if (!resourceInfo.localUrl.isNullOrEmpty() && !resourceInfo.downloadLink.isNullOrEmpty()) {

                    val localUrl = resourceInfo.localUrl;
                    if (resourceInfo.downloadLink != null && resourceInfo.downloadLink!!.endsWith(
                            ".zip",
                            true
                        )
                    ) {
                        val file = File(resourceInfo.remoteUrl);
                        val fileUrl =
                            "${localUrl?.replace("file://", "")}/${file.name}"
                        val isFileExists = File(fileUrl).exists()
                        remoteUrl = if (isFileExists) {
                            resourceInfo.localUrl + "/" + file.name
                        } else {
                            resourceInfo.localUrl + "/index.html"
                        }
                    } else {
                        remoteUrl = resourceInfo.localUrl
                    }
                } else if (!resourceInfo.localUrl.isNullOrEmpty()) {
                    remoteUrl = resourceInfo.localUrl
                } else {
                    remoteUrl = resourceInfo.remoteUrl
                }

                // A local file is routed by MIME type; any other URL goes to an external viewer
                // with text/html as its type.
                if (resourceInfo.launchBrowser == 1) {
                    if (!remoteUrl.isNullOrEmpty() && remoteUrl.startsWith("file://")) {
                        launchUsingMimeType(
                            activity,
                            resourceInfo!!.bookId ?: "",
                            remoteUrl,
                            resourceInfo.label?:""
                        )
                    } else {
                        launchBrowserResources(
                            activity,
                            resourceInfo!!.bookId ?: "",
                            resourceInfo!!.label ?: "",
                            remoteUrl ?: "",
                            "text/html"
                        )
                    }
                } else {
                    // Audio and video are matched without regard to case; every other type is
                    // routed by the URL's MIME type.
                    if (!resourceInfo.fileType.isNullOrEmpty() && resourceInfo.fileType.equals(
                            "audio",
                            true
                        )
                    ) {
                        launchAudioResources(
                            activity,
                            remoteUrl ?: "",
                            resourceInfo!!.label ?: "",
                            resourceInfo!!.pageNo ?: "",
                            data = null,
                            callback = callback
                        )
                    } else if (!resourceInfo.fileType.isNullOrEmpty() && resourceInfo.fileType.equals(
                            "video",
                            true
                        )
                    ) {
                        launchVideoResources(activity, remoteUrl ?: "", label = "", desc = resourceInfo!!.label ?: "", data = null)
                    } else {
                        launchUsingMimeType(
                            context = activity,
                            bookId = resourceInfo!!.bookId ?: "",
                            url = remoteUrl ?: "",
                            label = resourceInfo!!.label ?: ""

                        )
                    }
                }
            }
        }
    }

    companion object {
        @Volatile
        private var instance: ResourceItemListener? = null

        @JvmStatic
        fun getInstance(): ResourceItemListener =
            instance ?: synchronized(this) {
                instance ?: ResourceItemListener().also { instance = it }
            }
    }

}
