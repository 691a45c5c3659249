/*
 * The three states an expandable menu item can be in: expanded, restricted or without children.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.model

enum class ExpandableItemStatus{
    EXPANDED, RESTRICTED, NONCHILD
}
