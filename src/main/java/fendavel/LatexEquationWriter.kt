/*
 * Turns LaTeX equation text into a compact markup of @-prefixed tokens, braced and
 * semicolon-separated arguments, and &name; entities, all gathered in one buffer. appendEquation
 * gives the text to LatexParser and walks the parts that come back. Plain strings go through
 * appendToken, which parses them again if they still hold markup and otherwise escapes them one
 * character at a time. BlockSymbol parts go through appendSymbol, which chooses a layout from the
 * symbol's SymbolCategory and calls appendEquation again for each input. The lookup methods map
 * command names to categories, SymbolType values, argument counts and character codes. Callers
 * append one or more equations, then call flush to take the text and empty the buffer.
 */
package fendavel

import android.text.TextUtils
import com.dratetia.aries.mathlib.latex.exception.UnSupportedSymbolFormatException
import latex.parser.BlockSymbol
import latex.parser.LatexParser
import java.util.IllegalFormatConversionException
import java.util.Locale

/**
 * The only state is output; the lookup methods read no state, so they can be called through the
 * shared instance.
 */
class LatexEquationWriter {
    /**
     * Kind of a parsed symbol, returned by classifySymbol in the order that method tests.
     * appendSymbol picks its writing rule from it, and NONE has no branch there, so it throws.
     */
    enum class SymbolCategory {
        BASIC, ADVANCED, GREEK, TRIGONOMETRY, COMPLEX, CURRENCY, TYPE_FACE, NONE
    }

    /**
     * Markup written so far. appendSymbol, appendEscaped and the nested appendEquation calls all
     * append to it, and only flush reads and clears it.
     */
    private val output: StringBuilder = StringBuilder()

    enum class SymbolType {
        FRACTION,
        SQUARE_ROOT,
        NTH_ROOT,
        INTEGRAL,
        INTEGRAL_WITH_LIMITS,
        SUMMATION,
        SUMMATION_WITH_LIMITS,
        OVER_LINE,
        DOUBLE_OVER_LINE,
        UNIT_VECTOR,
        SUPER_SCRIPT,
        SUB_SCRIPT,
        DETERMINANT,
        MATRIX,
        PRIME,
        DOUBLE_PRIME,
        TRIPLE_PRIME,
        ABSOLUTE,
        DOUBLE_SUB_SCRIPT,
        SYNTHETIC_DIVISION,
        COS_I_SIN,
        LONG_DIVISION,
        NORM_BAR,
        LEFT_NORM_BAR,
        RIGHT_NORM_BAR,
        ITALIC_FORMAT,
        BOLD_FORMAT,
        UNDER_LINE,
        DOUBLE_UNDER_LINE,
        OPEN_BRACKET,
        CLOSE_BRACKET,
        OPEN_SQUARE_BRACKET,
        CLOSE_SQUARE_BRACKET,
        OPEN_CURLY_BRACKET,
        CLOSE_CURLY_BRACKET,
        LEFT_ABSOLUTE,
        RIGHT_ABSOLUTE,
        TEXT_ENTRY_INTERACTION,
        CURRENT_TEXT_ENTRY_INTERACTION,
        OUTPUT_TEXT_ENTRY_INTERACTION,
        CORRECT_TEXT_ENTRY_INTERACTION,
        INCORRECT_TEXT_ENTRY_INTERACTION,
        CORRECT_ICON,
        INCORRECT_ICON,
        UNDER_TEXT,
        OVER_TEXT,
        SIDOT,
        FRACTION_SMALL_FONT,
        SKIP_FORMAT
    }

