/*
 * Builds an Epub model from an EPUB that has already been unpacked into a folder. It reads
 * META-INF/container.xml to find the package document and deserializes it. It gathers each SMIL
 * media overlay from the manifest into a map keyed by manifest id, then walks the spine and adds a
 * Page for each linear page item. It builds the table of contents from the EPUB 3 nav document
 * when that document can be parsed, otherwise from the NCX file named by the spine, and records
 * one page label per page. Every resolved path is checked against the extracted folder before it
 * is read, and parse can run on an AsyncTask that hands the result to a callback.
 */
package com.melvivik.vegareader.extractor.epub;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.melvivik.android.gutenberg.epub.model.Container;
import com.melvivik.android.gutenberg.epub.model.Item;
import com.melvivik.android.gutenberg.epub.model.Itemref;
import com.melvivik.android.gutenberg.epub.model.MetaData;
import com.melvivik.android.gutenberg.epub.model.MoAudio;
import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.epub.model.MoSequence;
import com.melvivik.android.gutenberg.epub.model.MoText;
import com.melvivik.android.gutenberg.epub.model.NCXDoc;
import com.melvivik.android.gutenberg.epub.model.Package;
import com.melvivik.android.gutenberg.model.Epub;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.TOCItem;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.util.PSJSON;
import com.melvivik.android.gutenberg.util.PSXML;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Has no per-book fields beyond constants, so each parse call builds its state in local variables
 * and in the Epub it returns.
 */
public class EpubParser {
	//
	// configurable options
	//
	private static final boolean ignoreCover = false;

	// constants
	private static final String MO_ACTIVE_CLASS = "media:active-class";
	private static final String COVER_IMAGE = "cover-image";
	private static final String COVER = "cover";
	/**
	 * Both paths are appended straight onto the extracted folder path, so they begin with a slash.
	 */
	private static final String EPUB_CONTAINER_XML_PATH = "/META-INF/container.xml";
	private static final String EPUB_CUSTOM_JSON_PATH = "/META-INF/custom.json";

	/**
	 * relativePath is the nav document's manifest href; fullPath stays null when that href is
	 * empty or resolves outside the extracted folder.
	 */
	private class XHTMLTocFileData {
		String relativePath;
		String fullPath;
	}

