// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.actions.Action;
import com.zaltero.sdk.pdf.actions.Destination;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An outline entry as the PDF's outline gives it (read with Apache PDFBox): its title, the page it goes to, its entries. */
public class Bookmark extends Base {
    private final boolean empty;
    private final List<Bookmark> siblings;
    private final int index;
    private final String title;
    private final int pageIndex;
    private final List<Bookmark> children;

    Bookmark(boolean empty) {
        this(empty, Collections.emptyList(), 0, "", -1, Collections.emptyList());
    }

    private Bookmark(boolean empty, List<Bookmark> siblings, int index, String title, int pageIndex, List<Bookmark> children) {
        super(0, false);
        this.empty = empty;
        this.siblings = siblings;
        this.index = index;
        this.title = title;
        this.pageIndex = pageIndex;
        this.children = children;
    }

    /** The outline's root, holding its top entries. */
    static Bookmark root(Iterable<PDOutlineItem> items, PDDocument document) throws IOException {
        return new Bookmark(false, Collections.emptyList(), 0, "", -1, entries(items, document));
    }

    private static List<Bookmark> entries(Iterable<PDOutlineItem> items, PDDocument document) throws IOException {
        List<Bookmark> list = new ArrayList<>();
        for (PDOutlineItem item : items) {
            PDPage page = item.findDestinationPage(document);
            list.add(new Bookmark(false, list, list.size(), item.getTitle() == null ? "" : item.getTitle(),
                    page == null ? -1 : document.getPages().indexOf(page), entries(item.children(), document)));
        }
        return list;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean hasChild() throws PDFException {
        return !children.isEmpty();
    }

    public Bookmark getFirstChild() throws PDFException {
        return children.isEmpty() ? new Bookmark(true) : children.get(0);
    }

    public Bookmark getNextSibling() throws PDFException {
        return index + 1 < siblings.size() ? siblings.get(index + 1) : new Bookmark(true);
    }

    public String getTitle() throws PDFException {
        return title;
    }

    /** A go-to action to the entry's page; none when the entry names no page of the document. */
    public Action getAction() throws PDFException {
        if (pageIndex < 0) return new Action(Action.e_TypeUnknown);
        return new Action(Action.e_TypeGoto, null, new Destination(pageIndex)) {};
    }
}
