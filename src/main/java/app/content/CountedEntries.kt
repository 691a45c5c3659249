package app.content

class CountedEntries : Element2() {
    var entries: ArrayList<TextElement2>? = null
    private var count: Int? = null

    override fun getTypeCode(): Int {
        return 1056
    }

    fun getCount(): Int? {
        return count
    }

    /**
     * Null or non-numeric input keeps the previous value, so count stays null until a valid number
     * arrives.
     */
    fun setCount(count: String?) {
        if (count != null) {
            try {
                this.count = Integer.parseInt(count)
            } catch (e: NumberFormatException) {
                // Leave the count unchanged if we can't parse the string
            }
        }
    }
}
