/*
 * Turns a JSON content asset into a flat list of Element2 nodes, delivered through an RxJava
 * Observable. loadContent defers the work to parseContent, which reads the asset as UTF-8 text,
 * maps it onto a TextElement tree with Gson, converts the root's notes with a TextElementParser,
 * and then asks the NodeFactoryProvider for a factory for each typed child. A factory is chosen by
 * the child's type plus a qualifier: the footer for tables, the language otherwise, with
 * audio-bearing paragraphs sent to a separate key. NamedGroup results are flattened into the list.
 */
package app.content3;

import android.app.Activity;

import app.callbacks2.BookDataProvider;
import app.content.Element2;
import app.content.NamedGroup;
import app.content2.ContentSection;
import app.content2.TextElement;
import app.markup.parse.CiteLogger;
import app.parser.TextElementParser;

import com.google.gson.Gson;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContentJsonParser implements ContentLoader {
    private Activity activity;
    private NodeFactoryProvider nodeFactory;

    public ContentJsonParser(Activity activity, NodeFactoryProvider nodeFactory) {
        this.activity = activity;
        this.nodeFactory = nodeFactory;
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened or read, after logging the
     * cause; parseContent turns that null into an IOException.
     */
    public static String readAsset(Activity activity, String name) {
        try {
            InputStream is = activity.getAssets().open(name);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            CiteLogger.errorWithCause("JsonParserImpl", "Exception", e);
            return null;
        }
    }

    /**
     * True when any section's id equals "audio", ignoring case; a null list counts as no audio.
     */
    private boolean hasAudio(List<ContentSection> contentSections) {
        if (contentSections != null) {
            for (ContentSection cs : contentSections) {
                if ("audio".equalsIgnoreCase(cs.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The result lists the converted notes first, then the converted children in their original
     * order.
     */
    private Observable<List<Element2>> parseContent(String contentFile) throws Exception {
        List<Element2> nodes = new ArrayList<>();
        String json = readAsset(this.activity, contentFile);
        if (json == null) {
            throw new IOException("Cannot read content asset " + contentFile);
        }
        TextElement rootNode = new Gson().fromJson(json, TextElement.class);
        if (rootNode.getNotes() != null && rootNode.getNotes().size() > 0) {
            for (TextElement textElement : rootNode.getNotes()) {
                nodes.add(new TextElementParser().createNode(textElement));
            }
        }
        // Works on a new list built from the nested elements, or on an empty list when there are
        // none, so the loop never touches a null list.
        List<Element2> childNodes = rootNode.getNestedElements() != null
                ? new ArrayList<>(rootNode.getNestedElements()) : new ArrayList<>();
        for (int i = 0; i < childNodes.size(); i++) {
            Element2 node = childNodes.get(i);
            // Children that are not TextElement, or have no type, are skipped and never reach the
            // result.
            if (childNodes.get(i) instanceof TextElement && ((TextElement) node).getType() != null) {
                TextElement element = (TextElement) node;
                NodeFactoryProvider.NodeFactory parser;
                // Only the exact, case-sensitive type "table" matches here, unlike the
                // case-insensitive paragraph test below.
                if (element.getType().equals("table")) {
                    parser = this.nodeFactory.createSecondary(element.getType(), element.getFooter());
                } else if ("textBlock".equalsIgnoreCase(element.getType()) && "paragraph".equalsIgnoreCase(element.getCssClass()) && hasAudio(element.getSections())) {
                    // Paragraphs that carry audio sections are built by their own factory
                    parser = this.nodeFactory.createSecondary("PARAGRAPH_AUDIO", element.getCssClass());
                } else {
                    parser = this.nodeFactory.createSecondary(element.getType(), element.getLanguage());
                }
                // The factory is used without a null check, so createSecondary must return a
                // factory for every type that reaches this point.
                Element2 parsedNode = parser.createNode(element);
                // A NamedGroup adds its children rather than itself, so a group holding three
                // nodes adds three entries.
                if (parsedNode instanceof NamedGroup) {
                    nodes.addAll(((NamedGroup) parsedNode).getChildren());
                } else {
                    nodes.add(parsedNode);
                }
            }
        }
        return Observable.just(nodes);
    }

    /**
     * Because parseContent runs inside defer, an IOException or a Gson failure reaches subscribers
     * as an error signal instead of being thrown to the caller of loadContent.
     */
    @Override
    public Observable<List<Element2>> loadContent(String contentFile, BookDataProvider bookDataProvider) {
        // parseContent runs only when the Observable invokes this lambda, not when loadContent is called.
        return Observable.defer(() -> parseContent(contentFile));
    }
}
