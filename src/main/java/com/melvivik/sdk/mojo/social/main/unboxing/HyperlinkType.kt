/*
 * Lists the hyperlink kinds an unboxing text range can carry; it has one constant.
 */
package com.melvivik.sdk.mojo.social.main.unboxing

internal enum class HyperlinkType {
    CommunityGuideLines,
}
