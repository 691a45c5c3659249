// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.Constants;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A PDF file: loading checks that it is one and counts its page objects, which become blank pages; its outline is read with PDFBox. */
public class PDFDoc extends Base {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final String path;
    private final List<PDFPage> pages = new ArrayList<>();
    private boolean loaded;

    public PDFDoc(String path) {
        super(0, false);
        this.path = path;
    }

    public PDFDoc(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
        this.path = null;
    }

    public void loadW(String password) throws PDFException {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            throw new PDFException(Constants.e_ErrFile);
        }
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new PDFException(Constants.e_ErrFormat);
        pages.clear();
        Matcher m = PAGE_OBJECT.matcher(text);
        while (m.find()) pages.add(new PDFPage(this, pages.size()));
        loaded = true;
    }

    public boolean isEmpty() {
        return !loaded;
    }

    public int getPageCount() throws PDFException {
        return pages.size();
    }

    public PDFPage getPage(int index) throws PDFException {
        if (index < 0 || index >= pages.size()) throw new PDFException(Constants.e_ErrParam);
        return pages.get(index);
    }

    /** The outline's root, with the entries of the file's outline (none when it has no outline). */
    public Bookmark getRootBookmark() throws PDFException {
        if (path == null) return new Bookmark(false);
        try (PDDocument document = Loader.loadPDF(new File(path))) {
            PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
            return Bookmark.root(outline == null ? Collections.emptyList() : outline.children(), document);
        } catch (IOException e) {
            throw new PDFException(Constants.e_ErrFile);
        }
    }
}
