/*
 * Converts equations written in the eq label markup into a LaTeX-like string, accumulated in the
 * public output buffer. appendFormula is the entry point. It has EqLabelParser split the text into
 * plain String tokens and BlockSymbol blocks, escapes plain text one character at a time, and
 * sends blocks through appendByCategory to the symbol tables or to appendSymbol. The layout
 * helpers behind appendSymbol call appendFormula again on each argument, so the work recurses.
 * Every level shares output, the openSymbols stack of unmatched opening brackets and the
 * pendingClose flag. The public checks, resolveComplexType and getArgumentCount map keywords to
 * categories, block types and argument counts.
 */
package fenvimex;

import android.text.TextUtils;

import com.dratetia.aries.mathlib.eqlabel.exception.UnsupportedEqLabelFormatException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import blocks.BlockSymbol;
import blocks.EqLabelParser;

/**
 * This class takes an input of equation in eq label format
 * and returns its equivalent Latex representation.
 */

public class LatexConverter {

    /**
     * Used as the Logger name when appendFormula reports an exception it has swallowed.
     */
    private static final String LOG_TAG = LatexConverter.class.getSimpleName();

    /**
     * Shared result buffer. Every append method writes to its end, and appendClosing and
     * wrapLastGroup rewrite its tail in place, so a closing bracket can wrap text written well
     * before it. Nothing shown clears it, so successive appendFormula calls on one instance
     * concatenate, and newInstance gives an empty one.
     */
    public StringBuilder output = new StringBuilder();

    // Delimiters
    private static final Character DELIMITERS[] = {'@', '&', ';'};

    /**
     * Stack of the commands emitted for opening brackets ("(", "[" and "&lbrace;") whose closer
     * has not come yet. appendSymbol pushes, and appendClosing reads and pops the top.
     * appendFormula drops entries its own call pushed but left unmatched, so an opening bracket
     * cannot pair with a closer handled after that call has returned.
     */
    private final ArrayList<String> openSymbols = new ArrayList<>();

    /**
     * True while a summation or integral with limits has written its opening body brace and is
     * waiting for its operand. Only appendGroup sets it. closePending, or the block branch of
     * appendFormula, writes the matching "}" and clears it.
     */
    private boolean pendingClose;

    /**
     * Controls two things: the parser leniency set at the start of each appendFormula, and whether
     * trigonometry names get spaces inside their group. It starts false.
     */
    private boolean spaced = false;

    /**
     * This method finds the index of the brace that closes the first group of the input.
     *
     * @param ariesService input in eq label syntax
     * @return index of the closing brace
     */

    public int addInput(String ariesService) {
        // Expects a '{' in the text, because the scan starts at the first one and so returns an
        // index into the whole string. Example: "@{a{b}}c" starts at 1 and returns 6, the brace
        // that brings the depth back to zero. If the braces never balance, the result is the
        // string's length. parseRootType adds this result to its cursor to skip a whole "@" group.
        int index = ariesService.indexOf('{');
        return findClosingBrace(ariesService, index);
    }

    /**
     * This method checks if ariesService is a delimiter or not.
     *
     * @param ariesService is the character to check
     * @return if true then delimiter
     */

    public boolean isDelimiter(Character ariesService) {
        // Linear lookup in a list rebuilt from DELIMITERS on every call. Comparison uses
        // Character.equals, so only '@', '&' and ';' return true, and null returns false.
        ArrayList<Character> delimiters = new ArrayList<>(Arrays.asList(DELIMITERS));
        return delimiters.contains(ariesService);
    }

    // start region: comparison methods

    /**
     * This method checks if the input is an advanced symbol.
     *
     * @param ariesService is passed to check if it is an advanced symbol.
     * @return true if it is an advanced symbol.
     */

    public boolean isAdvancedSymbol(String ariesService) {
        // The match is exact and case-sensitive, so "&CUP;" is not advanced. Every name listed
        // here has a case in advancedSymbolToLatex, so a symbol classified as ADVANCED always has
        // a mapping.
        return (ariesService.equals("&cup;")
                || (ariesService.equals("&cap;"))
                || (ariesService.equals("&empty;"))
                || (ariesService.equals("&varnothing;"))
                || (ariesService.equals("&triangle;"))
                || (ariesService.equals("&triangleup;"))
                || (ariesService.equals("&cdelta;"))
                || (ariesService.equals("&angle;"))
                || (ariesService.equals("&partial;"))
                || (ariesService.equals("&partiald;"))
                || (ariesService.equals("&in;"))
                || (ariesService.equals("&notin;"))
                || (ariesService.equals("&propsubset;"))
                || (ariesService.equals("&notpropsubset;"))
                || (ariesService.equals("&subset;"))
                || (ariesService.equals("&notsubset;"))
                || (ariesService.equals("&nabla;"))
                || (ariesService.equals("&grad;"))
                || (ariesService.equals("&lognot;"))
                || (ariesService.equals("&tilde;"))
                || (ariesService.equals("&and;"))
                || (ariesService.equals("&or;"))
                || (ariesService.equals("&leftarrow;"))
                || (ariesService.equals("&rightarrow;"))
                || (ariesService.equals("&leftrightarrow;"))
                || (ariesService.equals("&forall;"))
                || (ariesService.equals("&exists;"))
                || (ariesService.equals("&prime;"))
                || (ariesService.equals("&prime2"))
                || (ariesService.equals("&prime3"))
                || (ariesService.equals("&contourintegral;"))
                || (ariesService.equals("&ldquo;"))
                || (ariesService.equals("&rdquo;"))
                || (ariesService.equals("&supset;"))
                || (ariesService.equals("&supseteq;"))
                || (ariesService.equals("&integral;")));
    }

    /**
     * This method checks if the input is a basic symbol or not.
     *
     * @param ariesService is passed to check if it is a basic symbol.
     * @return true if it is a basic symbol.
     */

    public boolean isBasicSymbol(String ariesService) {
        // The match is exact and case-sensitive, and every name here has a case in
        // basicSymbolToLatex. The brace and bracket entities that basicSymbolToLatex also maps are
        // not listed. classifySymbol therefore files them under COMPLEX, through isComplexKeyword.
        return ((ariesService.equals("&le;"))
                || (ariesService.equals("&lt;"))
                || (ariesService.equals("&gt;"))
                || (ariesService.equals("&ge;"))
                || (ariesService.equals("&inf;"))
                || (ariesService.equals("&plusminus;"))
                || (ariesService.equals("&mid;"))
                || (ariesService.equals("&div;"))
                || (ariesService.equals("&times;"))
                || (ariesService.equals("&star;"))
                || (ariesService.equals("&bull;"))
                || (ariesService.equals("&threedots;"))
                || (ariesService.equals("&mellip;"))
                || (ariesService.equals("&ne;"))
                || (ariesService.equals("&approx;"))
                || (ariesService.equals("&oplus;"))
                || (ariesService.equals("&otimes;"))
                || (ariesService.equals("&compfn;"))
                || (ariesService.equals("&langle;"))
                || (ariesService.equals("&rangle;"))
                || (ariesService.equals("&deg;"))
                || (ariesService.equals("&hyphen;"))
                || (ariesService.equals("&dash;"))
                || (ariesService.equals("&ndash;"))
                || (ariesService.equals("&mdash;"))
                || (ariesService.equals("&uparrow;"))
                || (ariesService.equals("&downarrow;"))
                || (ariesService.equals("&drightarrow;"))
                || (ariesService.equals("&cong;"))
                || (ariesService.equals("&equiv;"))
                || (ariesService.equals("&sqrt;"))
                || (ariesService.equals("&precedes;"))
                || (ariesService.equals("&follows;")));
    }

    /**
     * Currency symbols.
     */

    public boolean isCurrencySymbol(String ariesService) {
        // Unlike the basic, advanced and Greek checks, this one ignores case. The
        // non-short-circuit | evaluates all four comparisons, but the result is the same as with
        // ||.
        return (ariesService.equalsIgnoreCase("&cent;")
                | ariesService.equalsIgnoreCase("&euro;")
                | ariesService.equalsIgnoreCase("&pound;")
                | ariesService.equalsIgnoreCase("&yen;"));
    }

    /**
     * This method finds the end of the symbol at the start of the given text.
     *
     * @param service text starting with a symbol
     * @return index at which the symbol ends
     */

    public int findSymbolEnd(String service) {
        // The prefix grows one character at a time and stops at the first, shortest prefix that is
        // a known symbol. The result is the index of that symbol's last character, e.g. "&pi;x"
        // gives 3. With no match it returns service.length(), and an empty string gives 0.
        int count;
        // Grows in step with count, so each check tests the prefix that ends at the current
        // character.
        StringBuilder symbol = new StringBuilder();
        for (count = 0; count < service.length(); count++) {
            symbol.append(service.charAt(count));
            // The four brace and bracket entities are tested here next to the symbol tables, so
            // parseRootType skips "&lbrace;" as one unit and does not take its ';' as a separator.
            if (symbol.toString().equalsIgnoreCase("&lbrace;")
                    || symbol.toString().equalsIgnoreCase("&lbracket;")
                    || (symbol.toString().equalsIgnoreCase("&rbrace;"))
                    || (symbol.toString().equalsIgnoreCase("&rbracket;"))
                    || (isBasicSymbol(symbol.toString()))
                    || (isAdvancedSymbol(symbol.toString()))
                    || (isGreekSymbol(symbol.toString()))
                    || (isTrigFunction(symbol.toString()))
                    || (isCurrencySymbol(symbol.toString()))
                    ) {
                break;
            }
        }
        // break skips the count++, so count stays on the ';' of the match rather than past it.
        // parseRootType relies on this: its own loop step then moves onto the next character.
        return count;
    }

    /**
     * This method checks if the given symbol is a greek symbol.
     *
     * @param ariesService is the symbol to check
     * @return true if it is a greek symbol
     */

