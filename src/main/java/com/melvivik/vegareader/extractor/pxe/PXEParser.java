/*
 * Flattens a book's table of contents tree into the PXE's ordered page list, either on the calling
 * thread or in an AsyncTask that reports back through PXEParserCallback. Pages are added
 * depth-first, each parent before its children.
 */
package com.melvivik.vegareader.extractor.pxe;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.melvivik.android.gutenberg.model.PXE;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.vegareader.model.BookToc;
import com.melvivik.android.vegareader.model.Children;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PXEParser {

    private static final String FILE_PREFIX = "file://";

    private void parsePages(List<Children> children, ArrayList<Page> pages, String basePath, String mainChapterName){

        if(children == null || children.isEmpty())
            return;

        for (Children child : children) {
            String uri = FILE_PREFIX + basePath + File.separator  + child.getUri();

            Page page = new Page();
            page.uri = uri.split("#")[0];

            // A page already in the list that equals the fragment-free probe is removed before the
            // new entry is added.
            if(pages.contains(page))
                pages.remove(page);

            page.id = child.getId();
            page.uri = uri;
            page.type = child.getType();
            page.title = child.getTitle();
            page.mainChapterName = mainChapterName;
            // Set before the add, so this is the page's zero-based index in the list at the moment
            // it is added.
            page.pageNumber = pages.size();

            pages.add(page);

            // Nested pages take their parent's title as mainChapterName; top-level pages take the
            // TOC title.
            if (child.getChildren() != null && !child.getChildren().isEmpty())
                parsePages(child.getChildren(), pages, basePath, child.getTitle());
        }

    }

    public PXE parse(File bookFolder, BookToc bookToc) {

        PXE pxe = new PXE();

        if(bookToc != null && bookToc.getChildren()!= null && !bookToc.getChildren().isEmpty()) {
            parsePages(bookToc.getChildren(), pxe.pages, bookFolder.getPath(), bookToc.getTitle());
        }

        return pxe;
    }


    @SuppressLint("StaticFieldLeak")
    public void parse(File bookFolder, BookToc bookToc, PXEParserCallback callback) {
        new AsyncTask<Void, Void, PXE>() {

            @Override
            protected PXE doInBackground(Void... voids) {
                return parse(bookFolder, bookToc);
            }

            @Override
            protected void onPostExecute(PXE pxe) {

                if (callback != null)
                    callback.onCompleted(pxe);
            }
        }.execute();
    }
}
