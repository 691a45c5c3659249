/*
 * A SourceOutcome that carries a Source, its optional MIME type and a DataSource.
 */
package source

import stream.Source
import data.DataSource

data class SourceResult(val source: Source, val mimeType: String?, val dataSource: DataSource) :
    SourceOutcome()