    public boolean isGreekSymbol(String ariesService) {
        // The match is exact and case-sensitive, and each name has a case in greekSymbolToLatex.
        // For example, "&cpi;" maps to "\Pi" while "&pi;" maps to "\pi".
        return ((ariesService.equals("&alpha;"))
                || (ariesService.equals("&beta;"))
                || (ariesService.equals("&delta;"))
                || (ariesService.equals("&epsilon;"))
                || (ariesService.equals("&eta;"))
                || (ariesService.equals("&theta;"))
                || (ariesService.equals("&lambda;"))
                || (ariesService.equals("&mu;"))
                || (ariesService.equals("&rho;"))
                || (ariesService.equals("&sigma;"))
                || (ariesService.equals("&pi;"))
                || (ariesService.equals("&tau;"))
                || (ariesService.equals("&phi;"))
                || (ariesService.equals("&chi;"))
                || (ariesService.equals("&psi;"))
                || (ariesService.equals("&omega;"))
                || (ariesService.equals("&cgamma;"))
                || (ariesService.equals("&clambda;"))
                || (ariesService.equals("&comega;"))
                || (ariesService.equals("&cphi;"))
                || (ariesService.equals("&cpi;"))
                || (ariesService.equals("&cpsi;"))
                || (ariesService.equals("&csigma;"))
                || (ariesService.equals("&ctheta;"))
                || (ariesService.equals("&cupsi;"))
                || (ariesService.equals("&iota;"))
                || (ariesService.equals("&kappa;"))
                || (ariesService.equals("&nu;"))
                || (ariesService.equals("&omicron;"))
                || (ariesService.equals("&phiv;"))
                || (ariesService.equals("&piv;"))
                || (ariesService.equals("&sigmav;"))
                || (ariesService.equals("&gamma;"))
                || (ariesService.equals("&epsi;"))
                || (ariesService.equals("&zeta;"))
                || (ariesService.equals("&xi;"))
                || (ariesService.equals("&upsi;"))
                || (ariesService.equals("&thetav;"))
                || (ariesService.equals("&cxi;")));
    }

    /**
     * This method checks if the passed ariesService is a standard trigonometry function.
     *
     * @param ariesService is any string
     * @return true if it is a trigonometry function
     */

    public boolean isTrigFunction(String ariesService) {
        // Case-insensitive, so "SIN" and "Sin" both match. appendByCategory lower-cases the name
        // before writing it. The names are bare words with no '&' or ';'.
        return ((ariesService.equalsIgnoreCase("sin")) ||
                (ariesService.equalsIgnoreCase("cos")) ||
                (ariesService.equalsIgnoreCase("tan")) ||
                (ariesService.equalsIgnoreCase("csc")) ||
                (ariesService.equalsIgnoreCase("sec")) ||
                (ariesService.equalsIgnoreCase("cot")) ||
                (ariesService.equalsIgnoreCase("sinh")) ||
                (ariesService.equalsIgnoreCase("cosh")) ||
                (ariesService.equalsIgnoreCase("tanh")) ||
                (ariesService.equalsIgnoreCase("csch")) ||
                (ariesService.equalsIgnoreCase("sech")) ||
                (ariesService.equalsIgnoreCase("coth")) ||
                (ariesService.equalsIgnoreCase("arcsin")) ||
                (ariesService.equalsIgnoreCase("arccos")) ||
                (ariesService.equalsIgnoreCase("arctan")) ||
                (ariesService.equalsIgnoreCase("arccsc")) ||
                (ariesService.equalsIgnoreCase("arcsec")) ||
                (ariesService.equalsIgnoreCase("arccot")));
    }

    /**
     * This method checks if the passed token is a complex symbol keyword (requires preprocessing).
     *
     * @param ariesService token in eq label syntax
     * @return true if it is a complex symbol keyword
     */

    public boolean isComplexKeyword(String ariesService) {
        // Keywords and the four single bracket characters match in any case, but the four brace
        // and bracket entities need the exact lower-case spelling. resolveComplexType turns these
        // keywords into a ComplexSymbolType.
        return (ariesService.equalsIgnoreCase("SUP")
                || (ariesService.equalsIgnoreCase("^"))
                || (ariesService.equalsIgnoreCase("SUB"))
                || (ariesService.equalsIgnoreCase("_"))
                || (ariesService.equalsIgnoreCase("SUPSUB"))
                || (ariesService.equalsIgnoreCase("DIV"))
                || (ariesService.equalsIgnoreCase("MNUM"))
                || (ariesService.equalsIgnoreCase("RT"))
                || (ariesService.equalsIgnoreCase("INTEGRAL"))
                || (ariesService.equalsIgnoreCase("SUM"))
                || (ariesService.equalsIgnoreCase("REP"))
                || (ariesService.equalsIgnoreCase("HAT"))
                || (ariesService.equalsIgnoreCase("ABS"))
                || (ariesService.equalsIgnoreCase("ABSL"))
                || (ariesService.equalsIgnoreCase("ABSR"))
                || (ariesService.equalsIgnoreCase("PRIME3"))
                || (ariesService.equalsIgnoreCase("PRIME2"))
                || (ariesService.equalsIgnoreCase("PRIME"))
                || (ariesService.equalsIgnoreCase("OVERBAR"))
                || (ariesService.equalsIgnoreCase("OVDBBAR"))
                || (ariesService.equalsIgnoreCase("OVER"))
                || (ariesService.equalsIgnoreCase("ARROWL"))
                || (ariesService.equalsIgnoreCase("ARROWR"))
                || (ariesService.equalsIgnoreCase("ARROWDB"))
                || (ariesService.equalsIgnoreCase("RAYL"))
                || (ariesService.equalsIgnoreCase("RAYR"))
                || (ariesService.equalsIgnoreCase("RAYDB"))
                || (ariesService.equalsIgnoreCase("BRACEL"))
                || (ariesService.equalsIgnoreCase("BRACER"))
                || (ariesService.equalsIgnoreCase("BRACE"))
                || (ariesService.equalsIgnoreCase("PARENL"))
                || (ariesService.equalsIgnoreCase("PARENR"))
                || (ariesService.equalsIgnoreCase("PAREN"))
                || (ariesService.equalsIgnoreCase("CBRACEL"))
                || (ariesService.equalsIgnoreCase("CBRACER"))
                || (ariesService.equalsIgnoreCase("CBRACE"))
                || (ariesService.equalsIgnoreCase("MATX"))
                || (ariesService.equalsIgnoreCase("DETX"))
                || (ariesService.equalsIgnoreCase("MAT"))
                || (ariesService.equalsIgnoreCase("MATR"))
                || (ariesService.equalsIgnoreCase("MATL"))
                || (ariesService.equalsIgnoreCase("SUBMATX"))
                || (ariesService.equalsIgnoreCase("SUBDETX"))
                || (ariesService.equalsIgnoreCase("CNUM"))
                || (ariesService.equalsIgnoreCase("CURR"))
                || (ariesService.equalsIgnoreCase("NORML"))
                || (ariesService.equalsIgnoreCase("NORMR"))
                || (ariesService.equalsIgnoreCase("NORM"))
                || (ariesService.equalsIgnoreCase("SYNDIV"))
                || (ariesService.equalsIgnoreCase("CIS"))
                || (ariesService.equalsIgnoreCase("LDIV"))
                || (ariesService.equalsIgnoreCase("UNDRBAR"))
                || (ariesService.equalsIgnoreCase("UNDBBAR"))
                || (ariesService.equalsIgnoreCase("UNDER"))
                || (ariesService.equalsIgnoreCase("("))
                || (ariesService.equalsIgnoreCase(")"))
                || (ariesService.equalsIgnoreCase("["))
                || (ariesService.equalsIgnoreCase("]"))
                || (ariesService.equals("&lbrace;"))
                || (ariesService.equals("&rbrace;"))
                || (ariesService.equals("&lbracket;"))
                || (ariesService.equals("&rbracket;"))
                || (ariesService.equalsIgnoreCase("INPUT"))
                || (ariesService.equalsIgnoreCase("SIDOT"))
                || (ariesService.equalsIgnoreCase("DIVSM")));
    }

    /**
     * This method returns the corresponding LaTeX notation for the costant AdvancedSymbol.
     *
     * @param advType of AdvancedSymbol input
     * @return string after mapping AdvancedSymbol input to corresponding LaTeX notation
     * @throws UnsupportedEqLabelFormatException if the input is empty or unsupported
     */

    private String advancedSymbolToLatex(Object advType) throws UnsupportedEqLabelFormatException {
        // String.valueOf turns null into "null", so a null symbol reaches the default and throws
        // the unsupported error. Only an empty string throws the empty-input error.
        String advancedSymbolType = String.valueOf(advType);
        if (TextUtils.isEmpty(advancedSymbolType))
            throw new UnsupportedEqLabelFormatException("Advanced symbol input is empty!");
        switch (advancedSymbolType) {
            case "&partial;":
            case "&partiald;":
                return "\\partial";

            case "&notpropsubset;":
                return "\\npropsubset";

            case "&in;":
                return "\\in";

            case "&notin;":
                return "\\notin";

            case "&propsubset;":
                return "\\propsubset";

            case "&subset;":
                return "\\subset";

            // The prime entries return a superscript rather than a command, so they attach to
            // whatever precedes them in output.
            case "&prime;":
                return "^{'}";

            case "&prime2":
                return "^{''}";

            case "&prime3":
                return "^{'''}";

            case "&supset;":
                return "\\supset";

            case "&supseteq;":
                return "\\supseteq";

            case "&notsubset;":
                return "\\nsubset";

            case "&nabla;":
            case "&grad;":
                return "\\nabla";

            case "&lognot;":
                return "\\rightharpoondown";

            case "&tilde;":
                return "\\sim";

            case "&and;":
                return "\\land";

            case "&or;":
                return "\\lor";

            case "&leftarrow;":
                return "\\leftarrow";

            case "&rightarrow;":
                return "\\rightarrow";

            case "&leftrightarrow;":
                return "\\leftrightarrow";

            case "&forall;":
                return "\\forall";

            case "&exists;":
                return "\\exists";

            case "&cup;":
                return "\\cup";

            case "&empty;":
            case "&varnothing;":
                return "\\emptyset";

            case "&cap;":
                return "\\cap";

            case "&triangle;":
            case "&triangleup;":
                return "\\triangle";

            case "&angle;":
                return "\\angle";

            case "&cdelta;":
                return "\\Delta";

            case "&ldquo;":
                return "\\ldquotation";

            case "&rdquo;":
                return "\\rdquotation";

            case "&contourintegral;":
                return "\\contourintegral";

            case "&integral;":
                return "\\symbolintegral";

            default:
                throw new UnsupportedEqLabelFormatException("Unsupported advanced symbol input is found!");
        }
    }

