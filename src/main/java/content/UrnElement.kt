package content

/** A page element that a urn names (what ReaderViewModel.getElementForUrn looks up). */
class UrnElement
