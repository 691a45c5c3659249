/*
 * Title-only AccountRowItem, sharing that row type with AccountUserRow.
 */
package com.dratetia.aqua.settings.model

data class SettingHeader(val title: String) : AccountRowItem
