/*
 * Contract for finding node factories by tag and class, or by element type and qualifier; each
 * factory tests a key and builds an Element2 from a TextElement or an XML pull parser.
 */
package app.content3;

import android.util.MutableInt;

import app.content.Element2;
import app.content2.TextElement;

import org.xmlpull.v1.XmlPullParser;

public interface NodeFactoryProvider {
    NodeFactory createPrimary(String tagName, String className);

    NodeFactory createSecondary(String elementType, String qualifier);

    public interface NodeFactory {
        boolean matches(String elementType, String qualifier);

        Element2 createNode(TextElement textElement);

        boolean isTag(String tagName, String className);

        Element2 parseNode(XmlPullParser xmlPullParser, String directory, MutableInt mutableInt);
    }
}
