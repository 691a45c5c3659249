package app.puf.link;

import app.content.TabItem;
import app.dalvolor.StringHolder;

import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;

/**
 * What content views read from the page that shows them: the text of a footnote or long
 * description by id, a footnote's index, a linked book's record, annotations and account tables.
 */
public interface BookDataSource {
    String getLongDescription(String id);

    int getFootnoteIndex(String url);

    StringHolder getChapterIndex(String spineIndex);

    TabItem getBookRecord(String url);

    AccountTable getAccountTable(String accountKey);
}