    /**
     * This method returns the corresponding LaTeX notation for Basic Symbol.
     *
     * @param basicType of BasicSymbol input
     * @return string after mapping BasicSymbol input to corresponding LaTeX notation
     * @throws UnsupportedEqLabelFormatException if the input is empty or unsupported
     */

    private String basicSymbolToLatex(Object basicType) throws UnsupportedEqLabelFormatException {
        // Handles null and empty input the same way as advancedSymbolToLatex. Several entities
        // collapse to one output: the three short dash forms all give a plain "-", and both
        // ellipsis forms give "\ldots".
        String basicSymbolType = String.valueOf(basicType);
        if (TextUtils.isEmpty(basicSymbolType))
            throw new UnsupportedEqLabelFormatException("Basic symbol input is empty!");
        switch (basicSymbolType) {
            case "&hyphen;":
            case "&dash;":
            case "&ndash;":
                return "-";

            case "&mdash;":
                return "\\longdash";

            case "&le;":
                return "\\le";

            case "&lt;":
                return "\\lt";

            case "&gt;":
                return "\\gt";

            case "&ge;":
                return "\\ge";

            case "&inf;":
                return "\\infty";

            case "&bull;":
                return "\\bullet";

            case "&plusminus;":
                return "\\pm";

            case "&sqrt;":
                return "\\symbolsqrt";

            case "&times;":
                return "\\times";

            case "&threedots;":
            case "&mellip;":
                return "\\ldots";

            case "&div;":
                return "\\div";

            case "&mid;":
                return "\\mid";

            case "&follows;":
                return "\\follows";

            case "&otimes;":
                return "\\otimes";

            case "&ne;":
                return "\\ne";

            case "&approx;":
                return "\\approx";

            case "&oplus;":
                return "\\oplus";

            case "&compfn;":
                return "\\circ";

            case "&langle;":
                return "\\langle";

            case "&rangle;":
                return "\\rangle";

            case "&deg;":
                return "\\deg";

            case "&downarrow;":
                return "\\downarrow";

            case "&uparrow;":
                return "\\uparrow";

            case "&drightarrow;":
                return "\\drightarrow";

            case "&cong;":
                return "\\cong";

            case "&equiv;":
                return "\\equiv";

            case "&precedes;":
                return "\\precedes";

            case "&star;":
                return "\\ast";

            case "&rbrace;":
                return "\\}";

            case "&lbrace;":
                return "\\{";

            case "&lbracket;":
                return "\\lbrack";

            case "&rbracket;":
                return "\\rbrack";

            default:
                throw new UnsupportedEqLabelFormatException("Unsupported basic symbol input is found!");
        }
    }

    /**
     * This method returns the corresponding LaTeX notation for the constant in complex symbols categories.
     *
     * @param complexType ComplexSymbolType to map
     * @return string after mapping the complex symbol type to corresponding LaTeX notation
     * @throws UnsupportedEqLabelFormatException if the type is unsupported
     */

    private String complexTypeToLatex(Object complexType) throws UnsupportedEqLabelFormatException {
        // The cast makes any argument that is not a ComplexSymbolType throw ClassCastException,
        // and switching on null throws NullPointerException. Of the enum's constants, only
        // MIXED_FRACTION and NONE reach the default and throw. appendMixedFraction builds its
        // layout from FRACTION and never asks for its own command.
        switch ((ComplexSymbolType) complexType) {
            case FRACTION:
                return "\\frac";

            case FRACTION_SMALL_FONT:
                return "\\fracsm";

            case SQUARE_ROOT:
            case NTH_ROOT:
                return "\\sqrt";

            case INTEGRAL:
            case INTEGRAL_WITH_LIMITS:
                return "\\int";

            case SUMMATION:
            case SUMMATION_WITH_LIMITS:
                return "\\sum";

            case OVER_LINE:
                return "\\overline";

            case DOUBLE_OVER_LINE:
                return "\\overline";

            case UNIT_VECTOR:
                return "\\widehat";

            case SUPER_SCRIPT:
                return "^";

            case SUB_SCRIPT:
                return "_";

            case LEFT_SQUARE_BRACKET:
                return "\\lbrack";

            case RIGHT_SQUARE_BRACKET:
                return "\\rbrack";

            case SQUARE_BRACKET:
                return "\\lbrackrbrack";

            case LEFT_PARENTHESIS:
                return "(";

            case RIGHT_PARENTHESIS:
                return ")";

            case PARENTHESIS:
                return "()";

            case LEFT_CURLY_BRACE:
            case OPEN_CURLY_BRACKET:
                return "\\opencurlybracket";

            case RIGHT_CURLY_BRACE:
            case CLOSE_CURLY_BRACKET:
                return "\\closecurlybracket";

            case UNDER_LINE:
                return "\\underline";

            case DOUBLE_UNDER_LINE:
                return "\\underline";

            // This is only the opening of the environment; appendMatrix writes the matching \end
            // after the cells.
            case DETERMINANT:
                return "\\begin{vmatrix}";

            case MATRIX:
                return "\\begin{bmatrix}";

            case PRIME:
                return "\\prime";

            case DOUBLE_PRIME:
                return "\\prime\\prime";

            case TRIPLE_PRIME:
                return "\\prime\\prime\\prime";

            case ABSOLUTE:
                return "\\abs";

            case SUPER_SUB_SCRIPT:
                return "_^";

            case UNDER_LEFT_ARROW:
            case ABOVE_LEFT_ARROW:
                return "\\leftarrow";

            case UNDER_RIGHT_ARROW:
            case ABOVE_RIGHT_ARROW:
                return "\\rightarrow";

            case UNDER_DOUBLE_ARROW:
            case ABOVE_LEFT_RIGHT_ARROW:
                return "\\leftrightarrow";

            // These six types give an empty command. appendSymbol routes each of them to a helper
            // that never asks for its own command: appendCurlyBraces, appendColumns, appendNumber
            // or appendPlain.
            case CURLY_BRACE:
            case SUB_MATRIX:
            case SUB_DETERMINANT:
            case ITALIC_FORMAT:
            case BOLD_FORMAT:
            case C_NUM:
                return "";

            case COS_I_SIN:
                return "\\cis";

            case SYNTHETIC_DIVISION:
                return "\\syndiv";

            case NORM_BAR:
                return "\\vert";

            case LEFT_NORM_BAR:
                return "\\lvert";

            case RIGHT_NORM_BAR:
                return "\\rvert";

            case CURR:
                return "$";

            case OPEN_BRACKET:
                return "\\openbracket";

            case CLOSE_BRACKET:
                return "\\closebracket";

            case OPEN_SQUARE_BRACKET:
                return "\\opensquarebracket";

            case CLOSE_SQUARE_BRACKET:
                return "\\closesquarebracket";

            case LEFT_ABSOLUTE:
                return "\\leftabs";

            case RIGHT_ABSOLUTE:
                return "\\rightabs";

            case LONG_DIVISION:
                return "\\ldiv";

            case TEXT_ENTRY_INTERACTION:
                return "\\textentryinteraction";

            case CURRENT_TEXT_ENTRY_INTERACTION:
                return "\\currenttextentryinteraction";

            case OUTPUT_TEXT_ENTRY_INTERACTION:
                return "\\outputtextentryinteraction";

            case UNDER_TEXT:
                return "\\undertext";

            case OVER_TEXT:
                return "\\overtext";

            case SIDOT:
                return "\\sidot";

            default:
                throw new UnsupportedEqLabelFormatException("Unsupported complex symbol type is found!");
        }
    }

    /**
     * This method returns the corresponding LaTeX notation for Currency Symbol.
     *
     * @param currType of CurrencySymbol input
     * @return string after mapping CurrencySymbol input to corresponding LaTeX notation
     * @throws UnsupportedEqLabelFormatException if the input is empty or unsupported
     */

    private String currencySymbolToLatex(Object currType) throws UnsupportedEqLabelFormatException {
        // The match is exact and case-sensitive. Null and empty input are handled as in the other
        // symbol mappers.
        String currencySymbolType = String.valueOf(currType);
        if (TextUtils.isEmpty(currencySymbolType))
            throw new UnsupportedEqLabelFormatException("Currency symbol input is empty!");
        switch (currencySymbolType) {
            case "&cent;":
                return "\\cent";

            case "&pound;":
                return "\\pound";

            case "&yen;":
                return "\\yen";

            case "&euro;":
                return "\\euro";

            default:
                throw new UnsupportedEqLabelFormatException("Unsupported currency symbol input is found!");
        }
    }

    /**
     * This method returns the corresponding LaTeX notation for Greek Symbol.
     *
     * @param greekType of GreekSymbol input
     * @return string after mapping GreekSymbol input to corresponding LaTeX notation
     * @throws UnsupportedEqLabelFormatException if the input is empty or unsupported
     */

    private String greekSymbolToLatex(Object greekType) throws UnsupportedEqLabelFormatException {
        // Null and empty input are handled as in advancedSymbolToLatex. Both spellings of epsilon
        // give one command.
        String greekSymbolType = String.valueOf(greekType);
        if (TextUtils.isEmpty(greekSymbolType))
            throw new UnsupportedEqLabelFormatException("Greek symbol input is empty!");
        switch (greekSymbolType) {
            case "&alpha;":
                return "\\alpha";

            case "&beta;":
                return "\\beta";

            case "&delta;":
                return "\\delta";

            case "&epsilon;":
            case "&epsi;":
                return "\\epsilon";

            case "&zeta;":
                return "\\zeta";

            case "&eta;":
                return "\\eta";

            case "&theta;":
                return "\\theta";

            case "&iota;":
                return "\\iota";

            case "&kappa;":
                return "\\kappa";

            case "&lambda;":
                return "\\lambda";

            case "&mu;":
                return "\\mu";

            case "&nu;":
                return "\\nu";

            case "&rho;":
                return "\\rho";

            case "&sigma;":
                return "\\sigma";

            case "&sigmav;":
                return "\\varsigma";

            case "&pi;":
                return "\\pi";

            case "&tau;":
                return "\\tau";

            case "&phi;":
                return "\\phi";

            case "&chi;":
                return "\\chi";

            case "&psi;":
                return "\\psi";

            case "&omega;":
                return "\\omega";

            case "&cgamma;":
                return "\\Gamma";

            case "&gamma;":
            case "&cupsi;":
                return "\\gamma";

            case "&cxi;":
                return "\\cxi";

            case "&omicron;":
            case "&xi;":
                return "\\omicron";

            case "&upsi;":
                return "\\upsi";

            case "&thetav;":
                return "\\thetav";

            case "&clambda;":
                return "\\Lambda";

            case "&comega;":
                return "\\Omega";

            case "&cphi;":
                return "\\Phi";

            case "&cpi;":
                return "\\Pi";

            case "&cpsi;":
                return "\\Psi";

            case "&csigma;":
                return "\\Sigma";

            case "&ctheta;":
                return "\\Theta";

            case "&phiv;":
                return "\\varphi";

            case "&piv;":
                return "\\varpi";

            default:
                throw new UnsupportedEqLabelFormatException("Unsupported greek symbol input is found!");
        }
    }

