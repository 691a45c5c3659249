package app.puf.link;

/**
 * Gives the local folder of the open book, against which content paths are resolved.
 */
public interface BookPathProvider {
    String getBookPath();
}