    /**
     * Gives the opening token for a SymbolType. The argument is cast first, so a value of any
     * other type fails with ClassCastException. SKIP_FORMAT has no entry and reaches else, which
     * throws. Bracket values return their literal or entity form instead of an @ token, because
     * appendSymbol writes them without braces.
     */
    @Throws(UnSupportedSymbolFormatException::class)
    private fun symbolToken(symbolType: Any): String = when (symbolType as SymbolType) {
        SymbolType.FRACTION -> "@DIV"
        SymbolType.FRACTION_SMALL_FONT -> "@DIVSM"
        SymbolType.SQUARE_ROOT, SymbolType.NTH_ROOT -> "@RT"
        SymbolType.INTEGRAL, SymbolType.INTEGRAL_WITH_LIMITS -> "@INTEGRAL"
        SymbolType.SUMMATION, SymbolType.SUMMATION_WITH_LIMITS -> "@SUM"
        SymbolType.OVER_LINE -> "@OVERBAR"
        SymbolType.DOUBLE_OVER_LINE -> "@OVDBBAR"
        SymbolType.UNIT_VECTOR -> "@HAT"
        SymbolType.SUPER_SCRIPT -> "@SUP"
        SymbolType.SUB_SCRIPT, SymbolType.DOUBLE_SUB_SCRIPT -> "@SUB"
        SymbolType.DETERMINANT -> "@DETX"
        SymbolType.MATRIX -> "@MATX"
        SymbolType.PRIME -> "@PRIME"
        SymbolType.DOUBLE_PRIME -> "@PRIME2"
        SymbolType.TRIPLE_PRIME -> "@PRIME3"
        SymbolType.ABSOLUTE -> "@ABS"
        SymbolType.SYNTHETIC_DIVISION -> "@SYNDIV"
        SymbolType.COS_I_SIN -> "@CIS"
        SymbolType.LONG_DIVISION -> "@LDIV"
        SymbolType.NORM_BAR -> "@NORM"
        SymbolType.LEFT_NORM_BAR -> "@NORML"
        SymbolType.RIGHT_NORM_BAR -> "@NORMR"
        SymbolType.ITALIC_FORMAT -> "@i"
        SymbolType.BOLD_FORMAT -> "@b"
        SymbolType.UNDER_LINE -> "@UNDRBAR"
        SymbolType.DOUBLE_UNDER_LINE -> "@UNDBBAR"
        SymbolType.OPEN_BRACKET -> "("
        SymbolType.CLOSE_BRACKET -> ")"
        SymbolType.OPEN_SQUARE_BRACKET -> "&lbracket;"
        SymbolType.CLOSE_SQUARE_BRACKET -> "&rbracket;"
        SymbolType.OPEN_CURLY_BRACKET -> "&lbrace;"
        SymbolType.CLOSE_CURLY_BRACKET -> "&rbrace;"
        SymbolType.LEFT_ABSOLUTE -> "@ABSL"
        SymbolType.RIGHT_ABSOLUTE -> "@ABSR"
        SymbolType.TEXT_ENTRY_INTERACTION, SymbolType.CURRENT_TEXT_ENTRY_INTERACTION,
        SymbolType.OUTPUT_TEXT_ENTRY_INTERACTION, SymbolType.CORRECT_TEXT_ENTRY_INTERACTION,
        SymbolType.INCORRECT_TEXT_ENTRY_INTERACTION -> "@INPUT"
        SymbolType.CORRECT_ICON, SymbolType.INCORRECT_ICON -> "@CORRECTNESSICON"
        SymbolType.UNDER_TEXT -> "@UNDER"
        SymbolType.OVER_TEXT -> "@OVER"
        SymbolType.SIDOT -> "@SIDOT"
        else -> throw UnSupportedSymbolFormatException()
    }

    /**
     * Escapes one character of plain text. Listed symbols and Greek letters become &name;
     * entities. ';' gets a backslash so it is not read as the separator appendSymbol puts between
     * arguments. Every other character, including '%', '=' and a backslash, passes through as
     * itself. For example '≤' gives "&le;" and 'x' gives "x".
     */
    private fun charToEntity(ch: Char): String = when (ch) {
        '<' -> "&lt;"
        '>' -> "&gt;"
        '≤' -> "&le;"
        '≥' -> "&ge;"
        '∞' -> "&inf;"
        '±' -> "&plusminus;"
        '|' -> "&mid;"
        '÷' -> "&div;"
        '×' -> "&times;"
        '*' -> "&star;"
        '•' -> "&bull;"
        '…' -> "&mellip;"
        '≠' -> "&ne;"
        '≈' -> "&approx;"
        '⊕' -> "&oplus;"
        '⊗' -> "&otimes;"
        '∘' -> "&compfn;"
        '\u3008' -> "&langle;"
        '\u3009' -> "&rangle;"
        '[' -> "&lbracket;"
        ']' -> "&rbracket;"
        '°' -> "&deg;"
        '↑' -> "&uparrow;"
        '↓' -> "&downarrow;"
        '⇒' -> "&drightarrow;"
        '≅' -> "&cong;"
        '≡' -> "&equiv;"
        '√' -> "&sqrt;"
        '≺' -> "&precedes;"
        '≻' -> "&follows;"
        '—' -> "&mdash;"
        '∪' -> "&cup;"
        '∩' -> "&cap;"
        '∅' -> "&empty;"
        '△' -> "&triangle;"
        '\u2206' -> "&cdelta;"
        '∠' -> "&angle;"
        '∂' -> "&partiald;"
        '∈' -> "&in;"
        '∉' -> "&notin;"
        '⊂' -> "&propsubset;"
        '⊄' -> "&notpropsubset;"
        '⊆' -> "&subset;"
        '⊈' -> "&notsubset;"
        '∇' -> "&nabla;"
        '¬' -> "&lognot;"
        '~' -> "&tilde;"
        '∧' -> "&and;"
        '∨' -> "&or;"
        '←' -> "&leftarrow;"
        '→' -> "&rightarrow;"
        '↔' -> "&leftrightarrow;"
        '∀' -> "&forall;"
        '∃' -> "&exists;"
        '∮' -> "&contourintegral;"
        '“' -> "&ldquo;"
        '”' -> "&rdquo;"
        ';' -> "\\;"
        '⊃' -> "&supset;"
        '⊇' -> "&supseteq;"
        '∫' -> "&integral;"
        'α' -> "&alpha;"
        'β' -> "&beta;"
        'γ' -> "&gamma;"
        'δ' -> "&delta;"
        'ε' -> "&epsilon;"
        'θ' -> "&theta;"
        'λ' -> "&lambda;"
        'μ' -> "&mu;"
        'ν' -> "&nu;"
        'ρ' -> "&rho;"
        'σ' -> "&sigma;"
        'π' -> "&pi;"
        '\u03c6' -> "&phiv;"
        '\u03d5' -> "&phi;"
        'χ' -> "&chi;"
        'ψ' -> "&psi;"
        'ω' -> "&omega;"
        'η' -> "&eta;"
        'τ' -> "&tau;"
        'Γ' -> "&cgamma;"
        'Λ' -> "&clambda;"
        'Ω' -> "&comega;"
        'Φ' -> "&cphi;"
        'Π' -> "&cpi;"
        'Ψ' -> "&cpsi;"
        'Σ' -> "&csigma;"
        'ι' -> "&iota;"
        'κ' -> "&kappa;"
        'ξ' -> "&omicron;"
        'ϖ' -> "&piv;"
        'ς' -> "&sigmav;"
        'ζ' -> "&zeta;"
        'υ' -> "&upsi;"
        'ϑ' -> "&thetav;"
        'Ξ' -> "&cxi;"
        '%', '=', '\\' -> ch.toString()
        else -> ch.toString()
    }

