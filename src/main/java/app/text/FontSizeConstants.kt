/*
 * Holds lookup values for text scaling: each string key is matched against a scale Float's
 * toString, and the step beside it is the sp amount TextScaleHelper adds to a view's current text
 * size.
 */
package app.text

class FontSizeConstants {

    companion object FontSizeAccessor {
        val stepZero: Int = 0
        val stepMinus6: Int = -6
        val stepMinus5: Int = -5
        val stepMinus4: Int = -4
        val stepMinus3: Int = -3
        val stepMinus2: Int = -2
        val step4: Int = 4
        val step6: Int = 6
        val step8: Int = 8
        val step12: Int = 12
        val step16: Int = 16
        val maxScale: Float = 5.0f
        /**
         * Used as the line-spacing multiplier, which leaves the spacing change purely additive.
         */
        val minScale: Float = 1.0f
        val key00: String = "0.0"
        val key02: String = "0.2"
        val key04: String = "0.4"
        val key06: String = "0.6"
        val key08: String = "0.8"
        val key10: String = "1.0"
        val key12: String = "1.2"
        val key14: String = "1.4"
        val key16: String = "1.6"
        val key18: String = "1.8"
        val key20: String = "2.0"
    }
}
