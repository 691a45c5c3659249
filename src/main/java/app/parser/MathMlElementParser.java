/*
 * Builds an ImageFormulaElement from a MATH element, storing either an image reference or MathML
 * markup as its formula. The element is claimed only through isTag, by tag name alone.
 */
package app.parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.Element2;
import app.content.ImageFormulaElement;
import app.content2.TextElement;
import app.content3.NodeFactoryProvider;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a MATH element. An "altimg" attribute, when present, is stored as the formula; otherwise the
 * element's contents are read and, if not empty, wrapped in a MathML math root element.
 */
public class MathMlElementParser implements NodeFactoryProvider.NodeFactory {

    @Override
    public Element2 parseNode(XmlPullParser xpp, String epubDir, MutableInt matchCount) {

        ImageFormulaElement mathElement = new ImageFormulaElement();

        mathElement.readElement(xpp);

        try {
            String altImg = ParseUtils.getAttributeIgnoreCase(xpp, "altimg");

            if (!TextUtils.isEmpty(altImg)) {
                mathElement.setAltImage(true);
                mathElement.setFormula(altImg);
            } else {
                mathElement.setAltImage(false);
                String formula = ParseUtils.readContents(xpp, true);
                mathElement.setFormula(formula);
            }
        } catch (XmlPullParserException | IOException e) {
            CiteLogger.errorWithCause("MathMLElementParser", "Exception", e);
        } finally {
            // The wrapping sits in finally, so it also runs after a logged exception. Alt-image
            // formulas and empty formulas are left as they are. For example, contents <mi>x</mi>
            // end up inside a math element that carries the MathML namespace.
            if (!mathElement.isAltImage()) {
                String formula = mathElement.getFormula();

                if (!TextUtils.isEmpty(formula)) {
                    mathElement.setFormula("<math xmlns=\"http://www.w3.org/1998/Math/MathML\">" + formula + "</math>");
                }
            }
        }

        return mathElement;
    }

    @Override
    public Element2 createNode(TextElement element) {
        return null;
    }

    @Override
    public boolean isTag(String tagname, String classname) {
        // Any class name is accepted, and a null tag name returns false rather than throwing.
        return tagname != null && tagname.equalsIgnoreCase("MATH");
    }

    @Override
    public boolean matches(String tagname, String classname) {
        // Because this is always false, createSecondary never selects this parser.
        return false;
    }
}
