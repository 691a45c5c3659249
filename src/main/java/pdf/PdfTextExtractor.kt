package pdf

import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.text.PDFTextStripper
import java.io.File

/**
 * The text of a PDF file's pages, for the search index (Apache PDFBox). Pages are 0-based; open
 * a file first, close it when done.
 */
class PdfTextExtractor {
    private var document: PDDocument? = null

    /** Opens the PDF at path, closing any file opened before. */
    fun open(path: String) {
        close()
        document = Loader.loadPDF(File(path))
    }

    fun getPageCount(): Int = document?.numberOfPages ?: 0

    /** The page's text in reading order; empty for a page without text or outside the document. */
    fun getPageText(page: Int): String {
        val doc = document ?: return ""
        if (page !in 0 until doc.numberOfPages) return ""
        val stripper = PDFTextStripper()
        stripper.startPage = page + 1
        stripper.endPage = page + 1
        return stripper.getText(doc)
    }

    fun hasText(page: Int): Boolean = getPageText(page).isNotBlank()

    fun close() {
        document?.close()
        document = null
    }
}
