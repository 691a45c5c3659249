/*
 * Converts a TextElement already split into sections into a NamedGroup of paragraphs and audio
 * entries. The registry reaches it only through matches on the tag PARAGRAPH_AUDIO, and parseNode
 * returns null.
 */
package app.parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.Element2;
import app.content.NamedGroup;
import app.content.TextElement2;
import app.content2.ContentSection;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ParagraphAudioElementParser extends BaseNodeFactory {

    @Override
    public Element2 parseNode(XmlPullParser xpp, String epubDir, MutableInt matchCount) {
        return null;
    }

    @Override
    public Element2 createNode(TextElement element) {
        NamedGroup paragraphAudio = new NamedGroup();
        List<Element2> children = new ArrayList<>();

        // Null sections yield a group with an empty child list.
        if (element.getSections() != null) {
            StringBuilder builder = new StringBuilder();
            for (ContentSection section : element.getSections()) {
                // Consecutive text sections are joined with no separator, so titles Hello and
                // World become HelloWorld.
                if ("text".equalsIgnoreCase(section.getId())) {
                    builder.append(section.getTitle());
                } else if ("audio".equalsIgnoreCase(section.getId())) {
                    // An audio section first flushes the collected text into a P element, so
                    // sections text A, text B, audio give the children P(AB) and then the audio
                    // group.
                    if (!TextUtils.isEmpty(builder.toString())) {
                        TextElement2 textElement2 = new TextElement2();
                        textElement2.setTagName("P");
                        textElement2.setClassName2("paragraphNumeroUno");
                        textElement2.setText(builder.toString());
                        children.add(textElement2);
                        builder = new StringBuilder();
                    }
                    // Only audio sections without children become entries, with the caption as id
                    // and the label as name. Other audio sections add nothing beyond the flush.
                    if (section.getChildren() == null) {
                        NamedGroup namedGroup = new NamedGroup();
                        namedGroup.setId(section.getCaption());
                        namedGroup.setName(section.getLabel());
                        children.add(namedGroup);
                    }
                }
            }
        }
        paragraphAudio.setChildren(children);
        return paragraphAudio;
    }

    @Override
    public boolean isTag(String tagname, String classname) {
        return false;
    }

    @Override
    public boolean matches(String tagname, String classname) {
        return "PARAGRAPH_AUDIO".equalsIgnoreCase(tagname);
    }
}
