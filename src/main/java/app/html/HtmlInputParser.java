/*
 * Parses an HTML string with Jsoup and collects every <input> element into a HashMap keyed by its
 * name attribute with its value attribute as the value. Results and failures both go to a
 * caller-supplied callback rather than being returned or thrown, so callers must handle the
 * outcome inside onInputsParsed or onError.
 */
package app.html;

import com.dratetia.assessment.utils.parserutils.HtmlParserException;

import org.jsoup.Jsoup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Element;

/**
 * To parse and convert HTML input element to Map object
 */
public class HtmlInputParser {

    /**
     * callback interface to handle html input parsing callback
     */
    public interface InputCallback {
        /**
         * Receives the name-to-value map built from all inputs; when two inputs share a name, the
         * later one in document order overwrites the earlier.
         */
        void onInputsParsed(Map<String, String> returnData);

        void onError(Exception e);
    }

    public HtmlInputParser() {

    }

    public void parseInputs(String htmlData, HtmlInputParser.InputCallback callback) {

        try {

            // A null HTML string is turned into an exception here, so it reaches onError through
            // the catch below like any parse failure.
            if (htmlData == null) {
                throw new HtmlParserException("Given HtmlContent is NULL, so parsing failed here");
            }

            List<Element> inputElements = Jsoup.parse(htmlData).select("input");
            if (inputElements == null) {
                throw new HtmlParserException("The InputElement <input> isn't available, so parsing failed here");
            }
            Map<String, String> returnData = new HashMap<>();
            for (Element input : inputElements) {
                String value = input.attr("name");
                String action = input.attr("value");
                returnData.put(value, action);
            }
            // Call listener callback
            if (callback != null) {
                callback.onInputsParsed(returnData);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }
}
