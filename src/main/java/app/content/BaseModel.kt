/*
 * Serializable base class for models, constructible with no arguments.
 */
package app.content

import java.io.Serializable

open class BaseModel : Serializable {
    constructor()
}
