/*
 * Enumerates display kinds; nine of them pair with a ResultType, and the rest map to Unknown.
 */
package com.dratetia.resource.ui

enum class ViewType {
    Document,
    Audio,
    Quiz,
    Image,
    Video,
    WebLink,
    Page,
    Interactive,
    Activities,
    Zip,
    Misc,
    Spark,
    Figures,
    SectionHeader,
    History,
    Carousel,
    Welcome,
    Empty,
    NetworkState,
    Unknown
}
