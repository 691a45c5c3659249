package com.melvivik.sdk.mojo.social.main.features.post.create.internal

// Strips HTML tags, turns &nbsp; into spaces and drops line breaks
internal fun String?.trimHtml() = this?.replace("<.*?>".toRegex(), "")
        ?.replace("&nbsp;", " ")
        ?.replace("\r", "")
        ?.replace("\n", "")