    /**
     * This method returns the corresponding LaTeX notation for typeFace i.e italics and bold.
     *
     * @param typeFaceName of TypeFaceSymbol input
     * @return string after mapping TypeFaceSymbol input to corresponding LaTeX notation
     * @throws UnsupportedEqLabelFormatException if the input is empty or unsupported
     */

    private String typeFaceToLatex(Object typeFaceName) throws UnsupportedEqLabelFormatException {
        // Only the exact lower-case strings "i" and "b" are accepted. Anything else throws,
        // including null, which String.valueOf makes "null".
        String typeFaceFunctionType = String.valueOf(typeFaceName);
        if (TextUtils.isEmpty(typeFaceFunctionType))
            throw new UnsupportedEqLabelFormatException("type face symbol input is empty!");
        if (typeFaceFunctionType.equals("i")) return "\\ariesitalic";
        else if (typeFaceFunctionType.equals("b")) return "\\ariesbold";
        throw new UnsupportedEqLabelFormatException("Unsupported type face symbol input is found!");
    }

    // endregion

    /**
     * This method returns corresponding LaTex format of given symbol.
     * Results containing a LaTeX command are wrapped in braces.
     *
     * @param ch of symbol
     * @return LaTex format of given symbol
     */

    private String charToLatex(char ch) {
        // appendEscapedText calls this for every character of plain text. Characters with no case
        // pass through unchanged, so 'x' stays "x", while 'α' becomes "{\alpha}".
        String latex;
        switch (ch) {
            case 'Γ':
                latex = "\\Gamma";
                break;
            case 'Δ':
                latex = "\\Delta";
                break;
            case 'Θ':
                latex = "\\Theta";
                break;
            case 'Λ':
                latex = "\\Lambda";
                break;
            case 'Ξ':
                latex = "\\cxi";
                break;
            case 'Π':
                latex = "\\Pi";
                break;
            case 'Σ':
                latex = "\\Sigma";
                break;
            case 'Φ':
                latex = "\\Phi";
                break;
            case 'Ψ':
                latex = "\\Psi";
                break;
            case 'Ω':
                latex = "\\Omega";
                break;
            case 'α':
                latex = "\\alpha";
                break;
            case 'β':
                latex = "\\beta";
                break;
            case 'γ':
                latex = "\\gamma";
                break;
            case 'δ':
                latex = "\\delta";
                break;
            case 'ε':
                latex = "\\epsilon";
                break;
            case 'ζ':
                latex = "\\zeta";
                break;
            case 'θ':
                latex = "\\theta";
                break;
            case 'ι':
                latex = "\\iota";
                break;
            case 'κ':
                latex = "\\kappa";
                break;
            case 'λ':
                latex = "\\lambda";
                break;
            case 'μ':
                latex = "\\mu";
                break;
            case 'ν':
                latex = "\\nu";
                break;
            case 'ξ':
                latex = "\\omicron";
                break;
            case 'π':
                latex = "\\pi";
                break;
            case 'ρ':
                latex = "\\rho";
                break;
            case 'σ':
                latex = "\\sigma";
                break;
            case 'ς':
                latex = "\\varsigma";
                break;
            case 'υ':
                latex = "\\upsi";
                break;
            case 'φ':
                latex = "\\varphi";
                break;
            case 'χ':
                latex = "\\chi";
                break;
            case 'ψ':
                latex = "\\psi";
                break;
            case 'ω':
                latex = "\\omega";
                break;
            case 'ϑ':
                latex = "\\thetav";
                break;
            case 'ϖ':
                latex = "\\varpi";
                break;
            case 'ϕ':
                latex = "\\phi";
                break;
            case '°':
                latex = "\\deg";
                break;
            case '£':
                latex = "\\pound";
                break;
            case '¥':
                latex = "\\yen";
                break;
            case '€':
                latex = "\\euro";
                break;
            case '¢':
                latex = "\\cent";
                break;
            case '±':
                latex = "\\pm";
                break;
            case '×':
                latex = "\\times";
                break;
            case '÷':
                latex = "\\div";
                break;
            case '¬':
                latex = "\\rightharpoondown";
                break;
            case '∞':
                latex = "\\infty";
                break;
            case '∇':
                latex = "\\nabla";
                break;
            case '∪':
                latex = "\\cup";
                break;
            case '∩':
                latex = "\\cap";
                break;
            case '△':
                latex = "\\triangle";
                break;
            case '∅':
                latex = "\\emptyset";
                break;
            case '∂':
                latex = "\\partial";
                break;
            case '∫':
                latex = "\\symbolintegral";
                break;
            case '∮':
                latex = "\\contourintegral";
                break;
            case '≡':
                latex = "\\equiv";
                break;
            case '≅':
                latex = "\\cong";
                break;
            case '≠':
                latex = "\\ne";
                break;
            case '≈':
                latex = "\\approx";
                break;
            case '~':
                latex = "\\sim";
                break;
            case '≤':
                latex = "\\le";
                break;
            case '≥':
                latex = "\\ge";
                break;
            case '∈':
                latex = "\\in";
                break;
            case '∉':
                latex = "\\notin";
                break;
            case '⊂':
                latex = "\\propsubset";
                break;
            case '⊄':
                latex = "\\npropsubset";
                break;
            case '⊃':
                latex = "\\supset";
                break;
            case '⊆':
                latex = "\\subset";
                break;
            case '⊇':
                latex = "\\supseteq";
                break;
            case '⊈':
                latex = "\\nsubset";
                break;
            case '∧':
                latex = "\\land";
                break;
            case '∨':
                latex = "\\lor";
                break;
            case '⊕':
                latex = "\\oplus";
                break;
            case '⊗':
                latex = "\\otimes";
                break;
            case '∠':
                latex = "\\angle";
                break;
            case '∀':
                latex = "\\forall";
                break;
            case '∃':
                latex = "\\exists";
                break;
            case '∘':
                latex = "\\circ";
                break;
            case '√':
                latex = "\\symbolsqrt";
                break;
            case '≺':
                latex = "\\precedes";
                break;
            case '≻':
                latex = "\\follows";
                break;
            case '…':
                latex = "\\ldots";
                break;
            case '—':
                latex = "\\longdash";
                break;
            case '•':
                latex = "\\bullet";
                break;
            case '←':
                latex = "\\leftarrow";
                break;
            case '→':
                latex = "\\rightarrow";
                break;
            case '↔':
                latex = "\\leftrightarrow";
                break;
            case '|':
                latex = "\\mid";
                break;
            case '*':
                latex = "\\multiplydot";
                break;
            case '<':
                latex = "\\lt";
                break;
            case '>':
                latex = "\\gt";
                break;
            case '[':
                latex = "\\lbrack";
                break;
            case '{':
                latex = "\\{";
                break;
            case ']':
                latex = "\\rbrack";
                break;
            case '}':
                latex = "\\}";
                break;
            // A backslash maps to an empty string. It is dropped from plain text, and since the
            // result holds no backslash, no group is added either.
            case '\\':
                latex = "";
                break;
            case '\u3008':
                latex = "\\langle";
                break;
            case '\u3009':
                latex = "\\rangle";
                break;
            case '⇒':
                latex = "\\drightarrow";
                break;
            default:
                latex = String.valueOf(ch);
                break;
        }
        // The test looks for a backslash in the result. An unmapped '+' comes back as "+", while
        // '{' maps to "\{" and comes back as "{\{}".
        return latex.contains("\\") ? "{" + latex + "}" : latex;
    }

    /**
     * Case-insensitive. classifySymbol tests it last, so "i" or "b" becomes TYPE_FACE only after
     * every other table has rejected it.
     */
    public boolean isTypeFaceSymbol(String token) {
        return token.equalsIgnoreCase("i") || token.equalsIgnoreCase("b");
    }

    /**
     * Converts one eq label string and appends the result to output. openCount records the bracket
     * stack depth on entry, so markers pushed during this call, nested calls included, can be
     * discarded at the end. The method is re-entered for every block argument, and also for plain
     * tokens containing '_'. Any exception, from the parser or a converter, is logged and ends the
     * token loop of this call only. Output already written stays, the caller's own loop carries
     * on, and the closing steps after the catch still run.
     */
    public void appendFormula(String service) {
        int openCount = openSymbols.size();
        try{
            // The parser is obtained through getInstance on every call, so leniency is set each
            // time; nested calls set the same value.
            EqLabelParser.getInstance().setLenient(getSpaced());
            List<Object> tokens = EqLabelParser.getInstance().parse(service);
            for (Object token : tokens) {
                if (token instanceof String) {
                    appendToken(token);
                    // A String token is followed by closePending, so an operand group left open by
                    // appendGroup closes right after it; a block closes it after itself. Tokens
                    // that are neither String nor BlockSymbol are skipped.
                    closePending();
                } else if (token instanceof BlockSymbol) {
                    // pendingClose is saved and cleared before the block is converted. Otherwise
                    // the nested appendFormula calls that render the block's arguments would close
                    // the outer body inside them. The brace is written once the whole block is
                    // out: after "\sum_{i}^{n}{", a FRACTION block gives "\frac{a}{b}" followed by
                    // "}".
                    boolean wasPending = pendingClose;
                    pendingClose = false;
                    appendByCategory((BlockSymbol) token);
                    if (wasPending) output.append("}");
                }
            }
        }catch (Exception e){
            // Only the message is logged; the stack trace is dropped and the exception does not
            // reach the caller.
            Logger.getLogger(LOG_TAG).warning(e.getMessage());
        }
        // An operand group still open when the formula ends is closed empty.
        closePending();
        // Opening markers pushed by this call and still unmatched when it ends are discarded.
        while (openSymbols.size() > openCount) openSymbols.remove(openSymbols.size() - 1);
    }