    /**
     * Writes one parsed block symbol according to its category. COMPLEX symbols get a token, a
     * braced argument list and some special layouts. TRIGONOMETRY writes the lowercased name with
     * its inputs in parentheses. GREEK, ADVANCED, CURRENCY and BASIC look up a character code and
     * write that character, and TYPE_FACE writes nothing. Inputs are written by calling
     * appendEquation on each one, so nested symbols recurse into this same buffer.
     */
    @Throws(UnSupportedSymbolFormatException::class, IllegalFormatConversionException::class)
    private fun appendSymbol(symbol: BlockSymbol) {
        when (symbol.type) {
            SymbolCategory.COMPLEX -> {
                var symbolStr: Any = symbol.symbol
                // Closing brackets hold back their token until after their input, so CLOSE_BRACKET
                // with input x writes "x)" rather than ")x".
                if (symbolStr != SymbolType.CLOSE_BRACKET
                    && symbolStr != SymbolType.CLOSE_SQUARE_BRACKET
                    && symbolStr != SymbolType.CLOSE_CURLY_BRACKET
                ) {
                    output.append(symbolToken(symbolStr))
                }
                // Plain SUMMATION and INTEGRAL get an empty brace pair and leave their input
                // outside it, and brackets get no braces at all. Every other symbol opens its
                // argument list here. SUMMATION with input x ends up as "@SUM{}x".
                if (symbolStr == SymbolType.SUMMATION || symbolStr == SymbolType.INTEGRAL) {
                    output.append("{}")
                } else if (symbolStr != SymbolType.OPEN_BRACKET && symbolStr != SymbolType.CLOSE_BRACKET
                    && symbolStr != SymbolType.OPEN_SQUARE_BRACKET && symbolStr != SymbolType.CLOSE_SQUARE_BRACKET
                    && symbolStr != SymbolType.OPEN_CURLY_BRACKET && symbolStr != SymbolType.CLOSE_CURLY_BRACKET
                ) {
                    output.append("{")
                }
                // MATRIX and DETERMINANT inputs are grouped in pairs, and each pair is wrapped in
                // its own braces.
                val isMatrixLike = symbolStr == SymbolType.MATRIX || symbolStr == SymbolType.DETERMINANT
                // reverse() flips the list it is given in place. The loop below reads
                // symbol.inputs again, so these three symbols come out in reversed order when that
                // property returns the same list each time.
                if (symbolStr == SymbolType.NTH_ROOT || symbolStr == SymbolType.SYNTHETIC_DIVISION || symbolStr == SymbolType.LONG_DIVISION) {
                    val inputs = symbol.inputs
                    inputs.reverse()
                }
                // Used only to decide whether ';' goes between inputs; a one-argument symbol joins
                // all its inputs with no separator.
                val argCount = instance.getArgumentCount(symbolStr)
                val inputs = symbol.inputs
                val count = inputs.size
                // The last input of a symbol with limits is written after the closing brace.
                val endIndex = if (isLimitsSymbol(symbolStr as SymbolType)) count - 1 else count
                // DOUBLE_SUB_SCRIPT needs at least three inputs and returns early with its own
                // layout. With a, b and c it writes "@SUB{a}b@SUB{c}", and the first '}' closes
                // the brace opened above.
                if (symbolStr == SymbolType.DOUBLE_SUB_SCRIPT) {
                    appendEquation(inputs[0])
                    output.append("}")
                    appendEquation(inputs[1])
                    output.append("@SUB{")
                    appendEquation(inputs[2])
                    output.append("}")
                    return
                }
                // Trace for FRACTION with inputs a and b: after "@DIV{" the loop writes "a;b", and
                // the '}' below completes "@DIV{a;b}". For MATRIX with a, b, c and d, the pair
                // braces and separators give "@MATX{{a;b};{c;d}}".
                var i = 0
                while (i < endIndex) {
                    val part = inputs[i]
                    if (isMatrixLike && i % 2 == 0) {
                        output.append("{")
                    }
                    appendEquation(part)
                    if (isMatrixLike && i % 2 != 0) {
                        output.append("}")
                    }
                    // No ';' follows the last written input. For limits symbols endIndex already
                    // leaves out the third input, so the separators stop after the upper limit.
                    if (argCount > 1 && i != endIndex - 1) {
                        output.append(";")
                    }
                    i++
                }
                // The deferred closing-bracket token is written here, after the bracket's content.
                if (symbolStr == SymbolType.CLOSE_BRACKET || symbolStr == SymbolType.CLOSE_SQUARE_BRACKET || symbolStr == SymbolType.CLOSE_CURLY_BRACKET) {
                    output.append(symbolToken(symbolStr))
                }
                // Closes the '{' opened above. The symbols that opened no brace, or already closed
                // an empty pair, add nothing here.
                if (symbolStr != SymbolType.SUMMATION && symbolStr != SymbolType.INTEGRAL
                    && symbolStr != SymbolType.OPEN_BRACKET && symbolStr != SymbolType.CLOSE_BRACKET
                    && symbolStr != SymbolType.OPEN_SQUARE_BRACKET && symbolStr != SymbolType.CLOSE_SQUARE_BRACKET
                    && symbolStr != SymbolType.OPEN_CURLY_BRACKET && symbolStr != SymbolType.CLOSE_CURLY_BRACKET
                ) {
                    output.append("}")
                }
                // Limits symbols read inputs[2] directly, so they need three inputs.
                // SUMMATION_WITH_LIMITS with lo, hi and f gives "@SUM{lo;hi}f".
                if (isLimitsSymbol(symbolStr)) {
                    appendEquation(inputs[2])
                }
            }

            SymbolCategory.TRIGONOMETRY -> {
                // Locale.ROOT keeps the lowercasing independent of the device language. "SIN" with
                // input x writes "sin(x)", and several inputs are joined with no separator.
                val symbolStr = symbol.symbol.toString().lowercase(Locale.ROOT)
                output.append(symbolStr)
                val inputs = symbol.inputs
                output.append("(")
                for (obj in inputs) {
                    appendEquation(obj)
                }
                output.append(")")
            }

            // GREEK, ADVANCED and CURRENCY write the looked-up character itself, not an entity. An
            // unknown name makes the lookup throw before anything is appended.
            SymbolCategory.GREEK -> output.append(getGreekCode(symbol.symbol.toString()).toChar())
            // Typeface markers produce no output.
            SymbolCategory.TYPE_FACE -> output.append("")
            SymbolCategory.ADVANCED -> output.append(getAdvancedCode(symbol.symbol.toString()).toChar())
            SymbolCategory.CURRENCY -> output.append(getCurrencyCode(symbol.symbol.toString()).toChar())
            // BASIC codes are written as raw characters, except braces, which become entities so
            // they are not read as argument delimiters. "{" maps to 123 and writes "&lbrace;".
            SymbolCategory.BASIC -> {
                val code = getOperatorCode(symbol.symbol.toString())
                when (code) {
                    125 -> output.append("&rbrace;")
                    123 -> output.append("&lbrace;")
                    8764 -> output.append("@TILDE")
                    else -> output.append(code.toChar())
                }
            }

            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Writes text one character at a time through charToEntity, so "a<b" becomes "a&lt;b".
     */
    private fun appendEscaped(rawText: CharSequence) {
        for (i in 0 until rawText.length) {
            val ch = rawText[i]
            output.append(charToEntity(ch))
        }
    }

    /**
     * Writes a plain-text part from the parser. Empty text writes nothing. Text that still holds
     * '_', '^' or a backslash goes back through appendEquation, so the markup inside it becomes
     * symbols. Anything else is escaped character by character.
     */
    @Throws(UnSupportedSymbolFormatException::class)
    private fun appendToken(token: Any) {
        val text = token.toString()
        if (!TextUtils.isEmpty(text)) {
            if (instance.needsLatexEscape(text)) {
                appendEquation(text)
            } else {
                appendEscaped(text)
            }
        }
    }

    /**
     * Guard used by the lookups and classifySymbol: an empty name throws
     * UnSupportedSymbolFormatException instead of falling through to a default branch.
     */
    private fun requireNonEmpty(str: String) {
        if (TextUtils.isEmpty(str)) {
            throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Chooses a category by testing the name sets in a fixed order and returning the first match,
     * so a name found in two sets gets the earlier category. Names in no set give NONE, and only
     * an empty name throws. For example "sin" gives TRIGONOMETRY and "euro" gives CURRENCY.
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun classifySymbol(symbol: String): SymbolCategory {
        requireNonEmpty(symbol)
        return when {
            isBasic(symbol) -> SymbolCategory.BASIC
            isAdvanced(symbol) -> SymbolCategory.ADVANCED
            isGreek(symbol) -> SymbolCategory.GREEK
            isTrigonometry(symbol) -> SymbolCategory.TRIGONOMETRY
            isComplex(symbol) -> SymbolCategory.COMPLEX
            isCurrency(symbol) -> SymbolCategory.CURRENCY
            isTypeFace(symbol) -> SymbolCategory.TYPE_FACE
            else -> SymbolCategory.NONE
        }
    }

    /**
     * Entry point for writing: parses the text with the shared LatexParser and appends each part
     * to output. Only String and BlockSymbol parts are accepted. Any other part throws, and
     * whatever was written before it stays in the buffer. Output from successive calls builds up
     * until flush.
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun appendEquation(latexEquation: String) {
        val parsed: List<Any> = LatexParser.getInstance().parse(latexEquation)
        for (part in parsed) {
            if (part is String) {
                appendToken(part)
            } else if (part is BlockSymbol) {
                appendSymbol(part)
            } else {
                throw UnSupportedSymbolFormatException()
            }
        }
    }

    /**
     * Returns everything written since the last flush and empties the buffer, so the next equation
     * starts fresh. If nothing was written, it returns an empty string and leaves the buffer
     * unchanged.
     */
    fun flush(): String {
        val result = output.toString()
        if (!TextUtils.isEmpty(result)) {
            output.setLength(0)
        }
        return result
    }

    /**
     * Number of inputs each SymbolType takes. appendSymbol uses it only to decide whether to put
     * ';' between inputs, which happens for counts above one. The argument is cast, so a value of
     * any other type fails with ClassCastException.
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun getArgumentCount(symbol: Any): Int = when (symbol as SymbolType) {
        SymbolType.SUPER_SCRIPT, SymbolType.SUB_SCRIPT, SymbolType.SQUARE_ROOT, SymbolType.INTEGRAL,
        SymbolType.SUMMATION, SymbolType.OVER_LINE, SymbolType.DOUBLE_OVER_LINE, SymbolType.UNIT_VECTOR,
        SymbolType.PRIME, SymbolType.DOUBLE_PRIME, SymbolType.TRIPLE_PRIME, SymbolType.ABSOLUTE,
        SymbolType.NORM_BAR, SymbolType.LEFT_NORM_BAR, SymbolType.RIGHT_NORM_BAR, SymbolType.ITALIC_FORMAT,
        SymbolType.BOLD_FORMAT, SymbolType.UNDER_LINE, SymbolType.DOUBLE_UNDER_LINE, SymbolType.OPEN_BRACKET,
        SymbolType.CLOSE_BRACKET, SymbolType.OPEN_SQUARE_BRACKET, SymbolType.CLOSE_SQUARE_BRACKET,
        SymbolType.OPEN_CURLY_BRACKET, SymbolType.CLOSE_CURLY_BRACKET, SymbolType.LEFT_ABSOLUTE,
        SymbolType.RIGHT_ABSOLUTE, SymbolType.TEXT_ENTRY_INTERACTION, SymbolType.CURRENT_TEXT_ENTRY_INTERACTION,
        SymbolType.OUTPUT_TEXT_ENTRY_INTERACTION, SymbolType.CORRECT_TEXT_ENTRY_INTERACTION,
        SymbolType.INCORRECT_TEXT_ENTRY_INTERACTION, SymbolType.CORRECT_ICON, SymbolType.INCORRECT_ICON,
        SymbolType.SIDOT, SymbolType.SKIP_FORMAT -> 1
        SymbolType.FRACTION, SymbolType.FRACTION_SMALL_FONT, SymbolType.NTH_ROOT,
        SymbolType.SYNTHETIC_DIVISION, SymbolType.COS_I_SIN, SymbolType.LONG_DIVISION,
        SymbolType.UNDER_TEXT, SymbolType.OVER_TEXT -> 2
        SymbolType.INTEGRAL_WITH_LIMITS, SymbolType.SUMMATION_WITH_LIMITS, SymbolType.DOUBLE_SUB_SCRIPT -> 3
        SymbolType.DETERMINANT, SymbolType.MATRIX -> 4
    }

    /**
     * Maps an advanced-symbol name to the code that appendSymbol writes with toChar(). Matching is
     * exact and case-sensitive, and unknown or empty names throw. "neg" and "rightharpoondown"
     * share one code, so both write the same character.
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun getAdvancedCode(symbol: String): Int {
        requireNonEmpty(symbol)
        return when (symbol) {
            "Delta" -> 8710
            "angle" -> 8736
            "cap" -> 8745
            "contourintegral" -> 8750
            "cup" -> 8746
            "emptyset" -> 8709
            "exists" -> 8707
            "forall" -> 8704
            "in" -> 8712
            "land" -> 8743
            "ldquotation" -> 8220
            "leftarrow" -> 8592
            "leftrightarrow" -> 8596
            "lor" -> 8744
            "nabla" -> 8711
            "neg" -> 172
            "npropsubset" -> 8836
            "nsubset" -> 8840
            "notin" -> 8713
            "partial" -> 8706
            "prime" -> 8242
            "propsubset" -> 8834
            "rdquotation" -> 8221
            "rightarrow" -> 8594
            "rightharpoondown" -> 172
            "sim" -> 126
            "subset" -> 8838
            "supset" -> 8835
            "supseteq" -> 8839
            "symbolintegral" -> 8747
            "triangle" -> 9651
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Maps a basic operator name, or a single literal such as "%" or "{", to a character code.
     * appendSymbol turns only 123 and 125 into entities and writes every other code as a raw
     * character. Unknown or empty names throw.
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun getOperatorCode(symbol: String): Int {
        requireNonEmpty(symbol)
        return when (symbol) {
            "%" -> 37
            "$" -> 36
            "ast" -> 42
            "&" -> 38
            "backslash" -> 92
            "{" -> 123
            "}" -> 125
            "ge" -> 8805
            "gt" -> 62
            "le" -> 8804
            "lt" -> 60
            "ne" -> 8800
            "pm" -> 177
            "deg" -> 176
            "div" -> 247
            "mid" -> 124
            "circ" -> 8728
            "cong" -> 8773
            "equiv" -> 8801
            "infty" -> 8734
            "lbrack" -> 91
            "rbrack" -> 93
            "ldots" -> 8230
            "uparrow" -> 8593
            "downarrow" -> 8595
            "langle" -> 12296
            "rangle" -> 12297
            "approx" -> 8776
            "multiplydot" -> 8729
            "oplus" -> 8853
            "otimes" -> 8855
            "bullet" -> 8226
            "drightarrow" -> 8658
            "times" -> 215
            "longdash" -> 8212
            "circumflex" -> 94
            "underscore" -> 95
            "symbolsqrt" -> -3
            "follows" -> 8827
            "precedes" -> 8826
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Maps a complex-symbol command name to its SymbolType by exact, case-sensitive match. A
     * trailing underscore picks the limits variant, so "sum" gives SUMMATION and "sum_" gives
     * SUMMATION_WITH_LIMITS. There is no empty check, but an empty name also reaches else and
     * throws.
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun parseSymbolType(symbol: String): SymbolType {
        return when (symbol) {
            "fracsm" -> SymbolType.FRACTION_SMALL_FONT
            "abs" -> SymbolType.ABSOLUTE
            "begin" -> SymbolType.MATRIX
            "sidot" -> SymbolType.SIDOT
            "closebracket" -> SymbolType.CLOSE_BRACKET
            "closecurlybracket" -> SymbolType.CLOSE_CURLY_BRACKET
            "closesquarebracket" -> SymbolType.CLOSE_SQUARE_BRACKET
            "doubSub" -> SymbolType.DOUBLE_SUB_SCRIPT
            "int" -> SymbolType.INTEGRAL
            "leftabs" -> SymbolType.LEFT_ABSOLUTE
            "overline" -> SymbolType.OVER_LINE
            "opencurlybracket" -> SymbolType.OPEN_CURLY_BRACKET
            "openbracket" -> SymbolType.OPEN_BRACKET
            "opensquarebracket" -> SymbolType.OPEN_SQUARE_BRACKET
            "overtext" -> SymbolType.OVER_TEXT
            "rightabs" -> SymbolType.RIGHT_ABSOLUTE
            "sum" -> SymbolType.SUMMATION
            "skip" -> SymbolType.SKIP_FORMAT
            "sum_" -> SymbolType.SUMMATION_WITH_LIMITS
            "sqrt" -> SymbolType.SQUARE_ROOT
            "syndiv" -> SymbolType.SYNTHETIC_DIVISION
            "textentryinteraction" -> SymbolType.TEXT_ENTRY_INTERACTION
            "undertext" -> SymbolType.UNDER_TEXT
            "vert" -> SymbolType.NORM_BAR
            "widehat" -> SymbolType.UNIT_VECTOR
            "cis" -> SymbolType.COS_I_SIN
            "currenttextentryinteraction" -> SymbolType.CURRENT_TEXT_ENTRY_INTERACTION
            "correcticon" -> SymbolType.CORRECT_ICON
            "correcttextentryinteraction" -> SymbolType.CORRECT_TEXT_ENTRY_INTERACTION
            "incorrecticon" -> SymbolType.INCORRECT_ICON
            "incorrecttextentryinteraction" -> SymbolType.INCORRECT_TEXT_ENTRY_INTERACTION
            "int_" -> SymbolType.INTEGRAL_WITH_LIMITS
            "lvert" -> SymbolType.LEFT_NORM_BAR
            "ldiv" -> SymbolType.LONG_DIVISION
            "frac" -> SymbolType.FRACTION
            "outputtextentryinteraction" -> SymbolType.OUTPUT_TEXT_ENTRY_INTERACTION
            "rvert" -> SymbolType.RIGHT_NORM_BAR
            "underline" -> SymbolType.UNDER_LINE
            "_" -> SymbolType.SUB_SCRIPT
            "^" -> SymbolType.SUPER_SCRIPT
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Character code for the four names accepted by isCurrency; any other name throws.
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun getCurrencyCode(symbol: String): Int {
        requireNonEmpty(symbol)
        return when (symbol) {
            "cent" -> 162
            "euro" -> 8364
            "pound" -> 163
            "yen" -> 165
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Character code for a Greek-letter name, where a capital first letter selects the upper-case
     * letter, as in "Gamma" versus "gamma". It also accepts the two icon names listed in isGreek,
     * which return negative codes.
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun getGreekCode(symbol: String): Int {
        requireNonEmpty(symbol)
        return when (symbol) {
            "Gamma" -> 915
            "Lambda" -> 923
            "Omega" -> 937
            "Phi" -> 934
            "Pi" -> 928
            "Psi" -> 936
            "Sigma" -> 931
            "Theta" -> 920
            "alpha" -> 945
            "beta" -> 946
            "delta" -> 948
            "epsilon" -> 949
            "gamma" -> 947
            "kappa" -> 954
            "lambda" -> 955
            "mu" -> 956
            "nu" -> 957
            "omega" -> 969
            "omicron" -> 958
            "phi" -> 981
            "pi" -> 960
            "psi" -> 968
            "rho" -> 961
            "sigma" -> 963
            "tau" -> 964
            "theta" -> 952
            "thetav" -> 977
            "varphi" -> 966
            "varpi" -> 982
            "varsigma" -> 962
            "zeta" -> 950
            "iota" -> 953
            "upsi" -> 965
            "eta" -> 951
            "chi" -> 967
            "cxi" -> 926
            "correcticon" -> -50
            "incorrecticon" -> -51
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * True when the text is non-empty and contains '_', '^' or a backslash; appendToken parses
     * such text again. "x^2" gives true and "x+1" gives false.
     */
    fun needsLatexEscape(input: String): Boolean {
        return !TextUtils.isEmpty(input) && (input.contains("_") || input.contains("^") || input.contains(
            "\\"
        ))
    }

    /**
     * Name set for BASIC. It holds exactly the keys of getOperatorCode, so every name classified
     * BASIC has a code.
     */
    private fun isBasic(symbol: String): Boolean {
        return when (symbol) {
            "longdash", "underscore", "approx", "bullet", "precedes", "langle", "lbrack", "otimes", "rangle", "rbrack", "circumflex", "drightarrow", "follows", "uparrow", "$", "%", "&", "{", "}", "ge", "gt", "le", "lt", "ne", "pm", "ast", "deg", "div", "mid", "circ", "cong", "equiv", "infty", "ldots", "oplus", "times", "symbolsqrt", "multiplydot", "downarrow", "backslash" -> true
            else -> false
        }
    }

    /**
     * Names that appendSymbol writes as a lowercased function call, ln and exp included.
     */
    private fun isTrigonometry(symbol: String): Boolean {
        return when (symbol) {
            "sin", "cos", "tan", "cot", "csc", "sec", "cosh", "coth", "csch", "sech", "sinh", "tanh", "arcsin", "arccos", "arctan", "arcsec", "arccsc", "arccot", "ln", "exp" -> true
            else -> false
        }
    }

    /**
     * Same names that getGreekCode accepts. "Delta" is not here and is classified ADVANCED
     * instead.
     */
    private fun isGreek(symbol: String): Boolean {
        return when (symbol) {
            "Gamma", "Lambda", "Omega", "Phi", "Pi", "Psi", "Sigma", "Theta", "alpha", "beta", "delta", "epsilon", "gamma", "kappa", "lambda", "mu", "nu", "omega", "omicron", "phi", "pi", "psi", "rho", "sigma", "tau", "theta", "thetav", "varphi", "varpi", "varsigma", "zeta", "iota", "upsi", "eta", "chi", "correcticon", "incorrecticon", "cxi" -> true
            else -> false
        }
    }

    /**
     * Every name here is accepted by parseSymbolType. correcticon and incorrecticon are also
     * accepted there, but isGreek is tested first and classifies them GREEK.
     */
    private fun isComplex(symbol: String): Boolean = when (symbol) {
        "^", "_", "rightabs", "underline", "vert", "leftabs", "textentryinteraction", "overline", "opensquarebracket", "closesquarebracket", "frac", "openbracket", "closebracket", "int", "overtext", "sqrt", "undertext", "ldiv", "lvert", "rvert", "abs", "opencurlybracket", "closecurlybracket", "correcttextentryinteraction", "incorrecttextentryinteraction", "int_", "outputtextentryinteraction", "sum_", "sum", "currenttextentryinteraction", "sidot", "fracsm", "skip", "begin", "syndiv", "doubSub", "cis", "widehat" -> true
        else -> false
    }

    /**
     * Same four names that getCurrencyCode accepts.
     */
    private fun isCurrency(symbol: String): Boolean = when (symbol) {
        "cent", "euro", "pound", "yen" -> true
        else -> false
    }

    /**
     * The two typeface names, for which appendSymbol writes nothing.
     */
    private fun isTypeFace(symbol: String): Boolean = symbol == "ariesitalic" || symbol == "ariesbold"

    /**
     * Selects the symbols that carry lower and upper limits in braces. appendSymbol uses it twice:
     * once to shorten the input loop and once to write the trailing input.
     */
    private fun isLimitsSymbol(symbolType: SymbolType): Boolean {
        return symbolType == SymbolType.SUMMATION_WITH_LIMITS || symbolType == SymbolType.INTEGRAL_WITH_LIMITS
    }

    /**
     * Holds exactly the keys of getAdvancedCode, so every name classified ADVANCED has a code.
     */
    private fun isAdvanced(symbol: String): Boolean {
        return when (symbol) {
            "prime", "neg", "contourintegral", "in", "notin", "nsubset", "npropsubset", "propsubset", "subset", "leftrightarrow", "sim", "symbolintegral", "Delta", "emptyset", "cup", "leftarrow", "rightarrow", "forall", "exists", "cap", "angle", "lor", "land", "supset", "rightharpoondown", "supseteq", "partial", "ldquotation", "rdquotation", "nabla", "triangle" -> true
            else -> false
        }
    }

    companion object {
        val prefixChars = arrayOf('{', '(', '_', '[', '^', ' ')
        val markerChars = arrayOf('%', '#', '&', '$')
        val punctuationChars = arrayOf(';', ',', '-', ':', ')', '@', '\"', '*', '?', '!', '~', '±', '×', '÷', '•', '°', '`', '´', '©', '£', '€', '®', '¥', '+', '¡', '<', '>', '¢', '|', '¿')

        /**
         * Shared writer. The calls made from inside this class reach only getArgumentCount and
         * needsLatexEscape, which read no state, so they leave this object's buffer alone.
         */
        val instance = LatexEquationWriter()

        /**
         * Rewrites a single special character as a braced command or escaped brace. The names it
         * produces (circumflex, underscore, backslash) and the literals "{" and "}" are keys that
         * getOperatorCode accepts. Only a whole-string match is rewritten, so "^2" comes back
         * unchanged.
         */
        fun escapeSpecialSymbol(input: String): String = when (input) {
            "^" -> "{\\circumflex}"
            "_" -> "{\\underscore}"
            "{" -> "\\{"
            "}" -> "\\}"
            "\\" -> "{\\backslash}"
            else -> input
        }
    }
}
