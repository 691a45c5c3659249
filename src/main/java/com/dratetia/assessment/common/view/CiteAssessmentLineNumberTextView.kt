/*
 * Takes on LineNumberTextView2 unchanged, exposing only its constructor for attributes.
 */
package com.dratetia.assessment.common.view

import android.content.Context
import android.util.AttributeSet
import ui.text.LineNumberTextView2

class CiteAssessmentLineNumberTextView(context: Context, attrs: AttributeSet) : LineNumberTextView2(context, attrs)