    /**
     * Maps a complex keyword to its block type, with NONE for anything unknown. ariesService and
     * index are read only for "RT", where parseRootType scans the text from index to choose
     * between SQUARE_ROOT and NTH_ROOT. Several keywords share a type: the four matrix keywords
     * all give MATRIX, and the single letters "I" and "B" give the italic and bold formats.
     */
    public ComplexSymbolType resolveComplexType(
            String keyword,
            CharSequence ariesService,
            int index
    ) {

        ComplexSymbolType type;
        // The keyword is upper-cased before matching, so matching is case-insensitive, which is
        // why entity keys are written upper-case, e.g. "&lbrace;" matches "&LBRACE;".
        switch (keyword.toUpperCase()) {
            case "DIV":
                type = ComplexSymbolType.FRACTION;
                break;
            case "DIVSM":
                type = ComplexSymbolType.FRACTION_SMALL_FONT;
                break;
            // The BRACE keywords give the square bracket types, while the CBRACE keywords give the
            // curly ones.
            case "BRACE":
                type = ComplexSymbolType.SQUARE_BRACKET;
                break;
            case "BRACEL":
                type = ComplexSymbolType.LEFT_SQUARE_BRACKET;
                break;
            case "BRACER":
                type = ComplexSymbolType.RIGHT_SQUARE_BRACKET;
                break;
            case "NORM":
                type = ComplexSymbolType.NORM_BAR;
                break;
            case "NORML":
                type = ComplexSymbolType.LEFT_NORM_BAR;
                break;
            case "NORMR":
                type = ComplexSymbolType.RIGHT_NORM_BAR;
                break;
            case "CNUM":
                type = ComplexSymbolType.C_NUM;
                break;
            case "CBRACE":
                type = ComplexSymbolType.CURLY_BRACE;
                break;
            case "CBRACEL":
                type = ComplexSymbolType.LEFT_CURLY_BRACE;
                break;
            case "&LBRACE;":
                type = ComplexSymbolType.OPEN_CURLY_BRACKET;
                break;
            case "CBRACER":
                type = ComplexSymbolType.RIGHT_CURLY_BRACE;
                break;
            case "&RBRACE;":
                type = ComplexSymbolType.CLOSE_CURLY_BRACKET;
                break;
            case "PAREN":
                type = ComplexSymbolType.PARENTHESIS;
                break;
            case "PARENL":
                type = ComplexSymbolType.LEFT_PARENTHESIS;
                break;
            case "PARENR":
                type = ComplexSymbolType.RIGHT_PARENTHESIS;
                break;
            case ")":
                type = ComplexSymbolType.CLOSE_BRACKET;
                break;
            case "(":
                type = ComplexSymbolType.OPEN_BRACKET;
                break;
            case "]":
            case "&RBRACKET;":
                type = ComplexSymbolType.CLOSE_SQUARE_BRACKET;
                break;
            case "[":
            case "&LBRACKET;":
                type = ComplexSymbolType.OPEN_SQUARE_BRACKET;
                break;
            case "SUP":
            case "^":
                type = ComplexSymbolType.SUPER_SCRIPT;
                break;
            case "SUB":
            case "_":
                type = ComplexSymbolType.SUB_SCRIPT;
                break;
            case "CIS":
                type = ComplexSymbolType.COS_I_SIN;
                break;
            case "SYNDIV":
                type = ComplexSymbolType.SYNTHETIC_DIVISION;
                break;
            case "PRIME":
                type = ComplexSymbolType.PRIME;
                break;
            case "PRIME2":
                type = ComplexSymbolType.DOUBLE_PRIME;
                break;
            case "PRIME3":
                type = ComplexSymbolType.TRIPLE_PRIME;
                break;
            case "HAT":
                type = ComplexSymbolType.UNIT_VECTOR;
                break;
            case "SUPSUB":
                type = ComplexSymbolType.SUPER_SUB_SCRIPT;
                break;
            case "SUM":
                type = ComplexSymbolType.SUMMATION;
                break;
            case "SUM_":
                type = ComplexSymbolType.SUMMATION_WITH_LIMITS;
                break;
            case "INTEGRAL":
                type = ComplexSymbolType.INTEGRAL;
                break;
            case "RT":
                type = parseRootType(ariesService, index);
                break;
            case "MNUM":
                type = ComplexSymbolType.MIXED_FRACTION;
                break;
            case "ABS":
                type = ComplexSymbolType.ABSOLUTE;
                break;
            case "ABSL":
                type = ComplexSymbolType.LEFT_ABSOLUTE;
                break;
            case "ABSR":
                type = ComplexSymbolType.RIGHT_ABSOLUTE;
                break;
            case "CURR":
                type = ComplexSymbolType.CURR;
                break;
            case "OVDBBAR":
                type = ComplexSymbolType.DOUBLE_OVER_LINE;
                break;
            case "OVERBAR":
                type = ComplexSymbolType.OVER_LINE;
                break;
            case "UNDBBAR":
                type = ComplexSymbolType.DOUBLE_UNDER_LINE;
                break;
            case "UNDRBAR":
                type = ComplexSymbolType.UNDER_LINE;
                break;
            case "I":
                type = ComplexSymbolType.ITALIC_FORMAT;
                break;
            case "B":
                type = ComplexSymbolType.BOLD_FORMAT;
                break;
            case "LDIV":
                type = ComplexSymbolType.LONG_DIVISION;
                break;
            case "ARROWL":
                type = ComplexSymbolType.UNDER_LEFT_ARROW;
                break;
            case "RAYL":
                type = ComplexSymbolType.ABOVE_LEFT_ARROW;
                break;
            case "RAYR":
                type = ComplexSymbolType.ABOVE_RIGHT_ARROW;
                break;
            case "ARROWR":
                type = ComplexSymbolType.UNDER_RIGHT_ARROW;
                break;
            case "ARROWDB":
                type = ComplexSymbolType.UNDER_DOUBLE_ARROW;
                break;
            case "RAYDB":
                type = ComplexSymbolType.ABOVE_LEFT_RIGHT_ARROW;
                break;
            case "SUBMATX":
                type = ComplexSymbolType.SUB_MATRIX;
                break;
            case "SUBDETX":
                type = ComplexSymbolType.SUB_DETERMINANT;
                break;
            case "MATR":
            case "MATL":
            case "MATX":
            case "MAT":
                type = ComplexSymbolType.MATRIX;
                break;
            case "DETX":
                type = ComplexSymbolType.DETERMINANT;
                break;
            case "INPUT":
                type = ComplexSymbolType.TEXT_ENTRY_INTERACTION;
                break;
            case "UNDER":
                type = ComplexSymbolType.UNDER_TEXT;
                break;
            case "OVER":
                type = ComplexSymbolType.OVER_TEXT;
                break;
            case "SIDOT":
                type = ComplexSymbolType.SIDOT;
                break;
            default:
                type = ComplexSymbolType.NONE;
                break;
        }
        return type;
    }

    /**
     * Returns the number of argument groups a block of the given type takes. null throws, and so
     * does NONE, the only constant without a case. Closing brackets take none, and appendClosing
     * uses no parameters but works on text already in output. The matrix and determinant types
     * report 4.
     */
    public int getArgumentCount(Object complexType)
            throws UnsupportedEqLabelFormatException {
        if (complexType == null)
            throw new UnsupportedEqLabelFormatException("Complex symbol input is null!");
        int totalArgs;
        switch ((ComplexSymbolType) complexType) {
            case FRACTION:
            case FRACTION_SMALL_FONT:
            case NTH_ROOT:
            case INTEGRAL:
            case INTEGRAL_WITH_LIMITS:
            case SUMMATION:
            case SUMMATION_WITH_LIMITS:
            case LONG_DIVISION:
            case SYNTHETIC_DIVISION:
            case OVER_TEXT:
            case COS_I_SIN:
            case UNDER_TEXT:
                totalArgs = 2;
                break;
            case SUB_SCRIPT:
            case SUPER_SCRIPT:
            case SQUARE_ROOT:
            case OVER_LINE:
            case UNIT_VECTOR:
            case DOUBLE_OVER_LINE:
            case ABSOLUTE:
            case C_NUM:
            case CURR:
            case NORM_BAR:
            case LEFT_NORM_BAR:
            case RIGHT_NORM_BAR:
            case ITALIC_FORMAT:
            case BOLD_FORMAT:
            case PRIME:
            case DOUBLE_PRIME:
            case TRIPLE_PRIME:
            case UNDER_DOUBLE_ARROW:
            case UNDER_LEFT_ARROW:
            case ABOVE_RIGHT_ARROW:
            case ABOVE_LEFT_RIGHT_ARROW:
            case UNDER_RIGHT_ARROW:
            case ABOVE_LEFT_ARROW:
            case RIGHT_PARENTHESIS:
            case LEFT_PARENTHESIS:
            case PARENTHESIS:
            case UNDER_LINE:
            case DOUBLE_UNDER_LINE:
            case RIGHT_SQUARE_BRACKET:
            case LEFT_SQUARE_BRACKET:
            case SQUARE_BRACKET:
            case LEFT_CURLY_BRACE:
            case RIGHT_CURLY_BRACE:
            case CURLY_BRACE:
            case OPEN_BRACKET:
            case OPEN_SQUARE_BRACKET:
            case OPEN_CURLY_BRACKET:
            case LEFT_ABSOLUTE:
            case RIGHT_ABSOLUTE:
            case TEXT_ENTRY_INTERACTION:
            case CURRENT_TEXT_ENTRY_INTERACTION:
            case OUTPUT_TEXT_ENTRY_INTERACTION:
            case SIDOT:
                totalArgs = 1;
                break;
            case CLOSE_BRACKET:
            case CLOSE_SQUARE_BRACKET:
            case CLOSE_CURLY_BRACKET:
                totalArgs = 0;
                break;
            case SUPER_SUB_SCRIPT:
            case MIXED_FRACTION:
                totalArgs = 3;
                break;
            case MATRIX:
            case DETERMINANT:
            case SUB_MATRIX:
            case SUB_DETERMINANT:
                totalArgs = 4;
                break;
            default:
                throw new UnsupportedEqLabelFormatException("Unsupported complex symbol is found!");
        }
        return totalArgs;
    }

