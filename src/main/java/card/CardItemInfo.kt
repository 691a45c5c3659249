/*
 * Optional extra card content: detail rows, a styled navigation button, a subtitle, and bottom and
 * multimedia buttons whose nullable show flags default to false.
 */
package card

data class CardItemInfo(
    var infoMap: List<CardDetail>? = null,
    var navigationBtnLabel: String? = null,
    var navigationBtnType: ButtonStyle? = null,
    var cardSubTitle: String? = null,
    var showBottomBtn: Boolean? = false,
    var bottomBtnLabel: String? = null,
    var showMultimediaBtn: Boolean? = false,
    var multimediaBtnLabel: String? = null
)
