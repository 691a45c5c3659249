package `as`

/**
 * The customize menu's screen style, handed from CustomMenuPopup's builder to CustomMenuView's
 * applyTheme. The view keeps none of it (getCustomMenuScreenInfoList reports null), so it holds
 * no fields yet.
 */
class MenuScreenInfoList
