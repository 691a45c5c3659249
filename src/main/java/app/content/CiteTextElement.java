package app.content;

/** A CiteText widget (type 1016); its parts are a {@link WidgetElement}'s. */
public class CiteTextElement extends WidgetElement {

    @Override
    public int getTypeCode() {
        return 1016;
    }
}
