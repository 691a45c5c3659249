/*
 * Builds an AudioElement from an audio widget's markup and then prepares read-along layouts for
 * its first two text items. parseNode takes the content URN from the opening tag and then walks
 * the subtree while counting depth. An H4 goes to ParseUtils.parseParagraph, a FIGCAPTION becomes
 * the caption and a P the paragraph through TextElementParser, and an AUDIO tag supplies the audio
 * URN, a source path found under SOURCE, and its class. The tag name is set to "Div" and
 * normalizeMath runs only once the whole subtree has been read. Unlike the sibling parsers, parse
 * errors are rethrown instead of producing a partial element.
 */
package app.parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.AudioElement;
import app.content.Element2;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;
import app.markup.parse.ReadAlongSpotlight;

import com.dratetia.altair.sdk.util.ViewUtils;

import sylevik.ReadAlongSection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioElementParser extends BaseNodeFactory
{

    /**
     * Only text items 0 and 1 are processed, and any further items are left unchanged. An item
     * whose text is null or only whitespace keeps its existing layout.
     */
    private void normalizeMath(AudioElement audioElement)
    {
        if (audioElement.getTextItems().size() > 0)
        {
            if (audioElement.getTextItems().get(0) != null && audioElement.getTextItems().get(0).getText() != null && !TextUtils.isEmpty(audioElement.getTextItems().get(0).getText().trim()))
            {
                // Only the first item's stored text is trimmed. The second item keeps its
                // surrounding whitespace.
                audioElement.getTextItems().get(0).setText(audioElement.getTextItems().get(0).getText().trim());

                // Null item and choice lists are replaced by empty lists, so the wrap helpers
                // below always receive a list.
                if (audioElement.getTextItems().get(0).getItems() == null)
                {
                    audioElement.getTextItems().get(0).setItems(new ArrayList<>());
                }
                if (audioElement.getTextItems().get(0).getChoices() == null)
                {
                    audioElement.getTextItems().get(0).setChoices(new ArrayList<>());
                }

                String text = ViewUtils.wrapMathInline(audioElement.getTextItems().get(0).getText(), audioElement.getTextItems().get(0).getItems());

                text = ViewUtils.wrapInlineImages(text, audioElement.getTextItems().get(0).getChoices());

                // The HTML is reduced to plain text only to test for the "#math" marker. That text
                // is never stored.
                String finalText = ViewUtils.fromHtmlToText(text);

                if (finalText.contains("#math"))
                {
                    // The item's stored text is parsed here, not the wrapped string built above.
                    ReadAlongSection rootSection = ReadAlongSpotlight.parseMath(audioElement.getTextItems().get(0).getText());
                    audioElement.getTextItems().get(0).setLayout(rootSection);
                }
                else
                {
                    // Without math, the item still gets a new, empty ReadAlongSection, so
                    // processed items never keep a null layout.
                    audioElement.getTextItems().get(0).setLayout(new ReadAlongSection());
                }
            }
        }

        // These are the same steps as for the first item, except that the text is not trimmed.
        if (audioElement.getTextItems().size() > 1)
        {
            if (audioElement.getTextItems().get(1) != null && audioElement.getTextItems().get(1).getText() != null && !TextUtils.isEmpty(audioElement.getTextItems().get(1).getText().trim()))
            {
                if (audioElement.getTextItems().get(1).getItems() == null)
                {
                    audioElement.getTextItems().get(1).setItems(new ArrayList<>());
                }
                if (audioElement.getTextItems().get(1).getChoices() == null)
                {
                    audioElement.getTextItems().get(1).setChoices(new ArrayList<>());
                }

                String text = ViewUtils.wrapMathInline(audioElement.getTextItems().get(1).getText(), audioElement.getTextItems().get(1).getItems());

                text = ViewUtils.wrapInlineImages(text, audioElement.getTextItems().get(1).getChoices());

                String finalText = ViewUtils.fromHtmlToText(text);

                if (finalText.contains("#math"))
                {
                    ReadAlongSection rootSection = ReadAlongSpotlight.parseMath(audioElement.getTextItems().get(1).getText());
                    audioElement.getTextItems().get(1).setLayout(rootSection);

                }
                else
                {
                    audioElement.getTextItems().get(1).setLayout(new ReadAlongSection());
                }
            }
        }
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String baseUrl, MutableInt listNumbers)
    {

        AudioElement audioElement = new AudioElement();

        TextElementParser childParser = new TextElementParser();

        audioElement.setClassNames(new ArrayList<String>());

        // This is read from the widget's own opening tag, before the loop moves the parser on.
        audioElement.setContentUrn(ParseUtils.getAttributeIgnoreCase(parser, "data-contenturn"));

        // Depth counts open levels inside the widget, starting at 1 for the widget tag. The loop
        // ends when the widget's end tag brings it back to 0.
        int depth = 1;
        while (depth != 0)
        {
            try
            {
                switch (parser.next())
                {
                    case XmlPullParser.START_TAG:
                    {
                        String name = parser.getName().toUpperCase(Locale.ENGLISH);

                        String attrValue = ParseUtils.getAttributeIgnoreCase(parser, "class");

                        // The H4, FIGCAPTION and P helpers read through their own end tags. The
                        // decrement here cancels the increment after the branches, so the net
                        // change is zero. For example, depth 2 at a P start tag stays at 2.
                        if ("H4".equals(name))
                        {

                            ParseUtils.parseParagraph(audioElement, parser, baseUrl, listNumbers);
                            depth--;
                        }
                        else if ("FIGCAPTION".equals(name))
                        {
                            Element2 e = childParser.parseNode(parser, baseUrl, listNumbers);
                            audioElement.setCaption(e);
                            audioElement.getClassNames().add(e.getId());

                            depth--;
                        }
                        else if ("P".equals(name))
                        {
                            Element2 e = childParser.parseNode(parser, baseUrl, listNumbers);
                            audioElement.setParagraph(e);
                            audioElement.getClassNames().add(e.getId());
                            depth--;
                        }

                        // This test is separate from the chain above, but the tag names do not
                        // overlap, so at most one branch runs for each tag.
                        if ("AUDIO".equals(name))
                        {
                            // The audio URN is set only when the AUDIO tag has a non-empty
                            // data-contenturn. Otherwise any earlier value is kept.
                            if (!TextUtils.isEmpty(ParseUtils.getAttributeIgnoreCase(parser, "data-contenturn")))
                            {
                                audioElement.setAudioUrn(ParseUtils.getAttributeIgnoreCase(parser, "data-contenturn"));
                                audioElement.getClassNames().add(audioElement.getAudioUrn());
                            }

                            String audioPath = ParseUtils.findSrcOfTag(parser, "SOURCE");

                            audioElement.setAudioSource(audioPath);

                            // The AUDIO tag's class, which may be null, is stored as the element's
                            // second class name.
                            audioElement.setClassName2(attrValue);
                        }
                        // Every start tag raises the depth here, including AUDIO and any unhandled
                        // tag.
                        depth++;
                        break;
                    }
                    case XmlPullParser.END_DOCUMENT:
                    {
                        depth = 0;
                        break;
                    }
                    case XmlPullParser.END_TAG:
                    {
                        // SOURCE end tags do not close a level
                        if (!"SOURCE".equalsIgnoreCase(parser.getName().toUpperCase(Locale.ENGLISH)))
                        {
                            depth--;
                        }
                        break;
                    }
                }
            }
            catch (XmlPullParserException | IOException e)
            {
                // Errors are logged, and no element is returned.
                CiteLogger.errorWithCause("AudioElementParser", "Exception", e);
                // The checked exception is wrapped in an unchecked one, so it leaves parseNode and
                // the loop ends without returning.
                throw new IllegalStateException(e);
            }
        }
        // The tag name is fixed, whatever the widget's real tag was.
        audioElement.setTagName("Div");
        normalizeMath(audioElement);
        return audioElement;
    }

    @Override
    public boolean isTag(String tag, String className)
    {
        // Only the class is checked, without regard to case. The tag name is ignored.
        return ("divAudio".equalsIgnoreCase(className) || "divContextualAudio".equalsIgnoreCase(className));
    }

    @Override
    public Element2 createNode(TextElement group)
    {
        // createNode and matches are not used by this factory: they always return null and false.
        return null;
    }

    @Override
    public boolean matches(String tag, String className)
    {
        return false;
    }
}
