package com.melvivik.sdk.mojo.social.base.models

/** Whether a post's label shows in full or shortened. */
enum class ExpandableLabelStatus { EXPANDED, SHRINKED }
