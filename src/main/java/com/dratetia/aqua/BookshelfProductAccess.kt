package com.dratetia.aqua

import android.app.Application
import app.bookshelf.data.BookShelfRepository
import app.bookshelf3.isInactiveOrEnded
import data.maintenance.ReaderManager

/**
 * The reader's product-access check: a title opens in full when it stands active on the user's
 * bookshelf and the subscription has not lapsed; otherwise only the pages the reader stored as the
 * product's preview (storeProductPagesList) open.
 */
class BookshelfProductAccess(private val app: Application) : ReaderManager.ProductAccessListener {

    private val previewPages = HashMap<String, List<String>>()

    override fun checkAccess(productId: String?, bookId: String?): Boolean {
        if (productId.isNullOrEmpty()) return false
        val book = BookShelfRepository(app).getBook(productId)
        if (book != null && book.isActive == 1 && !app.isInactiveOrEnded()) return true
        return bookId != null && previewPages[productId]?.contains(bookId) == true
    }

    override fun storeProductPagesList(productId: String, startPage: Int, pageList: ArrayList<String>?, pdfType: String) {
        val pages = pageList ?: return
        previewPages[productId] = pages.drop(maxOf(startPage, 0))
    }
}
