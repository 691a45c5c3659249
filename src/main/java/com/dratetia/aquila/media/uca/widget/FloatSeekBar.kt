/*
 * Turns a SeekBar into a float slider: min and max, defaulting to 0 and 1 and overridable by the
 * floatMin and floatMax XML attributes at construction, are mapped linearly onto the integer
 * progress range.
 */
package com.dratetia.aquila.media.uca.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import com.dratetia.aquila.media.R

@SuppressLint("AppCompatCustomView")
class FloatSeekBar(context: Context, attrs: AttributeSet) : SeekBar(context, attrs) {
	private val tag: String = "FloatSeekBar"

	var min = 0F
	var max = 1F

	init {
		applyAttributes(attrs)
	}

	private fun applyAttributes(attrs: AttributeSet) {
		val attributes = context.obtainStyledAttributes(attrs, R.styleable.FloatSeekBar)
		val count = attributes.indexCount
		// Only attributes actually set in the XML are visited, so an unset bound keeps its
		// default.
		for (i in 0 until count) {
			val attr = attributes.getIndex(i)
			if (attr == R.styleable.FloatSeekBar_floatMax)
				max = attributes.getFloat(R.styleable.FloatSeekBar_floatMax, max)
			else if (attr == R.styleable.FloatSeekBar_floatMin)
				min = attributes.getFloat(R.styleable.FloatSeekBar_floatMin, min)
		}
		attributes.recycle()
	}


	fun setValue(value: Float) {
		// getMax() is the SeekBar's integer progress range, not the float max property
		progress = ((value - min) / (max - min) * getMax()).toInt()
	}

	/**
	 * Example: with min 0, max 1 and a progress range of 100, setValue(0.257) truncates to
	 * progress 25, which reads back as 0.25.
	 */
	fun getValue(): Float = (max - min) * (progress.toFloat() / getMax()) + min
}
