/*
 * Mutable title/value pair; CardItemInfo keeps a list of these as infoMap.
 */
package card

data class CardDetail(var title: String, var value: String)