    /**
     * Tests the tables in a fixed order and returns the first hit, so the order decides any
     * overlap. The basic, advanced and Greek checks are case-sensitive; the rest ignore case.
     * Examples: "sin" stops at TRIGONOMETRY, "&lbrace;" fails the first four tests and lands in
     * COMPLEX, and "x" falls through to NONE.
     */
    public SymbolCategory classifySymbol(String symbol) {
        SymbolCategory category;
        if (isBasicSymbol(symbol))//check basic type
            category = SymbolCategory.BASIC;
        else if (isAdvancedSymbol(symbol))//check advance type
            category = SymbolCategory.ADVANCED;
        else if (isGreekSymbol(symbol))//check greek type
            category = SymbolCategory.GREEK;
        else if (isTrigFunction(symbol))
            category = SymbolCategory.TRIGONOMETRY;
        else if(isComplexKeyword(symbol))
            category = SymbolCategory.COMPLEX;
        else if(isCurrencySymbol(symbol))
            category = SymbolCategory.CURRENCY;
        else if(isTypeFaceSymbol(symbol))
            category = SymbolCategory.TYPE_FACE;
        else category = SymbolCategory.NONE;
        return category;
    }

    /**
     * The category of a block. appendByCategory switches on it to pick a converter, and NONE makes
     * it copy the symbol unchanged.
     */
    public enum SymbolCategory {
        BASIC,
        ADVANCED,
        GREEK,
        TRIGONOMETRY,
        COMPLEX,
        CURRENCY,
        TYPE_FACE,
        NONE
    }

    /**
     * The layout type of a complex block. resolveComplexType produces it from a keyword,
     * complexTypeToLatex gives its command, getArgumentCount its argument count, and appendSymbol
     * picks the helper that lays it out.
     */
    public enum ComplexSymbolType {
        FRACTION,
        SQUARE_ROOT,
        NTH_ROOT,
        ABSOLUTE,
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
        SUPER_SUB_SCRIPT,
        UNDER_LEFT_ARROW,
        UNDER_RIGHT_ARROW,
        UNDER_DOUBLE_ARROW,
        ABOVE_LEFT_ARROW,
        ABOVE_RIGHT_ARROW,
        ABOVE_LEFT_RIGHT_ARROW,
        LEFT_SQUARE_BRACKET,
        RIGHT_SQUARE_BRACKET,
        SQUARE_BRACKET,
        LEFT_PARENTHESIS,
        RIGHT_PARENTHESIS,
        PARENTHESIS,
        LEFT_CURLY_BRACE,
        RIGHT_CURLY_BRACE,
        CURLY_BRACE,
        SUB_MATRIX,
        SUB_DETERMINANT,
        C_NUM,
        CURR,
        LEFT_NORM_BAR,
        RIGHT_NORM_BAR,
        NORM_BAR,
        SYNTHETIC_DIVISION,
        COS_I_SIN,
        LONG_DIVISION,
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
        MIXED_FRACTION,
        LEFT_ABSOLUTE,
        RIGHT_ABSOLUTE,
        TEXT_ENTRY_INTERACTION,
        CURRENT_TEXT_ENTRY_INTERACTION,
        OUTPUT_TEXT_ENTRY_INTERACTION,
        UNDER_TEXT,
        SIDOT,
        FRACTION_SMALL_FONT,
        OVER_TEXT,
        NONE
    }

    /**
     * Wraps the content after the latest open bracket (or the last group) with the closing symbol.
     */
    private void appendClosing(BlockSymbol blockSymbol) throws UnsupportedEqLabelFormatException {
        String current = output.toString();
        // The top entry is the command written by the latest unmatched opening bracket. It is
        // empty when the stack is empty.
        String latest = !openSymbols.isEmpty() ? openSymbols.get(openSymbols.size()-1) : "";
        if(!TextUtils.isEmpty(latest)) {
            // lastIndexOf finds the nearest copy of that command in output, and the +1 on the next
            // line steps over the "{" that appendCommandArgs wrote after it.
            int markerIndex = current.lastIndexOf(latest);
            // Example: in "a\openbracket{x}+y" the 12-character marker sits at 1, so bodyIndex is
            // 14 and body is "x}+y". The result is "a\openbracket{\closebracket{x}+y}", with the
            // braces still balanced.
            int bodyIndex = markerIndex + latest.length() + 1;
            String body = current.substring(bodyIndex);
            String wrappedTypeLatex = complexTypeToLatex(blockSymbol.symbol) + "{" + body + "}";
            output.replace(bodyIndex, current.length(), wrappedTypeLatex);
            if(!openSymbols.isEmpty())
                openSymbols.remove(openSymbols.size()-1);
        }else if (current.contains("{") && current.contains("}")) {
            // With no marker, the closer wraps the latest group. If the last '{' comes at or
            // before the last '}', output ends inside or after a closed group, and wrapLastGroup
            // looks for the brace that encloses it. Otherwise, and also when output has a '{' but
            // no '}', the wrap starts after the last '{': "\sum{x" becomes
            // "\sum{\closebracket{x}".
            boolean withOpen = current.lastIndexOf("{") <= current.lastIndexOf("}");
            this.wrapLastGroup(current, blockSymbol, withOpen);
        }else if (current.contains("{")) this.wrapLastGroup(current, blockSymbol, false);
        else {
            // With no '{' at all, the whole buffer becomes the closer's argument: "x+1" becomes
            // "\closebracket{x+1}".
            String wrappedCurly = new StringBuilder()
                    .append(complexTypeToLatex(blockSymbol.symbol))
                    .append("{").append(current)
                    .append("}").toString();
            output.replace(0, current.length(), wrappedCurly);
        }
    }

    /**
     * Appends the LaTeX for a complex symbol block, choosing the layout by its type.
     *
     * @param blockSymbol the complex symbol block to convert
     */

