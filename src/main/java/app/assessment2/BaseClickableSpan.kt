/*
 * Declares an abstract ClickableSpan subtype that adds no members of its own.
 */
package app.assessment2

import android.text.style.ClickableSpan

abstract class BaseClickableSpan : ClickableSpan()
