/*
 * Model pairing an id, defaulting to empty, with an enabled flag defaulting to false.
 */
package app.content

open class SelectableId(val id: String = "", val enabled: Boolean = false) : BaseModel()