    private void appendSymbol(BlockSymbol blockSymbol) throws UnsupportedEqLabelFormatException {
        List<String> parameters = blockSymbol.getInputs();
        // A null input list writes nothing, not even the command.
        if(parameters == null) return;
        if (blockSymbol.symbol == ComplexSymbolType.NTH_ROOT) {
            appendNthRoot(blockSymbol, parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.PRIME
                || blockSymbol.symbol == ComplexSymbolType.DOUBLE_PRIME
                || blockSymbol.symbol == ComplexSymbolType.TRIPLE_PRIME
        ) {
            appendArgsThenCommand(blockSymbol, parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.SUPER_SUB_SCRIPT) {
            appendSuperSubScript(parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.DOUBLE_OVER_LINE
                || blockSymbol.symbol == ComplexSymbolType.DOUBLE_UNDER_LINE
        ) {
            this.appendTypedGroup(blockSymbol, parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.RIGHT_SQUARE_BRACKET
                || blockSymbol.symbol == ComplexSymbolType.RIGHT_PARENTHESIS
                || blockSymbol.symbol == ComplexSymbolType.RIGHT_CURLY_BRACE
        ) {
            this.appendCurlyPair(blockSymbol, parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.SQUARE_BRACKET
                || blockSymbol.symbol == ComplexSymbolType.PARENTHESIS
        ) {
            this.appendBracketPair(blockSymbol, parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.CURLY_BRACE) {
            this.appendCurlyBraces(parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.SUMMATION
                || blockSymbol.symbol == ComplexSymbolType.INTEGRAL
        ) {
            this.appendGroup(blockSymbol, parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.MATRIX
                || blockSymbol.symbol == ComplexSymbolType.DETERMINANT
        ) {
            this.appendMatrix(blockSymbol, parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.SUB_MATRIX
                || blockSymbol.symbol == ComplexSymbolType.SUB_DETERMINANT
        ) {
            this.appendColumns(parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.C_NUM) {
            this.appendNumber(parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.SYNTHETIC_DIVISION
                || blockSymbol.symbol == ComplexSymbolType.LONG_DIVISION
        ) {
            this.appendReversedGroups(blockSymbol, parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.ITALIC_FORMAT
                || blockSymbol.symbol == ComplexSymbolType.BOLD_FORMAT
        ) {
            this.appendPlain(parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.OPEN_BRACKET
                || blockSymbol.symbol == ComplexSymbolType.OPEN_SQUARE_BRACKET
                || blockSymbol.symbol == ComplexSymbolType.OPEN_CURLY_BRACKET
        ) {
            // The command is pushed before it is written. appendClosing later searches output for
            // this exact string, so the pushed text and the emitted command must stay the same.
            openSymbols.add(complexTypeToLatex(blockSymbol.symbol));
            appendCommandArgs(blockSymbol, parameters);
        } else if (blockSymbol.symbol == ComplexSymbolType.CLOSE_BRACKET
                || blockSymbol.symbol == ComplexSymbolType.CLOSE_SQUARE_BRACKET
                || blockSymbol.symbol == ComplexSymbolType.CLOSE_CURLY_BRACKET) {
            appendClosing(blockSymbol);
        } else if (blockSymbol.symbol == ComplexSymbolType.MIXED_FRACTION)
            appendMixedFraction(parameters);
        else if (blockSymbol.symbol == ComplexSymbolType.TEXT_ENTRY_INTERACTION
                || blockSymbol.symbol == ComplexSymbolType.CURRENT_TEXT_ENTRY_INTERACTION
                || blockSymbol.symbol == ComplexSymbolType.OUTPUT_TEXT_ENTRY_INTERACTION) {
            appendGroupsBody(blockSymbol, parameters);
        } else {
            // Types without a layout of their own, such as FRACTION, SQUARE_ROOT or NORM_BAR,
            // become the command followed by one group per input, e.g. "\frac{a}{b}".
            appendCommandArgs(blockSymbol, parameters);
        }
    }

    /**
     * Appends the LaTeX for a parsed block according to its symbol category.
     */
    private void appendByCategory(BlockSymbol blockSymbol) throws UnsupportedEqLabelFormatException {
        // A null category writes nothing.
        SymbolCategory category = blockSymbol.symbolType;
        if (category == null) return;
        switch (category) {
            case COMPLEX:
                appendSymbol(blockSymbol);
                break;
            // Each simple symbol goes into its own group: "&euro;" gives "{\euro}", and "&alpha;"
            // below gives "{\alpha}".
            case CURRENCY:
                output.append("{").append(currencySymbolToLatex(blockSymbol.symbol)).append("}");
                break;
            case TRIGONOMETRY:
                // In spaced mode the name is padded inside its group, so "sin" gives "{ sin }"
                // instead of "{sin}".
                if (getSpaced()) {
                    output.append("{ ").append(String.valueOf(blockSymbol.symbol).toLowerCase()).append(" }");
                    break;
                }
                output.append("{").append(String.valueOf(blockSymbol.symbol).toLowerCase()).append("}");
                break;
            case GREEK:
                output.append("{").append(greekSymbolToLatex(blockSymbol.symbol)).append("}");
                break;
            case TYPE_FACE:
                // The typeface command is followed by an empty group instead of wrapping any
                // content.
                output.append(typeFaceToLatex(blockSymbol.symbol)).append("{").append("}");
                break;
            case ADVANCED:
                output.append("{").append(advancedSymbolToLatex(blockSymbol.symbol)).append("}");
                break;
            case BASIC:
                output.append("{").append(basicSymbolToLatex(blockSymbol.symbol)).append("}");
                break;
            case NONE:
                // NONE copies the symbol unchanged, with no group and no escaping.
                output.append(blockSymbol.symbol);
                break;
            default:
                throw new UnsupportedEqLabelFormatException("Unsupported block symbol type found!");
        }
    }

    /**
     * CURLY_BRACE layout: the open command, then one wrapper group holding the close command
     * followed by the argument groups. ["x"] gives "\opencurlybracket{\closecurlybracket{x}}".
     */
    private void appendCurlyBraces(List<String> defaultValues) throws UnsupportedEqLabelFormatException {
        this.output.append(complexTypeToLatex(ComplexSymbolType.OPEN_CURLY_BRACKET));
        this.output.append("{");/* open the wrapper */
        this.output.append(complexTypeToLatex(ComplexSymbolType.CLOSE_CURLY_BRACKET));
        this.appendGroups(defaultValues);
        this.output.append("}");/* close the wrapper */
    }

    /**
     * C_NUM layout. Only the last input is used, because the loop keeps overwriting value.
     * Everything except digits and '.' is stripped, the rest is parsed as a double and formatted
     * with comma grouping and no decimals, so "1234567.89" gives "1,234,568". appendFormula then
     * writes the result with no group around it. An empty list writes nothing. Input that leaves
     * no parsable number makes Double.valueOf throw, and appendFormula catches that.
     */
    private void appendNumber(List<String> defaultValues) {
        String value = null;
        for (int i = 0; i < defaultValues.size(); i++)
            value = defaultValues.get(i);
        DecimalFormat decimalformat = new DecimalFormat("#,###,###");
        if (value != null) {
            value = decimalformat.format(Double.valueOf(value.replaceAll("[^\\d.]", "")));
            // clear() empties the list handed in by appendSymbol; the local variable is then
            // pointed at a one-element list.
            defaultValues.clear();
            defaultValues = Collections.singletonList(value);
        }
        this.appendPlain(defaultValues);
    }

    /**
     * Double over and under lines nest the command twice: ["x"] gives "\overline{\overline{x}}".
     * With several inputs, each gets its own group inside the outer one.
     */
    private void appendTypedGroup(BlockSymbol blockSymbol, List<String> defaultValues) throws UnsupportedEqLabelFormatException {
        this.output.append(complexTypeToLatex(blockSymbol.symbol));
        this.output.append("{");/* open the wrapper */
        this.output.append(complexTypeToLatex(blockSymbol.symbol));
        this.appendGroups(defaultValues);
        this.output.append("}");/* close the wrapper */
    }

    /**
     * Wraps each input in its own group, converting it by re-entering appendFormula. ["a","b"]
     * after "\frac" gives "\frac{a}{b}". With no inputs it still writes one empty group, so a
     * command always gets an argument.
     */
    private void appendGroups(List<String> defaultValues) {
        int valuesCount = defaultValues.size();
        if (valuesCount > 0) {
            for (int index = 0; index < valuesCount; index++) {
                String value = defaultValues.get(index);
                this.output.append("{");
                appendFormula(value);
                this.output.append("}");
            }
        } else {
            this.output.append("{");
            this.output.append("}");
        }
    }

    /**
     * Converts each input in order with no groups around them, so their output runs together.
     */
    private void appendPlain(List<String> defaultValues) {
        int valuesCount = defaultValues.size();
        for (int index = 0; index < valuesCount; index++) {
            String value = defaultValues.get(index);
            appendFormula(value);
        }
    }

    /**
     * The row and column counts come from the block's startIndex and endIndex, and cells are read
     * row by row. A 2-by-2 block ["a","b","c","d"] gives
     * "\begin{bmatrix}{a}&{b}\\{c}&{d}\end{bmatrix}". The list needs at least rows times columns
     * entries. With fewer, get throws IndexOutOfBoundsException, which appendFormula catches after
     * the earlier cells have been written.
     */
    private void appendMatrix(BlockSymbol blockSymbol, List<String> defaultValues) throws UnsupportedEqLabelFormatException {
        this.output.append(complexTypeToLatex(blockSymbol.symbol));
        int totalRows = blockSymbol.startIndex;
        int totalColumns = blockSymbol.endIndex;
        int position = 0;
        for (int i = 1; i <= totalRows; i++) {
            for (int j = 1; j <= totalColumns; j++) {
                String value = defaultValues.get(position);
                this.output.append("{");
                appendFormula(value);
                this.output.append("}");
                position++;
                if (j < totalColumns) this.output.append("&");
            }
            if (i < totalRows) this.output.append("\\\\");
        }

        // Only MATRIX and DETERMINANT reach this method, so any type other than MATRIX closes
        // vmatrix, matching the opening that complexTypeToLatex gave DETERMINANT.
        if (blockSymbol.symbol == ComplexSymbolType.MATRIX) this.output.append("\\end{bmatrix}");
        else this.output.append("\\end{vmatrix}");
    }

    /**
     * Each input gets its own group: ["1","2","3"] gives "{1}\frac{2}{3}". With fewer inputs, the
     * fraction is left with fewer groups.
     */
    private void appendMixedFraction(List<String> defaultValues) throws UnsupportedEqLabelFormatException {
        int valuesCount = defaultValues.size();
        for (int index = 0; index < valuesCount; index++) {
            String value = defaultValues.get(index);
            // the fraction command goes before the numerator
            if (index == 1)
                this.output.append(complexTypeToLatex(ComplexSymbolType.FRACTION));
            this.output.append("{");
            appendFormula(value);
            this.output.append("}");
        }
    }

    /**
     * Inputs are written last to first, and the parity of the remaining count picks the bracket:
     * an even count gets square brackets, an odd count a group. For ["x","3"] this gives
     * "\sqrt[3]{x}", so the second input becomes the optional index.
     */
    private void appendNthRoot(BlockSymbol blockSymbol, List<String> defaultValues) throws UnsupportedEqLabelFormatException {
        this.output.append(complexTypeToLatex(blockSymbol.symbol));
        int valuesCount = defaultValues.size();
        for (; valuesCount > 0; valuesCount--) {
            String value = defaultValues.get(valuesCount - 1);
            this.output.append((valuesCount % 2 == 0) ? "[" : "{");
            appendFormula(value);
            this.output.append((valuesCount % 2 == 0) ? "]" : "}");
        }
    }

    /**
     * The default layout: the command, then one group per input. Opening brackets also use it
     * after their marker is pushed, e.g. OPEN_BRACKET with ["x"] gives "\openbracket{x}".
     */
    private void appendCommandArgs(BlockSymbol blockSymbol, List<String> defaultValues) throws UnsupportedEqLabelFormatException {
        this.output.append(complexTypeToLatex(blockSymbol.symbol));
        this.appendGroups(defaultValues);
    }

    /**
     * The groups come first and the command after, so the prime marks follow their operand: ["f"]
     * gives "{f}\prime".
     */
    private void appendArgsThenCommand(BlockSymbol blockSymbol, List<String> defaultValues) throws UnsupportedEqLabelFormatException {
        this.appendGroups(defaultValues);
        this.output.append(complexTypeToLatex(blockSymbol.symbol));
    }

    /**
     * Converts plain text one UTF-16 char at a time through charToLatex, so "a≤b" gives "a{\le}b".
     */
    private void appendEscapedText(CharSequence text) {
        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            String value = charToLatex(character);
            this.output.append(value);
        }
    }

    /**
     * For right-side brackets, RIGHT_CURLY_BRACE puts its command before the groups, while
     * RIGHT_SQUARE_BRACKET and RIGHT_PARENTHESIS put it after. With ["x"] these give
     * "\closecurlybracket{x}", "{x}\rbrack" and "{x})".
     */
    private void appendCurlyPair(BlockSymbol blockSymbol, List<String> defaultValues) throws UnsupportedEqLabelFormatException {
        if (blockSymbol.symbol == ComplexSymbolType.RIGHT_CURLY_BRACE)
            this.output.append(complexTypeToLatex(blockSymbol.symbol));
        this.appendGroups(defaultValues);
        if (blockSymbol.symbol != ComplexSymbolType.RIGHT_CURLY_BRACE)
            this.output.append(complexTypeToLatex(blockSymbol.symbol));
    }

    /**
     * Surrounds the groups with the left and right commands of the paired type. appendSymbol sends
     * only SQUARE_BRACKET and PARENTHESIS here, so ["x"] gives "\lbrack{x}\rbrack" or "({x})".
     */
    private void appendBracketPair(BlockSymbol blockSymbol, List<String> defaultValues) throws UnsupportedEqLabelFormatException {
        if (blockSymbol.symbol == ComplexSymbolType.SQUARE_BRACKET)
            this.output.append(complexTypeToLatex(ComplexSymbolType.LEFT_SQUARE_BRACKET));
        else if (blockSymbol.symbol == ComplexSymbolType.PARENTHESIS)
            this.output.append(complexTypeToLatex(ComplexSymbolType.LEFT_PARENTHESIS));
        else if (blockSymbol.symbol == ComplexSymbolType.CURLY_BRACE)
            this.output.append(complexTypeToLatex(ComplexSymbolType.LEFT_CURLY_BRACE));
        else if (blockSymbol.symbol == ComplexSymbolType.NORM_BAR)
            this.output.append(complexTypeToLatex(ComplexSymbolType.LEFT_NORM_BAR));
        this.appendGroups(defaultValues);
        if (blockSymbol.symbol == ComplexSymbolType.SQUARE_BRACKET)
            this.output.append(complexTypeToLatex(ComplexSymbolType.RIGHT_SQUARE_BRACKET));
        else if (blockSymbol.symbol == ComplexSymbolType.PARENTHESIS)
            this.output.append(complexTypeToLatex(ComplexSymbolType.RIGHT_PARENTHESIS));
        else if (blockSymbol.symbol == ComplexSymbolType.CURLY_BRACE)
            this.output.append(complexTypeToLatex(ComplexSymbolType.RIGHT_CURLY_BRACE));
        else if (blockSymbol.symbol == ComplexSymbolType.NORM_BAR)
            this.output.append(complexTypeToLatex(ComplexSymbolType.RIGHT_NORM_BAR));
    }

    /**
     * Returns false for null or empty text, through TextUtils.isEmpty.
     */
    private boolean containsUnderscore(String value) {
        return !TextUtils.isEmpty(value) && value.contains("_");
    }

    /**
     * Plain tokens containing '_' are handed back to appendFormula to be parsed as markup. All
     * others are escaped one character at a time. Empty tokens write nothing.
     */
    private void appendToken(Object token) {
        String value = token.toString();
        if (!TextUtils.isEmpty(value)) {
            if (containsUnderscore(value)) {
                this.appendFormula(value);
            } else {
                this.appendEscapedText(value);
            }
        }
    }

    /**
     * Sub-matrix layout: one group per input, joined by '&', with no environment around them.
     * ["a","b","c"] gives "{a}&{b}&{c}".
     */
    private void appendColumns(List<String> defaultValues) {
        int valuesCount = defaultValues.size();
        for (int index = 0; index < valuesCount; index++) {
            String value = defaultValues.get(index);
            this.output.append("{");
            appendFormula(value);
            this.output.append("}");
            if (index + 1 >= valuesCount) continue;
            this.output.append("&");
        }
    }

    /**
     * Summation and integral layout. One input becomes a single group: "\sum{x}". With two or
     * more, the first input goes into a subscript group and the second into a superscript group,
     * each marker left out when that input is empty. A body group is then left open for the next
     * token. ["i=1","n"] gives "\sum_{i=1}^{n}{", and ["","n"] gives "\int{}^{n}{". Inputs past
     * the second are written bare before the body. No inputs writes only the command.
     */
    private void appendGroup(BlockSymbol blockSymbol, List<String> defaultValues) throws UnsupportedEqLabelFormatException {
        this.output.append(complexTypeToLatex(blockSymbol.symbol));
        int valuesCount = defaultValues.size();
        if (valuesCount == 1) {
            String value = defaultValues.get(0);
            this.output.append("{");
            appendFormula(value);
            this.output.append("}");
        } else if (valuesCount > 1) {
            for (int index = 0; index < valuesCount; index++) {
                String value = defaultValues.get(index);
                if (index == 0) {
                    if (!TextUtils.isEmpty(value))
                        this.output.append(complexTypeToLatex(ComplexSymbolType.SUB_SCRIPT));
                    this.output.append("{");
                } else if (index == 1) {
                    if (!TextUtils.isEmpty(value))
                        this.output.append(complexTypeToLatex(ComplexSymbolType.SUPER_SCRIPT));
                    this.output.append("{");
                }
                appendFormula(value);
                if (index == 0 || index == 1)
                    this.output.append("}");
            }
            // the body group is closed after the next token
            this.output.append("{");
            // The flag is set only after the limits are written, because the nested appendFormula
            // calls for them run closePending and would otherwise close the body at once.
            pendingClose = true;
        }
    }

    /**
     * appendFormula calls this after every String token and at the formula's end. It closes the
     * operand group opened by appendGroup, and does nothing otherwise.
     */
    private void closePending() {
        if (pendingClose) {
            output.append("}");
            pendingClose = false;
        }
    }

    /**
     * The first input is written bare as the base, the second becomes a superscript group and the
     * third a subscript group: ["x","2","i"] gives "x^{2}_{i}". Inputs past the third follow bare.
     */
    private void appendSuperSubScript(List<String> defaultValues) throws UnsupportedEqLabelFormatException {
        int valuesCount = defaultValues.size();
        for (int index = 0; index < valuesCount; index++) {
            String value = defaultValues.get(index);
            switch (index) {
                case 1:
                    this.output.append(complexTypeToLatex(ComplexSymbolType.SUPER_SCRIPT));
                    this.output.append("{");
                    break;
                case 2:
                    this.output.append(complexTypeToLatex(ComplexSymbolType.SUB_SCRIPT));
                    this.output.append("{");
                    break;
            }
            appendFormula(value);
            if (index == 1 || index == 2)
                this.output.append("}");
        }
    }

    /**
     * The division layouts write their inputs last to first, one group each: LONG_DIVISION with
     * ["a","b"] gives "\ldiv{b}{a}".
     */
    private void appendReversedGroups(BlockSymbol blockSymbol, List<String> defaultValues) throws UnsupportedEqLabelFormatException {
        this.output.append(complexTypeToLatex(blockSymbol.symbol));
        int valuesCount = defaultValues.size();
        for (; valuesCount > 0; valuesCount--) {
            String value = defaultValues.get(valuesCount - 1);
            this.output.append("{");
            appendFormula(value);
            this.output.append("}");
        }
    }

    /**
     * Text entry layout: all inputs are converted into one shared group, so ["a","b"] gives
     * "\textentryinteraction{ab}", and no inputs give an empty group.
     */
    private void appendGroupsBody(BlockSymbol blockSymbol, List<String> defaultValues) throws UnsupportedEqLabelFormatException {
        this.output.append(complexTypeToLatex(blockSymbol.symbol));
        this.output.append("{");
        int valuesCount = defaultValues.size();
        if (valuesCount > 0) {
            for (int index = 0; index < valuesCount; index++) {
                String value = defaultValues.get(index);
                appendFormula(value);
            }
        }
        this.output.append("}");
    }

    /**
     * Wraps the tail of output in the closing command, starting just after a chosen '{'. With
     * matched set, that brace is the one enclosing the last closed group; otherwise it is the last
     * '{'. normalized must equal the current output, because its indexes are applied to output. If
     * findMatchingOpen returns -1, the whole buffer is wrapped: "{a}{b}" becomes
     * "\closebracket{{a}{b}}".
     */
    private void wrapLastGroup(String normalized, BlockSymbol complexType, boolean matched) throws UnsupportedEqLabelFormatException {
        int beginTag = matched ? findMatchingOpen(normalized) : normalized.lastIndexOf("{");
        String value = normalized.substring(beginTag + 1);
        String wrappedValue = complexTypeToLatex(complexType.symbol) + "{" + value + "}";
        this.output.replace(beginTag + 1, normalized.length(), wrappedValue);
    }

    /**
     * Keeps a depth counter from index onward. Returns the index of the '}' that brings the depth
     * back to zero, or service.length() if that never happens.
     */
    private int findClosingBrace(String service, int index) {
        int beginTag = 0;
        int i;
        for (i = index; i < service.length(); i++) {
            Character character = service.charAt(i);
            if (character.equals('{')) beginTag++;
            if (character.equals('}')) {
                beginTag--;
                if (beginTag == 0) return i;
            }
        }
        return i;
    }

    /**
     * Scans backward from the last '}', counting each '}' up and each '{' down. The count returns
     * to 0 at that group's own opening brace. The first '{' that takes it to -1 is the unmatched
     * brace enclosing the group, so "p{q{r}" returns 1 and wrapLastGroup turns it into
     * "p{\closebracket{q{r}}". Without such a brace the loop runs out and -1 is returned.
     */
    private int findMatchingOpen(String value) {
        int openIndex = value.lastIndexOf("}");
        int closeTag = 0;
        for (; openIndex >= 0; openIndex--) {
            Character character = value.charAt(openIndex);
            if (character.equals('}')) closeTag++;
            if (character.equals('{')) {
                closeTag--;
                if (closeTag == -1) return openIndex;
            }
        }
        return openIndex;
    }

    /**
     * Decides whether an "RT" block has an index by looking for a top-level ';' in the text after
     * slen. A backslash before a delimiter escapes it, an "@" group is skipped whole through
     * addInput, and entities are skipped through findSymbolEnd, so a ';' inside any of these does
     * not count. "@{a;b}" jumps to its closing brace at 5 and gives SQUARE_ROOT, while "{x};{3}"
     * reaches the ';' at 3 and gives NTH_ROOT.
     */
    private ComplexSymbolType parseRootType(CharSequence ariesService, int slen) {
        String extracted = ariesService.toString().substring(slen, ariesService.length());
        ComplexSymbolType findComplexSymbol = ComplexSymbolType.SQUARE_ROOT;
        for (int i = 0; i < extracted.length(); i++) {
            Character character = extracted.charAt(i);
            if (character.equals('\\')) {
                // Reads the character after the backslash. The i++ here, plus the loop's own step,
                // moves past the escaped delimiter.
                Character nextCharacter = extracted.charAt(1 + i);
                if (this.isDelimiter(nextCharacter)) i++;
            } else if (character.equals('@')) {
                // addInput returns the closing brace's offset within the substring, which equals
                // its distance from i. So i lands on that brace and the loop step moves past it.
                i += addInput(extracted.substring(i));
            } else if (character.equals('&')) {
                // This skips an entity so its own ';' is not taken as the separator. For "&pi;;3"
                // the entity ends at 3, i moves to 4, and the ';' there makes NTH_ROOT.
                i += findSymbolEnd(extracted.substring(i));
            } else if (character.equals(';')) {
                findComplexSymbol = ComplexSymbolType.NTH_ROOT;
                break;
            }
        }
        return findComplexSymbol;
    }

    private boolean getSpaced() {
        return spaced;
    }

    /**
     * Returns a converter with an empty output buffer, an empty bracket stack, no pending body and
     * spaced off.
     */
    public static LatexConverter newInstance() {
        return new LatexConverter();
    }

    /**
     * Takes effect at the next appendFormula, which passes it to the parser, and for every
     * trigonometry name written after that.
     */
    public void setSpaced(boolean spaced) {
        this.spaced = spaced;
    }
}
