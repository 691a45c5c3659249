/*
 * Stores the widget's data-uri through overridden alt-text accessors that use this class's own
 * field instead of ContentBase's, and takes its title from the inherited description. setDataUri,
 * getAltText and getAssetId therefore all meet in altText3. The type code is fixed at 1019.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class NoteElement extends Element2 {

    private String altText3;
    private String noteText;
    private String headingText2;
    private List<Element2> children = new ArrayList<>();

    @Override
    public void setAltText(String altText) {
        // Because both alt-text accessors are overridden, ContentBase's altText field is never
        // written or read for a note.
        this.altText3 = altText;
    }

    public String getHeadingText2() {
        return headingText2;
    }

    public List<Element2> getChildren() {
        return children;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setHeadingText2(String headingText2) {
        this.headingText2 = headingText2;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    @Override
    public String getAltText() {
        return altText3;
    }

    /** The widget's data-uri is kept as altText, its data-content-uri as description. */
    public void setDataUri(String dataUri) {
        setAltText(dataUri);
    }

    @Override
    public String getAssetId() {
        // Null until setAltText or setDataUri is called; the inherited uri is not used.
        return getAltText();
    }

    public String getTitle() {
        return getDescription();
    }

    @Override
    public int getTypeCode() {
        return 1019;
    }
}
