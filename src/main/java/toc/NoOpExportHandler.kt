/*
 * Export-filter callback that accepts the four lists and the flag and ignores them.
 */
package toc

object NoOpExportHandler : (List<String>?, List<String>?, List<String>?, List<String>?, Boolean) -> Unit {
    override fun invoke(p1: List<String>?, p2: List<String>?, p3: List<String>?, p4: List<String>?, p5: Boolean) {
        // No-op
    }
}
