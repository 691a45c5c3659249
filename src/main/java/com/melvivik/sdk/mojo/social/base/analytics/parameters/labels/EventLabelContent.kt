package com.melvivik.sdk.mojo.social.base.analytics.parameters.labels

/**
 * NOTE: only for util purposes - since we have two types of labels for post type parameters:
 * for creation start and for creation sent - they will have same enum cases.
 */
 enum class EventLabelContent(override val label: String) : EventLabel {

   /**
    * These labels also become post_type values through EventCustomFields.PostType.
    */
   NEW("New"),
   REPLY("Reply"),
   REPLY_TO_REPLY("Reply to Reply")
}
