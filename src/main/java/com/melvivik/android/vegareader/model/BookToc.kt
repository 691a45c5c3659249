/*
 * Turns a table of contents tree of Children nodes into flat Page lists and carries it between
 * Android components as a Parcelable. Each getter starts from an empty list and walks either
 * children or slates. The helpers set each page's pageNumber from the list's size, so the number
 * is its position at the moment it is added. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them.
 */
package com.melvivik.android.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.android.gutenberg.model.Page

class BookToc() : Parcelable {
    var id: String? = null
    var type: String? = null
    var mediaType: String? = null
    var title: String? = null
    var pageno: String? = null
    var playOrder: String? = null
    var children: List<Children>? = null
    var slates: List<Children>? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        type = parcel.readString()
        mediaType = parcel.readString()
        title = parcel.readString()
        pageno = parcel.readString()
        playOrder = parcel.readString()
        children = parcel.createTypedArrayList(Children)
        slates = parcel.createTypedArrayList(Children)
    }

    /**
     * Walks depth-first with each parent before its children, and every node becomes a page whose
     * uri is the node's pageno. For example, a node A with children B and C yields A=0, B=1, C=2.
     */
    private fun getCollectionPagesFromChildren(collectionPages: MutableList<Page>, children: List<Children>, mainChapter: String) {
        for (i in children) {
            val collectionPage = Page()
            collectionPage.id = i.id
            collectionPage.uri = i.pageno
            collectionPage.title = i.title
            collectionPage.type = i.type
            collectionPage.mainChapterName = mainChapter
            collectionPage.pageNumber = collectionPages.size
            collectionPages.add(collectionPage)

            i?.children?.let {
                getCollectionPagesFromChildren(collectionPages, it, mainChapter)
            }
        }
    }


    /**
     * Nodes without a uri add no page, but their children are still walked.
     */
    private fun getPagesFromChildren(pages: MutableList<Page>, children: List<Children>, mainChapter: String, audioOnly: Boolean = false) {
        for (i in children) {
            val page = Page()
            i.uri?.let {
                // The uri is first set to the part before "#", so "ch1.xhtml#s2" gives
                // "ch1.xhtml", and the contains check compares that form through Page's equality.
                // Outside audio mode, a match is removed, and the new page is then appended with
                // the full uri.
                page.uri = it.split("#")[0]
                if (!audioOnly && pages.contains(page))
                    pages.remove(page)
                page.id = i.id
                page.uri = it
                page.title = i.title
                page.type = i.type
                page.mainChapterName = mainChapter
                page.pageNumber = pages.size
                page.playOrder = i.playOrder
                pages.add(page)
            }
            i?.children?.let {
                getPagesFromChildren(pages, it, mainChapter,audioOnly)
            }
        }
    }


    /**
     * Reads only the top level and ignores nested children. The page title comes from pageno, and
     * nodes with no uri are dropped.
     */
    private fun getSlatesFromChildren(slatesPages: MutableList<Page>, slates: List<Children>) {
        for (i in slates) {
            val slatesPage = Page()
            i?.uri?.let {
                slatesPage.id = i.id
                slatesPage.uri = it
                slatesPage.title = i.pageno
                slatesPage.type = i.type
                slatesPage.pageNumber = slatesPages.size
                slatesPage.playOrder = i.playOrder
                slatesPages.add(slatesPage)
            }
        }
    }


    /**
     * Matches ids ignoring case and returns the first match's index, or -1 when none matches.
     * Because it is declared inside the class, it needs a BookToc in scope to be called.
     */
    fun List<Page>.findPageNumber(pageId: String): Int {
        this.forEachIndexed { index, page ->
            if(page.id.equals(pageId,true)){
                return index
            }
        }
        return -1
    }


    /**
     * Unlike getPages, audio mode never removes earlier pages, so each fragment of one uri keeps
     * its own entry.
     */
    fun getAudioBookPages(): List<Page> {
        val audioPages: MutableList<Page> = ArrayList()
        children?.let {
            getPagesFromChildren(audioPages, it, "",true)
        }
        return audioPages
    }


    fun getCollectionPages(): List<Page> {
        val collectionPages: MutableList<Page> = ArrayList()
        children?.let {
            getCollectionPagesFromChildren(collectionPages, it, "")
        }
        return collectionPages
    }


    fun getPages(): List<Page> {
        val pages: MutableList<Page> = ArrayList()
        children?.let {
            getPagesFromChildren(pages, it, "")
        }
        return pages
    }


    fun getSlatesPages(): List<Page> {
        val slatesPages: MutableList<Page> = ArrayList()
        slates?.let {
            getSlatesFromChildren(slatesPages, it)
        }
        return slatesPages
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(mediaType)
        parcel.writeString(title)
        parcel.writeString(pageno)
        parcel.writeString(playOrder)
        // A null list is written as a marker that createTypedArrayList reads back as null, so
        // absent children or slates stay null.
        parcel.writeTypedList(children)
        parcel.writeTypedList(slates)
    }


    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookToc> {
        override fun createFromParcel(parcel: Parcel): BookToc {
            return BookToc(parcel)
        }


        override fun newArray(size: Int): Array<BookToc?> {
            return arrayOfNulls(size)
        }
    }
}
