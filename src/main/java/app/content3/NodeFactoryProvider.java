package app.content3;

import android.util.MutableInt;

import app.content.Element2;
import app.content2.TextElement;

import org.xmlpull.v1.XmlPullParser;

public interface NodeFactoryProvider {
    NodeFactory createPrimary(String str, String str2);

    /**
     * ContentJsonParser passes the element type first, then a footer, CSS class or language
     * depending on that type.
     */
    NodeFactory createSecondary(String str, String str2);

    public interface NodeFactory {
        boolean matches(String str, String str2);

        Element2 createNode(TextElement textElement);

        boolean isTag(String str, String str2);

        Element2 parseNode(XmlPullParser xmlPullParser, String str, MutableInt mutableInt);
    }
}
