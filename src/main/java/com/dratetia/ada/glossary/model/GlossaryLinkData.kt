/*
 * Holds a link's class name, href, offline-support value and text, all nullable.
 */
package com.dratetia.ada.glossary.model

data class GlossaryLinkData @JvmOverloads constructor(var className: String? = null,
                            var href: String? = null,
                            var dataOfflineSupport: String? = null,
                            var text: String? = null)
