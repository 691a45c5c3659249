package app.content

class HeaderedElement : Element2() {
    var title: String? = null
    var subtitle: String? = null
    var header: Element2? = null
    var footer: Element2? = null
    /**
     * Only the item list is always present; header and footer may be null.
     */
    val items6: ArrayList<Element2> = ArrayList()

    /** The guided example's data-uri is kept as title. */
    override fun getAssetId(): String? = title

    /** The H4 headers, in document order (Java callers). */
    fun getChildren(): ArrayList<Element2> = items6

    override fun getTypeCode(): Int {
        return 1053
    }
}
