/*
 * Loads one local XHTML page with jsoup and either rewrites it for display or pulls data out of
 * it. The constructor parses the file once into doc, and every later method reads or changes that
 * same tree, so call order matters. extractFileResource and extractFileText scan the markup as
 * loaded. parseFilePage replaces iframe, audio and video elements with clickable placeholders
 * whose onclick handlers call BookPageView, rewrites anchors and span handlers, and adds MathJax
 * when MathML is present. parsePage runs parseFilePage on an AsyncTask and caches the HTML in
 * FileCache under the page path without its fragment.
 */
package com.melvivik.android.gutenberg.util;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class BookPageParser {

    private final static String TAG = "BookPageParser";

    /**
     * The parsed page, or null when the file could not be read; in that case the extract methods
     * return empty results.
     */
    private Document doc;
    /**
     * Path of the page, used as the base for relative media sources and as the prefix for
     * fragment-only links. ParseTask overwrites it with the requested URL, fragment included.
     */
    private String pageUri;

    /**
     * Positioned relative so that the absolutely positioned VIDEOBOX_SPAN overlay inside the video
     * placeholder covers exactly this box.
     */
    private static final String OUTER_DIV_STYLE = "position: relative; margin: 20px auto 0; width: 100%; ";

    private static final String PARAGRAPH_STYLE = "text-align: center; border-radius: 0px; margin-top: 15px; margin-bottom: 15px;max-height:100px;max-width:100px; margin-left: auto;margin-right: auto;";

    private static final String TITLE_STYLE = "display: flex; align-items: center;  justify-content: center;flex:1;height:auto; width:auto;";

    private static final String IMAGE_STYLE = "display:block; position: relative; width: 100%; margin: 0 auto";

    /**
     * All four offsets are 0 and z-index is 1, so this span covers the whole video placeholder and
     * draws the centered play icon above the poster image.
     */
    private static final String VIDEOBOX_SPAN = "display: block;position: absolute;top: 0;left: 0; bottom: 0; right: 0; z-index: 1;background: url(file:///android_asset/image_icon_video.png) no-repeat center center;";

    private static final String IFRAME_BACKGROUND_STYLE = "display: flex;align: left; border-radius: 0px; height:200px; width:200px; margin: auto; background:white";

    private static final String IFRAME_STYLE = "display: flex;   justify-content: center;  flex-direction: column; text-align: center;align-item: center; align-self:center;  background-color:white; margin:auto; border-radius:50px; height:100px; width:100px; box-shadow:2px 5px 5px 5px rgba(0, 0, 0, .17)";

    /**
     * May throw IllegalArgumentException from getDocument, while an unreadable file only leaves
     * doc null. Turning off pretty printing keeps the page's own whitespace in toString output,
     * which matters for inline text.
     */
    public BookPageParser(String file, String baseUri) {
        pageUri = file;
        doc = getDocument(file, baseUri);
        if (doc != null)
            doc.outputSettings().prettyPrint(false);
    }

    /**
     * Callback for parsePage; ParseTask only ever invokes the single-string overload, and it does
     * so on the main thread.
     */
    public interface ParseTaskListener {
        void parseFinished(String parsedPage, String pageUri);

        void parseFinished(ArrayList<String> parsedPages, String pageUri);
    }

    /**
     * Receives all collected resources in one list, which may be empty.
     */
    public interface ParseResourceListener {
        void parseResource(List<ResourceItem> resourceItems);
    }

    /**
     * Resolves a media src against the page path. For a local child, the last segment of input is
     * dropped and child is appended, so input "/b/OEBPS/ch1.html" with child "audio/a.mp3" gives
     * "/b/OEBPS/audio/a.mp3". The joined string is escaped with Uri.encode, parsed by
     * java.net.URI, and its decoded path is returned. A remote child such as an http URL comes
     * back unchanged, and a URISyntaxException yields an empty string.
     */
    private String buildPath(String input, String child) {
        String path = "";
        if (isLocalFile(child)) {
            try {
                if (!TextUtils.isEmpty(input) && input.contains(File.separator))
                    input = input.substring(0, input.lastIndexOf(File.separator));
                path = Uri.encode(input + File.separator + child);
                path = new URI(path).normalize().getPath();
            } catch (URISyntaxException e) {
                Log.e(TAG, "constructElementSourceURL: " + e.getMessage());
            }
        } else {
            path = child;
        }
        return path;
    }

    /**
     * Uses the src of the first source element and falls back to the element's own src. With
     * neither, buildPath gets an empty child, which isLocalFile treats as local.
     */
    private String constructElementSourceURL(Element element) {
        ArrayList<Element> sources = element.select("source");
        String src = "";
        if (sources != null && sources.size() > 0) {
            Element source = sources.get(0);
            src = source.attr("src");
        } else {
            Attributes attr = element.attributes();
            if (attr != null && attr.size() > 0 && attr.hasKey("src"))
                src = attr.get("src");
        }
        return buildPath(pageUri, src);
    }

    /**
     * Reports the links that parseAnchorTags treats specially: class ulink, or a class attribute
     * containing the substring lightbox, so "lightbox-gallery" counts too. Anchors with an empty
     * href are skipped.
     */
    private ArrayList<ResourceItem> getAnchorResource(ArrayList<ResourceItem> resourceItems) {
        ArrayList<Element> anchorElements = doc.select("a");
        for (Element anchor : anchorElements) {
            String href = anchor.attr("href");
            if (!TextUtils.isEmpty(href)) {
                if (anchor.hasClass("ulink")) {
                    resourceItems.add(getResourceItem("interactive", href));
                } else if (anchor.attr("class").contains("lightbox")) {
                    resourceItems.add(getResourceItem("interactive", href));
                }
            }
        }
        return resourceItems;
    }

    /**
     * Reports every audio element, with its source resolved through constructElementSourceURL.
     */
    private ArrayList<ResourceItem> getAudioResource(ArrayList<ResourceItem> resourceItems) {
        List<Element> audioElements = doc.select("audio");
        for (Element element : audioElements) {
            String soundSource = constructElementSourceURL(element);
            resourceItems.add(getResourceItem("audio", soundSource));
        }
        return resourceItems;
    }

    /**
     * Rejects any path containing "http", then drops everything up to and including the first
     * colon, so "file:/b/ch1.html" opens "/b/ch1.html". With no colon, indexOf gives -1 and the
     * whole string is used. jsoup's base URI is baseUri when given, otherwise the raw path. Read
     * failures are logged and return null.
     */
    private Document getDocument(String cssFile, String baseUri) {
        Log.d(TAG, "getDocument: input file name: " + cssFile + ", base url: " + baseUri);
        if (cssFile.contains("http")) {
            Log.e(TAG, "Web url's not allowed");
            throw new IllegalArgumentException("Web url's not allowed");
        }

        File file = new File(cssFile.substring(cssFile.indexOf(":") + 1));
        Document doc = null;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            doc = TextUtils.isEmpty(baseUri) ? Jsoup.parse(fis, "UTF-8", cssFile) : Jsoup.parse(fis, "UTF-8", baseUri);
        } catch (IOException ioex) {
            Log.e(TAG, "getDocument: " + ioex.getMessage());
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (Throwable th) {
            }
        }

        return doc;
    }

    /**
     * Builds the same asset string as parseIFrames, so any format change must be made in both
     * places to keep the reported resources matching the click handlers.
     */
    private ArrayList<ResourceItem> getIFramesResource(ArrayList<ResourceItem> resourceItems) {
        List<Element> iframeElements = doc.select("iframe");
        for (Element element : iframeElements) {
            String type = element.attr("class");
            String src = element.attr("src");

            String contentType;
            if (type.contains("gadget") || src.contains("interactive")) {
                contentType = "assessment";
            } else {
                contentType = "embedded content";
            }
            String assetPath = element.attr("src") + "$interactive$contentType:" + contentType;
            String title = TextUtils.isEmpty(element.attr("title")) ? doc.title() : element.attr("title");
            if (!TextUtils.isEmpty(title))
                assetPath = assetPath.concat("$title:" + title);
            resourceItems.add(getResourceItem("interactive", assetPath));
        }
        return resourceItems;
    }

    private ResourceItem getResourceItem(String sourceType, String sourcePath) {
        ResourceItem resourceItem = new ResourceItem();
        resourceItem.sourceType = sourceType;
        resourceItem.sourcePath = sourcePath;
        return resourceItem;
    }

    /**
     * Only videos with a poster are reported, which is the same set parseVideo replaces; a video
     * without a poster is neither reported nor converted.
     */
    private ArrayList<ResourceItem> getVideoResource(ArrayList<ResourceItem> resourceItems) {
        ArrayList<Element> videoElements = doc.select("video");
        for (Element element : videoElements) {
            String thumbnail = element.attr("poster");
            if (!TextUtils.isEmpty(thumbnail)) {
                String videoSource = constructElementSourceURL(element);
                resourceItems.add(getResourceItem("video", videoSource));
            }
        }
        return resourceItems;
    }

    /**
     * Loads the bundled MathJax from the app assets with its SVG output configuration, appended at
     * the end of head.
     */
    private Document addMathJax(Document doc) {
        Element element = doc.createElement("script");
        element.attr("bookType", "text/javascript");
        String path = "file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_SVG-full";
        element.attr("src", path);

        doc.head().appendChild(element);
        return doc;
    }

    private boolean isLocalFile(String input) {
        boolean isLocalFile = true;
        try {
            URL uri = new URL(input);
            isLocalFile = uri.getProtocol().equalsIgnoreCase("file");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return isLocalFile;
    }

    /**
     * Selects math elements under the m namespace prefix; returns true when at least one is found.
     */
    private boolean isMathMLElement() {
        ArrayList<Element> mathElements = doc.select("m|math");
        return mathElements == null || mathElements.size() > 0;
    }

    /**
     * ulink hrefs get the open_external parameters appended. Fragment-only links without class
     * keyword are made absolute to this page, so "#fn1" with pageUri "/b/ch1.html" becomes
     * "/b/ch1.html#fn1". It removes the lightbox class that getAnchorResource looks for, so
     * resource extraction has to run first.
     */
    private Document parseAnchorTags() {
        ArrayList<Element> anchorElements = doc.select("a");
        for (Element element : anchorElements) {
            String ref = element.attr("href");
            if (!TextUtils.isEmpty(ref)) {
                if (element.hasClass("ulink")) {
                    ref = ref + "?open_external=true&readerplus://=true";
                    element.attr("href", ref);
                } else if (!element.hasClass("keyword") && ref.indexOf('#') == 0)
                    element.attr("href", pageUri.trim() + ref.trim());
            }
            // An anchor carrying both the iframe and lightbox classes loses only iframe.
            if (element.hasClass("iframe")) {
                element.removeClass("iframe");
            } else if (element.hasClass("lightbox")) {
                element.removeClass("lightbox");
            }
        }
        return doc;
    }

    /**
     * Each audio element becomes a centered paragraph holding the audio icon, and a click passes
     * the resolved source to BookPageView.onAudioClicked. The original element and its children
     * leave the tree.
     */
    private Document parseAudio() {
        ArrayList<Element> audioElements = doc.select("audio");
        for (Element element : audioElements) {
            if (element.hasClass("ast-audio"))
                return doc;

            String soundSource = constructElementSourceURL(element);

            Element outerDiv = doc.createElement("p");
            outerDiv.attr("style", PARAGRAPH_STYLE);

            Element img = doc.createElement("image");
            img.attr("src", "file:///android_asset/image_icon_audio.png");
            img.attr("style", "vertical-align: middle;");
            String onClick = "BookPageView.onAudioClicked('" + escapeJsString(soundSource) + "');";
            img.attr("onclick", onClick);

            outerDiv.appendChild(img);

            element.replaceWith(outerDiv);
        }
        return doc;
    }

    /**
     * Each iframe is replaced by a white box holding a circular button with an icon, plus a
     * caption when a title is known, so the frame's own content is no longer loaded. Class gadget,
     * or a src mentioning interactive, picks the interactive icon and the assessment type.
     */
    private Document parseIFrames() {
        List<Element> iframeElements = doc.select("iframe");
        for (Element element : iframeElements) {
            Element outerDiv = doc.createElement("div");

            Element Box = doc.createElement("div");
            Box.attr("style", IFRAME_BACKGROUND_STYLE);

            Element Circle = doc.createElement("div");
            Circle.attr("style", IFRAME_STYLE);

            Element img = doc.createElement("image");

            img.attr("style", "align=center; margin-left:32px; margin-top:28px; margin-right:32px; margin-bottom:28px;");

            String type = element.attr("class");
            String src = element.attr("src");

            String contentType;
            if (type.contains("gadget") || src.contains("interactive")) {
                img.attr("src", "file:///android_asset/image_icon_interactive.png");
                contentType = "assessment";
            } else {
                img.attr("src", "file:///android_asset/image_icon_assessment.png");
                contentType = "embedded content";
            }

            // Example: src "q/interactive/1.html" with title "Quiz" gives
            // "q/interactive/1.html$interactive$contentType:assessment$title:Quiz". Without its
            // own title the document title is used, and with neither, no title part and no caption
            // are added.
            String assetPath = element.attr("src") + "$interactive$contentType:" + contentType;
            String title = TextUtils.isEmpty(element.attr("title")) ? doc.title() : element.attr("title");
            if (!TextUtils.isEmpty(title)) {
                assetPath = assetPath.concat("$title:" + title);
            }
            // The trailing return false cancels the click's default action, such as following an
            // enclosing link.
            String onClick = "BookPageView.onInteractiveClicked('" + escapeJsString(assetPath) + "');return false;";
            img.attr("onclick", onClick);

            Circle.appendChild(img);
            Box.appendChild(Circle);
            outerDiv.appendChild(Box);

            if (!TextUtils.isEmpty(title)) {

                Element titletext = doc.createElement("div");
                titletext.attr("style", TITLE_STYLE);
                titletext.appendChild(new TextNode(title));
                outerDiv.appendChild(titletext);
            }
            element.replaceWith(outerDiv);

        }
        return doc;
    }

    /**
     * Every span with a non-empty id inside body gets a click handler that reports that id and the
     * current pageUri.
     */
    private Document parseMediaOverlay() {
        ArrayList<Element> spanElements = doc.body().select("span");
        for (Element element : spanElements) {
            String elementId = element.attr("id");
            if (elementId != null && elementId.length() > 0) {
                String onClick = "BookPageView.onMediaOverlayClicked('" + escapeJsString(elementId) + "','" + escapeJsString(pageUri) + "');";
                element.attr("onclick", onClick);
            }
        }
        return doc;
    }

    /**
     * The replacement div shows the poster with the play overlay on top, and a click anywhere on
     * it sends the resolved video source to BookPageView.onVideoClicked.
     */
    private Document parseVideo() {
        List<Element> videoElements = doc.select("video");
        for (Element element : videoElements) {
            String thumbnail = element.attr("poster");
            if (thumbnail != null && thumbnail.length() > 0) {
                String videoSource = constructElementSourceURL(element);
                Element outerDiv = doc.createElement("div");
                outerDiv.attr("style", OUTER_DIV_STYLE);
                String onClick = "BookPageView.onVideoClicked('" + escapeJsString(videoSource) + "');";
                outerDiv.attr("onclick", onClick);
                if (thumbnail.length() > 0) {
                    Element img = doc.createElement("img");
                    img.attr("src", thumbnail);
                    img.attr("style", IMAGE_STYLE);
                    outerDiv.appendChild(img);
                }
                Element videobox = doc.createElement("span");
                videobox.attr("style", VIDEOBOX_SPAN);
                outerDiv.appendChild(videobox);
                element.replaceWith(outerDiv);
            }
        }
        return doc;
    }

    /**
     * Collects iframes, audio, video and then anchors, in that order, and hands them to the
     * listener synchronously. Nothing is reported when listener is null or the file failed to
     * load. It reads the current tree, so after parseFilePage the replaced iframe, audio and video
     * elements are gone.
     */
    public void extractFileResource(ParseResourceListener listener) {
        if (listener == null) return;
        ArrayList<ResourceItem> resourceItems = new ArrayList<ResourceItem>();
        if (doc != null) {
            resourceItems = getIFramesResource(resourceItems);
            resourceItems = getAudioResource(resourceItems);
            resourceItems = getVideoResource(resourceItems);
            resourceItems = getAnchorResource(resourceItems);
            listener.parseResource(resourceItems);
        }
    }

    /**
     * Reports resources to listener first, then walks the body's text nodes in document order,
     * collapsing whitespace and prefixing each with a space. Once the buffer passes 200 characters
     * it becomes a chunk tagged with the CSS selector of the text's parent element. For example,
     * texts of 150 and 80 characters give 151 and then 232, so one chunk is cut after the second.
     * Leftover text forms a final chunk with an empty selector.
     */
    public ArrayList<PageChunk> extractFileText(ParseResourceListener listener) {
        ArrayList<PageChunk> pageChunks = new ArrayList<PageChunk>();
        if (doc != null) {
            extractFileResource(listener);
            Element body = doc.body();
            if (body != null) {
                NodeVisitor nodeTraversor;
                final StringBuilder accum = new StringBuilder();
                nodeTraversor = (new NodeVisitor() {
                    @Override
                    public void head(Node node, int depth) {
                        if (node instanceof TextNode) {
                            TextNode textNode = (TextNode) node;
                            String text = textNode.text().replaceAll("\\s+", " ").trim();
                            if (!TextUtils.isEmpty(text))
                                accum.append(" " + text);
                            if (accum.length() > 200) {
                                PageChunk chunk = new PageChunk();
                                chunk.content = accum.toString();
                                Node parent = node.parent();
                                if (parent instanceof Element) {
                                    Element element = (Element) parent;
                                    // getCssSelector returns null when jsoup cannot build a
                                    // selector, so chunk.selector may be null.
                                    chunk.selector = getCssSelector(element);
                                }
                                pageChunks.add(chunk);
                                accum.setLength(0);
                            }
                        }
                    }

                    @Override
                    public void tail(Node node, int depth) {

                    }
                });
                NodeTraversor.traverse(nodeTraversor, body);
                if (accum.length() > 0) {
                    PageChunk chunk = new PageChunk();
                    chunk.content = accum.toString();
                    chunk.selector = "";
                    pageChunks.add(chunk);
                }
            }
        }
        return pageChunks;
    }

    public HashMap<String, String> getAnchorTagTitle() {
        HashMap<String, String> anchorTitle = new HashMap<String, String>();
        Iterator<Element> elementIterator = doc.body().select("*").iterator();
        while (elementIterator.hasNext()) {
            Element element = elementIterator.next();
            Elements dataTitleAttribute = element.select("[data-title]");
            anchorTitle.put(dataTitleAttribute.attr("href"), dataTitleAttribute.attr("data-title"));
        }
        return anchorTitle;
    }

    /**
     * iframes, audio and video are replaced first, so their handlers come from the original
     * attributes; anchors and spans are rewritten after that. The spans added by parseVideo have
     * no id, so parseMediaOverlay leaves them alone. Changes doc in place and throws
     * NullPointerException when the file failed to load.
     */
    public String parseFilePage() {

        doc = parseIFrames();
        doc = parseAudio();
        doc = parseVideo();

        doc = parseAnchorTags();
        doc = parseMediaOverlay();

        if (isMathMLElement()) {
            doc = addMathJax(doc);
        }
        return doc.toString();
    }

    /**
     * Does not use doc: it fetches and parses a remote page with jsoup, using a timeout in
     * milliseconds, and returns null on any failure.
     */
    public String parseURLPage(String pageURL, int timeout) {
        try {
            URL webUrl = new URL(pageURL);
            return Jsoup.parse(webUrl, timeout).toString();
        } catch (Exception e) {
            Log.e(TAG, "parseURLPage: " + e.getMessage());
        }
        return null;
    }

    private static String escapeJsString(String value) {
        String input = String.valueOf(value);
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Returns null instead of passing on any exception from jsoup.
     */
    private String getCssSelector(Element element) {
        String cssSelectorString = null;
        try {
            cssSelectorString = element.cssSelector();
        } catch (Exception e) {
        }
        return cssSelectorString;
    }

    /**
     * The cache lookup and parsing run off the main thread; the listener gets the HTML on the main
     * thread, or null if parsing threw.
     */
    public void parsePage(ParseTaskListener parseTaskListener) {
        new ParseTask(parseTaskListener).execute(pageUri);
    }

    /**
     * Checks FileCache before parsing; a cache hit skips parsing entirely and leaves the tree
     * untouched.
     */
    private class ParseTask extends AsyncTask<String, Void, String> {

        private ParseTaskListener listener;
        String url;

        public ParseTask(ParseTaskListener parseTaskListener) {
            listener = parseTaskListener;
        }

        @Override
        protected String doInBackground(String... params) {
            String parsedPage = null;
            try {
                url = params[0];
                // The cache key drops the fragment, so "ch1.html#p3" and "ch1.html" share one
                // entry.
                String key = url.lastIndexOf("#") == -1 ? url : url.substring(0, url.lastIndexOf("#"));
                parsedPage = FileCache.getInstance().readFileFromCache(key);
                if (parsedPage == null) {
                    Log.d("ParseTask", "url not found in cache, parsing file...");
                    // Only pageUri changes here; the tree being parsed is still the one loaded in
                    // the constructor.
                    pageUri = url;
                    parsedPage = parseFilePage();
                    FileCache.getInstance().addFileToCache(key, parsedPage);
                } else {
                    Log.d("ParseTask", "url found in cache");
                }
            } catch (Exception e) {
                Log.e(TAG, "parseURLPage: " + e.getMessage());
                return null;
            }
            return parsedPage;
        }

        @Override
        protected void onPostExecute(String s) {
            if (listener != null) {
                // Reports url with its fragment, not the cache key.
                listener.parseFinished(s, url);
            }

        }
    }
}
