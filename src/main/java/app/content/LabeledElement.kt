package app.content

class LabeledElement : Element2() {
    var label2: String? = null
    var leading: Element2? = null
    /**
     * The item list always exists; leading and trailing stay null unless set.
     */
    val items7: ArrayList<Element2> = ArrayList()
    var trailing: Element2? = null

    /** The H4 headers, in document order (Java callers and the table parser's titles). */
    fun getChildren(): ArrayList<Element2> = items7

    fun getTitles(): ArrayList<Element2> = items7

    override fun getTypeCode(): Int {
        return 1051
    }
}
