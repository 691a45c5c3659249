package app.update

import app.content.BaseModel

/**
 * One update of the reader's content, handed to [app.callbacks2.ContentUpdateListener]: where the
 * CITE page stands when its page number button is tapped (page, the rows on screen, the offsets and
 * heights around them, and the page's widget states).
 */
class ContentUpdate {
    var pagePosition = 0
    var visibleHeight = 0
    var bottomOffset = 0
    var firstVisiblePosition = -1
    var lastVisiblePosition = -1
    var remainingHeight = 0
    var viewStates: HashMap<String, BaseModel>? = null
}