	/**
	 * Returns null for any package, so isCoverPage is always false and the NCX walk gets a null id
	 * to skip, which matches no nav point.
	 */
	private String getCoverId(com.melvivik.android.gutenberg.epub.model.Package packageResource) {
		return null;
	}

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved first; adding the
	 * separator stops "/data/book2" from counting as inside "/data/book". An IOException counts as
	 * outside.
	 */
	private static boolean isInsideFolder(String filePath, String folderPath) {
		try {
			String base = new File(folderPath).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean isCoverPage(String id, String coverId) {
		if (coverId != null && id.equals(coverId)) {
			return true;
		}
		return false;
	}

	/**
	 * Resolves the SMIL href against the package document's folder and refuses files that land
	 * outside the extracted folder. It returns null when the file is outside or can't be parsed,
	 * otherwise one MoPar per par element.
	 */
	private ArrayList<MoPar> getMediaOverlayList(String url, String opfInternalPath, String extractedFolderPath) {
		String htmlMediaOverlay = fixHrefToFullPath(url, opfInternalPath, extractedFolderPath);
		if (!isInsideFolder(htmlMediaOverlay.substring("file://".length()), extractedFolderPath)) {
			return null;
		}
		Document doc = getDocument(htmlMediaOverlay);
		if (doc == null) {
			return null;
		}

		ArrayList<MoPar> moParArrayList = new ArrayList<>();

		// select matches par elements at any depth, so a nested par is listed on its own as well
		// as being read by its parent below.
		ArrayList<Element> moList = doc.select("par");

		for (Element moElement : moList) {
			MoPar moObj = new MoPar();
			moObj.setId(getMOAttributeValue(moElement, "id"));
			moObj.setType(getMOAttributeValue(moElement, "epub:type"));
			for (Element nodeElement : moElement.children()) {
				if (nodeElement != null) {

					// Text fragment identifier in the XHTML document
					if (!TextUtils.isEmpty(nodeElement.nodeName()) && nodeElement.nodeName().equals("par")) {
						moObj.setId(getMOAttributeValue(nodeElement, "id"));
						moObj.setType(getMOAttributeValue(nodeElement, "epub:type"));
					}

					// Path to the audio file
					if (!TextUtils.isEmpty(nodeElement.nodeName()) && nodeElement.nodeName().equals("audio")) {
						MoAudio moAudio = new MoAudio();
						moAudio.setClipBegin(getMOAttributeValue(nodeElement, "clipBegin"));
						moAudio.setClipEnd(getMOAttributeValue(nodeElement, "clipEnd"));
						// The audio src is resolved against the SMIL file's folder; a missing src
						// gives an empty string.
						moAudio.setSrc(nodeElement.hasAttr("src") ? buildMOAudioPath(htmlMediaOverlay, nodeElement.attr("src")) : "");
						moObj.setAudio(moAudio);
					}

					// Path to the XHTML document and fragment identifier
					if (!TextUtils.isEmpty(nodeElement.nodeName()) && nodeElement.nodeName().equals("text")) {
						MoText moText = new MoText();
						// The text src is stored as written in the SMIL file, without resolving
						// it.
						moText.setSrc(getMOAttributeValue(nodeElement, "src"));
						moObj.setText(moText);
					}
				}
			}

			// Only the direct parent is checked, so a par under body or under another par gets no
			// sequence.
			Element sequenceElement = moElement.parent();
			if (sequenceElement != null && !TextUtils.isEmpty(sequenceElement.nodeName()) && sequenceElement.nodeName().equals("seq")) {
				MoSequence moSequence = new MoSequence();
				moSequence.setId(getMOAttributeValue(sequenceElement, "id"));
				moSequence.setTextRef(getMOAttributeValue(sequenceElement, "epub:textref"));
				moSequence.setType(getMOAttributeValue(sequenceElement, "epub:type"));
				moObj.setSequence(moSequence);
			}

			moParArrayList.add(moObj);
		}

		return moParArrayList;
	}

	/**
	 * Returns null for an empty id, a null or empty map, or an id with no loaded overlay.
	 */
	private ArrayList<MoPar> getMediaOverlayForPage(String mediaoverlay, HashMap<String, ArrayList<MoPar>> map) {
		if (!TextUtils.isEmpty(mediaoverlay) && map != null && map.size() != 0) {
			if (map.containsKey(mediaoverlay)) {
				return map.get(mediaoverlay);
			}
			return null;
		}
		return null;
	}

	/**
	 * A missing attribute gives "" rather than null.
	 */
	private String getMOAttributeValue(Element nodeElement, String attrValue) {
		if (nodeElement.hasAttr(attrValue)) {
			return nodeElement.attr(attrValue);
		}
		return "";
	}

	/**
	 * The first meta whose property equals media:active-class wins; the result is null when there
	 * is none.
	 */
	private String getMOActiveClass(Package packageResource) {
		String activeClass = null;
		if (packageResource == null) {
			return null;
		}
		if (packageResource.metadata.metas != null && packageResource.metadata.metas.size() > 0) {
			for (MetaData.Meta meta : packageResource.metadata.metas) {
				if (!TextUtils.isEmpty(meta.property) && meta.property.equals(EpubParser.MO_ACTIVE_CLASS)) {
					activeClass = meta.meta;
					break;
				}
			}
		}
		return activeClass;
	}

	private String fixHrefToFullPath(String url, String contentFile, String extractedFolderPath) {
		String separator = File.separator;
		String path = null;
		int index = contentFile.lastIndexOf(separator);
		if(index >= 0) {
			path = contentFile.substring(0, index);
		}

		return new StringBuilder()
		.append("file://")
		.append(extractedFolderPath)
		.append(path != null ? separator + path : "")
		.append(separator)
		.append(url).toString();
	}

	/**
	 * Web URLs come back unchanged. Otherwise it joins the folder, the package document's folder,
	 * the TOC file's folder and the href. For example, "../Text/ch1.xhtml#s2" with
	 * "OEBPS/content.opf" and "nav/toc.xhtml" becomes "/data/book/OEBPS/Text/ch1.xhtml": getPath
	 * drops both the scheme and the fragment.
	 */
	private String fixHrefToFullTOCPath(String url, String path, String tocContentFile, String extractedFolderPath) {
		if (android.util.Patterns.WEB_URL.matcher(url).matches()) {
			return url;
		}

		String separator = File.separator;
		String mainPath = null;
		String tocFilePath = null;

		int index = path.lastIndexOf(separator);
		if(index >= 0) {
			mainPath = path.substring(0, index);
		}

		// A null TOC path is treated as having no folder.
		int tocIndex = tocContentFile != null ? tocContentFile.lastIndexOf(separator) : -1;
		if(tocIndex >= 0) {
			tocFilePath = tocContentFile.substring(0, tocIndex);
		}

		String fixedURL = new StringBuilder()
		.append("file://")
		.append(extractedFolderPath)
		.append(mainPath != null ? separator + mainPath : "")
		.append(tocFilePath != null ? separator + tocFilePath : "")
		.append(separator)
		.append(url).toString();

		try {
			// normalize pathname
			fixedURL = new URI(fixedURL).normalize().getPath();
		} catch (URISyntaxException ex) {
		}

		return fixedURL;
	}

	/**
	 * This method generates the path for media overlay which plays the media.
	 * @param elementURL
	 *            The URI
	 * @param val
	 *            The source which needs to be set
	 * @return the normalized audio path
	 */
	private String buildMOAudioPath(String elementURL, String val) {
		// Takes the directory of the SMIL URL and appends val, then percent-encodes the joined
		// string with Uri.encode before URI normalization. If URI parsing fails, the error is
		// logged and the encoded string is returned.
		String tempValue = "";
		try {
			String path = elementURL;
			if (!TextUtils.isEmpty(elementURL)) {
				String separator = File.separator;
				if (elementURL.contains(separator)) {
					// With no separator in the URL, the whole URL is used as the directory.
					path = elementURL.substring(0, elementURL.lastIndexOf(separator));
				}
			}

			tempValue = Uri.encode(new StringBuilder().append(path).append(File.separator).append(val).toString());
			// normalize pathname
			tempValue = new URI(tempValue).normalize().getPath();
		} catch (URISyntaxException ex) {
			Log.e("Alex", "constructElementSourceURL: " + ex.getMessage());
		}

		return tempValue;
	}

	private static Document getDocument(String htmlMediaOverlay) {
		if (TextUtils.isEmpty(htmlMediaOverlay))
			return null;

		// strip the scheme to get the file path; the parser still gets the full URI as base
		String filePath = htmlMediaOverlay.substring(htmlMediaOverlay.indexOf(":") + 1);
		File file = new File(filePath);
		FileInputStream is = null;
		Document doc = null;
		try {
			is = new FileInputStream(file);
			doc = Jsoup.parse(is, "UTF-8", htmlMediaOverlay);
		} catch (Throwable e) {
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (Throwable e) {
				}
		}
		return doc;
	}

	/**
	 * Walks NCX nav points recursively, skipping any whose id equals script, and copies each
	 * point's text into the title of the page with the same id. An item is kept only when indexOf
	 * finds a page equal to a probe page holding its uri. The children of a kept item nest under
	 * it, while the children of an item that isn't kept are added at the level of the tocItem
	 * argument being null, which is the top level.
	 */
	private void parseTOCItems(Toc toc, List<NCXDoc.Nav> list, Epub epub, String path, String tocContentFile,
			String extractedFolderPath, String script, TOCItem tocItem) {
		for (NCXDoc.Nav navPoint : list) {
			if (!navPoint.id.equals(script)) {
				for (Page page : epub.pages) {
					if (navPoint.id.equals(page.id)) {
						page.title = navPoint.text;
						break;
					}
				}

				// The anchor keeps its "#" and is appended only after the page lookup, because the
				// resolved uri has lost the fragment.
				final int trackAt = navPoint.src.indexOf("#");
				String anchor = "";
				if(trackAt > -1) {
					anchor = navPoint.src.substring(trackAt, navPoint.src.length());
				}

				TOCItem item = new TOCItem();
				item.label = item.mainChapterName = navPoint.text;
				item.uri = fixHrefToFullTOCPath(navPoint.src, path, tocContentFile, extractedFolderPath);

				if (epub.pages != null) {
					Page page = new Page(10);
					page.uri = item.uri;
					int pageNumber = epub.pages.indexOf(page);
					item.pageno = pageNumber;
					// itemId keeps the uri without the anchor, while uri gets the anchor appended.
					item.itemId = item.uri;
					if (item.pageno > -1) {
						item.uri += anchor;
						if (tocItem != null) {
							tocItem.subItems.add(item);
						} else {
							toc.tocItems.add(item);
						}
						if (navPoint.sublist != null && navPoint.sublist.size() > 0) {
							parseTOCItems(toc, navPoint.sublist, epub, path, tocContentFile, extractedFolderPath, script, item);
						}
					} else {
						if (navPoint.sublist != null && navPoint.sublist.size() > 0) {
							parseTOCItems(toc, navPoint.sublist, epub, path, tocContentFile, extractedFolderPath, script, null);
						}
					}
				}
			}
		}
	}

	private void prepareSubItemsForTOC(Toc toc, Element tocElement, Epub epub, String path, String tocContentFile,
			String extractedFolderPath, TOCItem tocItem) {
		// An ol marked hidden is skipped along with everything under it.
		if(tocElement.tagName().toString().equals("ol")){
			if(tocElement.attr("hidden").toString().equalsIgnoreCase("hidden")){
				return;
			}
		}
		ArrayList<Element> list = tocElement.children();

		if (list == null || list.size() <= 0)
			return;

		for (Element listElement : list) {
			if(listElement.tagName().toString().equals("li")){
				// The selector also matches links in nested li elements, but get(0) takes the
				// first in document order, normally this li's own link.
				Elements fileLocator = listElement.select("li > a");
				TOCItem item = new TOCItem();
				item.label = fileLocator.get(0).text();
				item.mainChapterName = fileLocator.get(0).text();
				String actualUrl = fileLocator.attr("href");
				String anchor = null;
				// "ch1.xhtml#s2" splits into "ch1.xhtml" and "s2", and "#s2" gives an empty url
				// with anchor "s2". A trailing "#" gives one part, so anchor stays null.
				if(actualUrl.contains("#")){
					try {
						String[] parse = actualUrl.split("#");
						actualUrl = parse[0];
						if(parse.length > 1){
							anchor = parse[1];
						}
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
				item.uri = fixHrefToFullTOCPath(actualUrl, path, tocContentFile, extractedFolderPath);
				if (epub.pages != null) {
					Page page = new Page(10);
					page.uri = item.uri;
					int pageNumber = epub.pages.indexOf(page);
					item.pageno = pageNumber;
					item.itemId = item.uri;
					if(!TextUtils.isEmpty(anchor)){
						item.uri += "#"+anchor;
					}
					// External web links are kept even though no page matches them, with pageno
					// -1.
					if (item.pageno > -1 || android.util.Patterns.WEB_URL.matcher(actualUrl).matches()) {
						if (tocItem != null) {
							tocItem.subItems.add(item);
						} else {
							toc.tocItems.add(item);
						}
						// Only the first nested list is walked; items whose page isn't found are
						// dropped together with their children.
						ArrayList<Element> childList = listElement.select("li > ol, li > ul");
						if(childList != null && childList.size() > 0){
							Element childElement = childList.get(0);
							prepareSubItemsForTOC(toc, childElement, epub, path, tocContentFile, extractedFolderPath, item);
						}
					} 
				}
			}
		}
	}

	/**
	 * Maps file names to labels from the page-list nav, then adds one label per page in page
	 * order. The label comes from the map by the file name in the page uri, or falls back to the
	 * 1-based position; for example, an unlisted third page gets "3".
	 */
	private void processPageLabelXHTML(Epub book, ArrayList<String> labels, Document pageListDocument) {
		String tocCntainedPage = "nav[epub:type=\"page-list\"]";
		String li = "nav > ul, nav > ol";
		Elements pageLabels = pageListDocument.select(tocCntainedPage).select(li);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if(pageLabels != null && pageLabels.size() > 0){
			for (Element pageLabel : pageLabels) {
				prepareItemsForPageLabel(pageLabel, hashMap);
			}
		}
		// use the page-list label of a page's file, or else the page's position
		ArrayList<Page> pages = book.pages;
		if (pages != null && !pages.isEmpty()) {
			for (Page page : book.pages) {
				String actualPath = page.uri;
				String htmlFileName = actualPath.substring(actualPath.lastIndexOf("/")+1);
				if(hashMap.get(htmlFileName) != null){
					labels.add(hashMap.get(htmlFileName));
				} else {
					labels.add(Integer.toString(book.getPageIndex(page)+1));
				}
			}
		}
	}

	private void prepareItemsForPageLabel(Element tocElement, HashMap<String, String> hashMap) {
		ArrayList<Element> list = tocElement.children();

		if (list == null || list.size() <= 0)	
			return;

		for (Element listElement : list) {
			if(listElement.tagName().toString().equals("li")){
				Elements anchorElement = listElement.select("li > a");
				String href = anchorElement.get(0).attr("href");
				if(href.contains("/")){
					// The key is the text after the last "/", including any "#fragment", so only
					// an href that is a bare file name matches a page's file name.
					href = href.substring(href.lastIndexOf("/")+1);
				}
				// If two entries point at the same file, the later label overwrites the earlier
				// one.
				hashMap.put(href, anchorElement.get(0).text());
			}
		}

	}

	private void processTOCXHTML(Toc toc, Epub book, String path, String tocContentFile, String extractedFolderPath,
			Document tocFileDocument) {
		// Only a nav with id "toc" is read; each list directly under it adds top-level entries.
		String tocCntainedPage = "nav[id=\"toc\"]";
		String li = "nav > ul, nav > ol";
		Elements tocNodes = tocFileDocument.select(tocCntainedPage).select(li);
		if(tocNodes != null && tocNodes.size() > 0){
			for (Element tocNode : tocNodes) {
				prepareSubItemsForTOC(toc, tocNode, book, path, tocContentFile, extractedFolderPath, null);
			}

		}

	}

	private void getPageLabelForNCX(Epub book, ArrayList<String> labels) {
		// Adds labels "1" through the page count, one per page.
		for (int index = 1; index <= book.pages.size(); index++) {
			labels.add(Integer.toString(index));
		}
	}

	private Package processPackageResource(String extractedFolderPath,
			String externalContentFile) {
		// The container path is joined to the folder with "/", and the result is rejected if it
		// escapes the folder.
		File packageResourceFile = new File(new StringBuilder().append(extractedFolderPath).append("/").append(externalContentFile).toString());
		if (!isInsideFolder(packageResourceFile.getPath(), extractedFolderPath)) {
			return null;
		}
		return PSXML.deserialize(packageResourceFile, Package.class);
	}

	private Object processCustomData(String extractedFolderPath, Class clazz) {
		File customDataFile = new File(extractedFolderPath + EPUB_CUSTOM_JSON_PATH);
		// Reads custom.json into the caller's class; the result is whatever PSJSON returns for
		// that file.
		return PSJSON.deserialize(customDataFile, clazz);
	}

	/**
	 * Finds the manifest item named by the spine's toc attribute by using indexOf with a probe
	 * Item holding only the id. The NCX href is resolved relative to the package document's
	 * folder.
	 */
	private NCXDoc processNCX(String extractedFolderPath, Package packageResource, String externalContentFile) {

		if (packageResource == null || extractedFolderPath == null || packageResource.spine == null
				|| packageResource.manifest == null || packageResource.manifest.items == null)
			return null;

		String parent = null;
		String tocRef = packageResource.spine.toc;

		if (tocRef == null)
			return null;

		Item tocItem = new Item();
		tocItem.id = tocRef;
		int index = packageResource.manifest.items.indexOf(tocItem);

		if (index == -1)
			return null;

		parent = packageResource.manifest.items.get(index).href;

		//get parent path for TOC file, since its relative path in EPUB XML
		File file = new File(externalContentFile);

		//the path of TOC file is determined relative to CONTENT_FILE, so follow same way for NCX file path
		File ncxFile = new File(new StringBuilder().append(extractedFolderPath).append(File.separator).append((file.getParent() != null ? file.getParent() + File.separator : "")).append(parent).toString());
		if (!isInsideFolder(ncxFile.getPath(), extractedFolderPath))
			return null;
		NCXDoc ncxDoc = PSXML.deserialize(ncxFile, NCXDoc.class);
		// If deserialization returned null, this assignment throws a NullPointerException that is
		// caught and printed, and null is returned.
		try {
			// This href later becomes tocContentFile, so TOC links resolve relative to the NCX
			// file.
			ncxDoc.path = parent;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ncxDoc;
	}

	private Container getContainer(String extractedContentFolderPath) {
		return PSXML.deserialize(new File(new StringBuilder().append(extractedContentFolderPath).append(EPUB_CONTAINER_XML_PATH).toString()), Container.class);
	}

	/**
	 * Picks the manifest item whose properties are exactly "nav" or whose id is "nav"; the loop
	 * doesn't stop, so the last match wins. Returns null only when an input is missing.
	 */
	private XHTMLTocFileData getTOCXHTMLHref(Package packageResource, String externalContentFile, String extractedFolderPath) {
		XHTMLTocFileData data = new XHTMLTocFileData();
		if (packageResource != null && packageResource.manifest != null && packageResource.manifest.items != null 
				&& !TextUtils.isEmpty(externalContentFile) && !TextUtils.isEmpty(extractedFolderPath)) {
			for (Item item : packageResource.manifest.items) {
				// Because && binds tighter than ||, this reads as (properties is "nav") or (id is
				// "nav").
				if (!TextUtils.isEmpty(item.properties) && item.properties.equals("nav")
						|| (!TextUtils.isEmpty(item.id) && item.id.equals("nav"))) {
					data.relativePath = item.href;
					if(!TextUtils.isEmpty(item.href)){
						File file = new File(externalContentFile);
						String fullPath = new StringBuilder().append(extractedFolderPath).append(File.separator)
						.append((file.getParent() != null ? file.getParent() + File.separator : "")).append(item.href).toString();
						if (isInsideFolder(fullPath, extractedFolderPath)) {
							data.fullPath = fullPath;
						}
					}
				}
			}
			return data;
		}

		return null;
	}

	public void parse(final File epubFile, final File extractedFolder, final Class customDataClass,
			final EpubParserCallback callback) {
		// Runs the blocking parse off the main thread; onPostExecute delivers the book on the main
		// thread.
		new AsyncTask<Void, Void, Epub>() {

			@Override
			protected Epub doInBackground(Void... params) {
				return EpubParser.this.parse(epubFile, extractedFolder, customDataClass);
			}

			@Override
			protected void onPostExecute(Epub book) {
				if (callback != null) {
					callback.onCompleted(book);
				}
			};
		}.execute();
	}

	/**
	 * Always returns an Epub; if the container or package can't be read, the book is left mostly
	 * empty.
	 */
	public com.melvivik.android.gutenberg.model.Epub parse(java.io.File epubFile, java.io.File extractedFolder, Class customDataClass) {

		String mediaOverlayUrl = null;

		String extractedContentFolderPath = extractedFolder.getPath();

		Container container = getContainer(extractedContentFolderPath);

		Epub book = new Epub();

		if (container != null && container.rootfiles != null && !container.rootfiles.isEmpty()) {
			// Only the first rootfile is used.
			String externalContentFile = container.rootfiles.get(0).full_path;
			Package packageResource = processPackageResource(extractedContentFolderPath, externalContentFile);

			// Parsing custom data if requested
			if (customDataClass != null){
				Object customData = processCustomData(extractedContentFolderPath, customDataClass);
				book.customData = customData;
			}

			if (packageResource != null) {
				ArrayList<String> title = packageResource.metadata.title;
				book.title = (title != null && title.size() > 0) ? title.get(0) : "";

				List<String> bookIds = packageResource.metadata.identifier;
				book.id = (bookIds != null && bookIds.size() > 0) ? bookIds.get(0) : "";

				book.moActiveClass = getMOActiveClass(packageResource);

				HashMap<String, ArrayList<MoPar>> map = new HashMap<String, ArrayList<MoPar>>();
				for (Item element : packageResource.manifest.items) {
					// Picks the SMIL overlay items; mediaOverlayUrl ends up holding only the last
					// one's href.
					if (element.mediatype != null
							&& (element.mediatype != null && !element.mediatype.equals(Item.EPUB_PAGES_MIMETYPES))
							&& element.mediatype.equals(Item.EPUB_SMIL_MIMETYPES)) {
						mediaOverlayUrl = element.href;
						ArrayList<MoPar> moParList = getMediaOverlayList(mediaOverlayUrl, externalContentFile, extractedContentFolderPath);
						if (moParList != null) {
							// An overlay that fails to load is left out, so pages that reference
							// it get a null overlay list.
							map.put(element.id, moParList);
						}
					}
				}

				if (packageResource.spine.itemrefs != null && packageResource.manifest.items != null) {
					String coverId = getCoverId(packageResource);
					for (Itemref element : packageResource.spine.itemrefs) {
						// Items marked linear="no" are skipped; a missing linear attribute counts
						// as linear.
						if (element.linear == null || !element.linear.equals("no")) {
							Item item = new Item();
							item.id = element.idref;
							int index = packageResource.manifest.items.indexOf(item);
							if (index != -1) {
								item = packageResource.manifest.items.get(index);
								// Only items of the page media type become pages, so other spine
								// items add nothing.
								if (item.mediatype.equals(Item.EPUB_PAGES_MIMETYPES) && !isCoverPage(item.id, coverId)) {
									String str_page = fixHrefToFullPath(item.href, externalContentFile, extractedContentFolderPath);
									// Pages that resolve outside the folder are dropped, so the
									// page count can be lower than the spine count.
									if (!isInsideFolder(str_page.substring("file://".length()), extractedContentFolderPath)) {
										continue;
									}
									Page page = new Page(10);
									page.uri = str_page;
									if (!TextUtils.isEmpty(item.mediaoverlay)) {
										ArrayList<MoPar> listPar = getMediaOverlayForPage(item.mediaoverlay, map);
										page.mediaOverlayList = listPar;
									}
									book.addPage(page);
								}
							}
						}
					}

					XHTMLTocFileData tocData = getTOCXHTMLHref(packageResource, externalContentFile, extractedContentFolderPath);
					// A null fullPath makes getDocument return null, which falls through to the
					// NCX branch.
					Document tocData2 = getDocument(tocData.fullPath);
					ArrayList<String> labels = new ArrayList<String>();
					if (tocData2 != null) {
						Toc toc = new Toc();
						// The package document path is passed as path and the nav document's
						// relative href as tocContentFile.
						processTOCXHTML(toc, book, externalContentFile, tocData.relativePath, extractedContentFolderPath,
								tocData2);
						book.toc = toc;
						processPageLabelXHTML(book, labels, tocData2);
					} else {
						NCXDoc ncxDoc = processNCX(extractedContentFolderPath, packageResource, externalContentFile);
						if (ncxDoc != null && ncxDoc.list != null) {
							Toc toc = new Toc();
							// coverId is passed as the id to skip in the nav walk.
							parseTOCItems(toc, ncxDoc.list, book, externalContentFile, ncxDoc.path, extractedContentFolderPath, coverId,
									null);
							book.toc = toc;
						}
						getPageLabelForNCX(book, labels);
					}
					// The labels are set even when no pages were added, leaving an empty list.
					book.pageLabelList = labels;
				}
			}
		}

		return book;
	}

	/**
	 * Receives the parsed book on the main thread after the background parse finishes.
	 */
	public interface EpubParserCallback {
		void onCompleted(Epub epub);
	}

}
