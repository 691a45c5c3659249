/*
 * Binds BaseFilterAdapter to GlossaryItem, adding no members or overrides of its own.
 */
package app.glossary

import com.dratetia.ada.glossary.model.GlossaryItem

import app.adapter.BaseFilterAdapter

internal class GlossaryAdapter : BaseFilterAdapter<GlossaryItem>()
