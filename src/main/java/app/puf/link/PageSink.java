package app.puf.link;

/**
 * Takes the state of a shown page: its number, title and load progress.
 */
public interface PageSink {
    void setPageNumber(int pageNumber);

    void setTitle(String title);

    void setProgress(int progress);
}
