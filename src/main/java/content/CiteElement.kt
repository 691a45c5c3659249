package content

/** An element of a CITE page, as the reader is told of them once the page's elements have loaded. */
class CiteElement
