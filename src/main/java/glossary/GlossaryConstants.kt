/*
 * Holds fixed glossary values behind getter functions on the companion. These include sp offsets
 * and matching scale strings that FontScaler pairs up, a line-spacing multiplier, default sizes,
 * and six integer character codes named for letters. A nested Accessor exposes row spacing values
 * as instance fields.
 */
package glossary

class GlossaryConstants {
    companion object {
        private val zero = 0

        /** The row spacing values the glossary list reads. */
        val accessor = Accessor()

        /**
         * The initialiser order matters here: accessor above is built before these vals are set,
         * so Accessor may read only compile-time constants.
         */
        private val capitalAe = 198
        private val smallAe = 230
        private val capitalOslash = 216
        private val smallOslash = 248
        private val capitalOe = 338
        private val smallOe = 339
        private val defaultSize5 = 5f
        private val defaultSize20 = 20f
        private const val lineSpacingMultiplier = 1f
        private val size12 = 12
        private val size16 = 16
        private val size4 = 4
        private val size6 = 6
        private val size8 = 8
        /**
         * These are offsets in sp added to a view's current text size. Scales below 1.0 map to -2
         * through -6, and scales above 1.0 map to 4 through 16.
         */
        private val sizeMinus2 = -2
        private val sizeMinus3 = -3
        private val sizeMinus4 = -4
        private val sizeMinus5 = -5
        private val sizeMinus6 = -6
        /**
         * Each string must equal Float.toString of the scale FontScaler receives. That is why the
         * value is "2.0" and not "2": a Float always prints a decimal point.
         */
        private val scale20 = "2.0"
        private val scale18 = "1.8"
        private val scale16 = "1.6"
        private val scale14 = "1.4"
        private val scale12 = "1.2"
        private val scale10 = "1.0"
        private val scale08 = "0.8"
        private val scale06 = "0.6"
        private val scale04 = "0.4"
        private val scale02 = "0.2"
        private val scale00 = "0.0"

        fun getCapitalAe() = capitalAe
        fun getCapitalOe() = capitalOe
        fun getCapitalOslash() = capitalOslash
        fun getSmallAe() = smallAe
        fun getSmallOe() = smallOe
        fun getSmallOslash() = smallOslash
        fun getDefaultSize5() = defaultSize5
        fun getLineSpacingMultiplier() = lineSpacingMultiplier
        fun getZero() = zero
        fun getSize12() = size12
        fun getSize16() = size16
        fun getSize4() = size4
        fun getSize6() = size6
        fun getSize8() = size8
        fun getSizeMinus2() = sizeMinus2
        fun getSizeMinus3() = sizeMinus3
        fun getSizeMinus4() = sizeMinus4
        fun getSizeMinus5() = sizeMinus5
        fun getSizeMinus6() = sizeMinus6
        fun getScale00() = scale00
        fun getScale02() = scale02
        fun getScale20() = scale20
        fun getScale04() = scale04
        fun getScale06() = scale06
        fun getScale08() = scale08
        fun getScale10() = scale10
        fun getScale12() = scale12
        fun getScale14() = scale14
        fun getScale16() = scale16
        fun getScale18() = scale18
    }

    /** spacing20 is in dp; lineSpacingMultiplier is the line height factor of the rows. */
    class Accessor {
        val spacing20 = 20f
        /**
         * This is safe during companion initialisation only because lineSpacingMultiplier is const
         * and so is inlined as 1. A plain val read here would still be 0.
         */
        val lineSpacingMultiplier = getLineSpacingMultiplier()
    }
}
