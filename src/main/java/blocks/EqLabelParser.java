/*
 * Turns an equation label string into a list of plain characters (as Strings) and recognised
 * symbols (as BlockSymbol objects). parse walks the input once. '@', '&' and brackets open a block
 * whose name collects in complexTempBuffer until a digit or structural character arrives.
 * handleBlockSymbol then classifies the name through LatexConverter: simple symbols go straight
 * into the list, while complex ones go through complexBlockSynchronizer, which gathers arguments
 * with the curly, bracket and nth-root helpers. Outside blocks, letters are also watched for
 * function names unless lenient mode is on, and all parse state lives in fields of one shared
 * instance that initialize resets at the start of each parse.
 */
package blocks;

import android.text.TextUtils;

import com.dratetia.aries.mathlib.eqlabel.exception.UnsupportedEqLabelFormatException;

import fenvimex.LatexConverter;
import latex.parser.MatrixParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public class EqLabelParser {

    /**
     * Characters that parse sends to the structural branch instead of treating them as plain text
     * or as part of a block name.
     */
    protected static final Character[] defaultOpenSymbols = {'{', '(', '_', '[', '^', ';'};

    /**
     * Besides letters and '}', the only characters allowed inside a block name while inBlock is
     * set; any other character there throws.
     */
    protected static final Character[] defaultSpecialSymbols = {'%', '#', '&', '$'};

    /**
     * Eagerly created shared instance returned by getInstance; because the parse state lives in
     * its fields, each parse call overwrites the state of the previous one.
     */
    private static final EqLabelParser instance = new EqLabelParser();

    private CharSequence input;

    private Character currentChar;

    /**
     * Output of parse, mixing String entries for single plain characters with BlockSymbol entries
     * for recognised symbols.
     */
    private List<Object> blocks = new ArrayList<>();

    private LatexConverter symbolTable = LatexConverter.newInstance();

    private List<Character> openSymbols;

    private ArrayList<Character> specialSymbols;

    /**
     * Block being built; it is added to blocks only when its name is classified or its arguments
     * are complete.
     */
    private BlockSymbol currentBlock;

    /**
     * True from the moment a block is opened until its symbol is stored; while set, letters extend
     * the block name instead of becoming plain entries.
     */
    private boolean inBlock;

    /**
     * Flushed into blocks as one String entry by removeElementFromBuffer whenever it is non-empty.
     */
    private StringBuilder tempBuffer = new StringBuilder();

    /**
     * Name of the symbol currently being read; it is cleared when a block is stored and must be
     * empty when '^', '_' or '(' starts a block outside one.
     */
    private StringBuilder complexTempBuffer = new StringBuilder();

    /**
     * Plain characters seen outside blocks, scanned from the end for function names;
     * removeCharFromBuffer empties it after a match.
     */
    private StringBuilder trigFunctionTempBuffer = new StringBuilder();

    /**
     * initialize does not reset this flag, so the setting carries over between parse calls on the
     * shared instance.
     */
    private boolean lenient;

    /**
     * Appends currentChar to the block name and returns the whole name, so the character becomes
     * part of what handleBlockSymbol classifies.
     */
    private String handleBlockCreation() {
        complexTempBuffer.append(currentChar);
        return complexTempBuffer.toString();
    }

    /**
     * Handles a character that is neither a digit nor an argument group: '^' is accepted without
     * adding an input only for INTEGRAL_WITH_LIMITS and SUMMATION_WITH_LIMITS, a letter becomes a
     * one-character input, and anything else throws.
     */
    private void validateCurrentSymbol() throws UnsupportedEqLabelFormatException {
        if (currentChar == '^') {
            if (currentBlock.getSymbol() != LatexConverter.ComplexSymbolType.INTEGRAL_WITH_LIMITS && currentBlock.getSymbol() != LatexConverter.ComplexSymbolType.SUMMATION_WITH_LIMITS) {
                throw new UnsupportedEqLabelFormatException("Unsupported block symbol is found!");
            }
        } else if (Character.isLetter(currentChar)) {
            currentBlock.addInput(String.valueOf(currentChar));
        } else {
            throw new UnsupportedEqLabelFormatException("Unsupported input character is found!");
        }
    }

    /**
     * Reads the brace group opened at index i, tracking nesting depth from 1, and returns the
     * index of the matching '}' (or input.length() if none is found); ';' splits the group into
     * separate inputs, and for MATRIX and DETERMINANT the inner braces are dropped and rows are
     * laid out.
     */
    private int curlyBlockSynchronizer(int i) {
        StringBuilder builder = new StringBuilder();
        int k = i + 1;
        int subBlocksMerger = 1;

        while (k < input.length()) {
            Character ch = input.charAt(k);
            if (ch.equals('{')) {
                ++subBlocksMerger;
                // For non-matrix symbols a nested '{' is kept in the text by appending
                // currentChar, which is the brace that led complexBlockSynchronizer here.
                if (subBlocksMerger != 1 && currentBlock.getSymbol() != LatexConverter.ComplexSymbolType.MATRIX && currentBlock.getSymbol() != LatexConverter.ComplexSymbolType.DETERMINANT) {
                    builder.append(currentChar);
                }
            } else if (ch.equals('}')) {
                --subBlocksMerger;
                // When the first inner row of a matrix closes, its last cell is flushed and
                // endIndex records the cell count. For example, with no earlier inputs,
                // {{a;b}{c;d}} gives inputs [a, b] at this point, so endIndex becomes 2.
                if (subBlocksMerger == 1 && (currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.MATRIX || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.DETERMINANT) && currentBlock.getEndIndex() == -1) {
                    if (!TextUtils.isEmpty(builder.toString())) {
                        currentBlock.addInput(builder.toString());
                        builder.setLength(0);
                    }
                    currentBlock.setEndIndex(currentBlock.getInputs().size());
                }

                // Depth 0 means the opening brace is matched; the '}' is not copied and k stays on
                // it.
                if (subBlocksMerger == 0) {
                    break;
                }
                if (currentBlock.getSymbol() != LatexConverter.ComplexSymbolType.MATRIX && currentBlock.getSymbol() != LatexConverter.ComplexSymbolType.DETERMINANT) {
                    builder.append(ch);
                }
            } else if (ch.equals('\\')) {

                // A backslash before a character that the symbol table calls a delimiter is
                // dropped and the delimiter is copied as it stands; any other backslash is kept.
                char c = input.charAt(k + 1);
                if (symbolTable.isDelimiter(c)) {
                    ++k;
                    builder.append(c);
                } else {
                    builder.append(ch);
                }
            } else if (ch.equals('@') || ch.equals('^') || ch.equals('_')) {
                // The returned offset is used as the position of the symbol's last character in
                // the remaining text, so the whole symbol is copied as it stands and k lands on
                // its end, leaving the loop's ++k to step past it.
                String string = input.toString().substring(k, input.length());
                int endSymbolIndex = symbolTable.addInput(string);
                builder.append(input.toString().substring(k, endSymbolIndex + 1 + k));
                k += endSymbolIndex;
            } else if (ch.equals('&')) {
                String string = input.toString().substring(k, input.length());
                int endSymbolIndex = symbolTable.findSymbolEnd(string);
                builder.append(input.toString().substring(k, endSymbolIndex + 1 + k));
                k += endSymbolIndex;
            } else if (ch.equals(';')) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    currentBlock.addInput(builder.toString());
                    builder.setLength(0);
                }
            } else {
                builder.append(ch);
            }
            ++k;
        }

        // The trailing text is always added, even when empty, e.g. the last cell "d" in
        // {{a;b}{c;d}}.
        currentBlock.addInput(builder.toString());

        if (currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.MATRIX || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.DETERMINANT) {
            // Input count divided by cells per row gives the row count: 4 inputs / 2 = 2 for
            // {{a;b}{c;d}}. The shared MatrixParser then receives both bounds and the inputs list.
            currentBlock.setStartIndex(currentBlock.getInputs().size() / currentBlock.getEndIndex());
            MatrixParser matrixParser = MatrixParser.getInstance();
            matrixParser.setStartIndex(currentBlock.getStartIndex());
            matrixParser.setEndIndex(currentBlock.getEndIndex());
            matrixParser.setInputs(currentBlock.getInputs());
        }

        return k;
    }

    /**
     * Reads a bracket group opened at index i and returns the index of its closing character.
     * Unlike curly groups, the closing ')' or closing entity is kept in the input text, and
     * nesting is counted for both '('/')' and &lbrace;/&lbracket; pairs against the same depth.
     */
    private int bracketBlockSynchronizer(int i) {
        StringBuilder builder = new StringBuilder();
        int k = i + 1;
        int subBlocksMerger = 1;

        while (k < input.length()) {
            Character ch = input.charAt(k);
            if (ch.equals('(')) {
                ++subBlocksMerger;

                if (subBlocksMerger != 1) {
                    builder.append(ch);
                }

            } else if (ch.equals(')')) {
                --subBlocksMerger;

                // At depth 0 the closing ')' is appended and the text is stored as an input before
                // leaving the loop.
                if (subBlocksMerger == 0) {
                    builder.append(ch);
                    currentBlock.addInput(builder.toString());
                    builder.setLength(0);
                    break;
                }
                builder.append(ch);

            } else if (ch.equals('\\')) {

                char c = input.charAt(k + 1);
                if (symbolTable.isDelimiter(c)) {
                    ++k;
                    builder.append(c);
                } else {
                    builder.append(ch);
                }
            } else if (ch.equals('@') || ch.equals('^') || ch.equals('_')) {
                String string = input.toString().substring(k, input.length());
                int endSymbolIndex = symbolTable.addInput(string);
                builder.append(input.toString().substring(k, endSymbolIndex + 1 + k));
                k += endSymbolIndex;
            } else if (ch.equals('&')) {
                String string = input.toString().substring(k, input.length());
                int endSymbolIndex = symbolTable.findSymbolEnd(string);
                String symbol = input.toString().substring(k, endSymbolIndex + 1 + k);
                k += endSymbolIndex;

                // Entity names are compared case-insensitively, and the whole entity is consumed
                // at once because k already sits on its last character.
                if (symbol.equalsIgnoreCase("&rbrace;") || symbol.equalsIgnoreCase("&rbracket;")) {
                    --subBlocksMerger;
                    if (subBlocksMerger == 0) {
                        builder.append(symbol);
                        currentBlock.addInput(builder.toString());
                        builder.setLength(0);
                        break;
                    }
                    builder.append(symbol);
                } else if (symbol.equalsIgnoreCase("&lbrace;") ||  symbol.equalsIgnoreCase("&lbracket;")) {
                    ++subBlocksMerger;
                    if (subBlocksMerger != 1) {
                        builder.append(symbol);
                    }
                } else {
                    builder.append(symbol);
                }
            } else if (ch.equals(';')){
                currentBlock.addInput(builder.toString());
                builder.setLength(0);
            } else {
                builder.append(ch);
            }
            ++k;
        }

        // Only non-empty leftover text, from a group that was never closed, is added.
        if (!TextUtils.isEmpty(builder.toString()))
            currentBlock.addInput(builder.toString());

        return k;
    }

    /**
     * Stores any pending plain text and pending symbol name before opening a fresh block; this
     * throws if the pending name classifies as something other than a simple symbol type.
     */
    private void newBlockStarter() throws UnsupportedEqLabelFormatException {
        removeUnnecessaryVariables();
        inBlock = true;
        currentBlock = new BlockSymbol();
    }

    /**
     * Resolves the complex symbol for the accumulated name, then consumes characters from endIndex
     * until the block has its argument count, and returns the index of the last consumed
     * character. For SUMMATION, INTEGRAL, the matrix and determinant types and the opening bracket
     * types, limitCount and getCount lower the target to the inputs gathered so far, so those
     * blocks finish after the first character or group processed.
     */
    private int complexBlockSynchronizer(String stringBuilder, int endIndex) throws UnsupportedEqLabelFormatException {

        int count = 0;

        // Type resolution receives the full input and current position, not just the name.
        currentBlock.setSymbol(symbolTable.resolveComplexType(stringBuilder, input, endIndex));

        count = symbolTable.getArgumentCount(currentBlock.getSymbol());

        int i = endIndex;
        while (true) {

            if (Character.isDigit(currentChar)) {

                currentBlock.addInput(String.valueOf(currentChar));

            } else if (currentChar == '{') {
                i = curlyBlockSynchronizer(i);
            } else if (currentChar == '[' && currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.SQUARE_ROOT) {
                // A '[' after a square root turns the block into NTH_ROOT with the degree as its
                // first input, and i moves to the first ']' after the '['.
                count = blockForNthRoot(i);
                i = input.toString().indexOf(']', i + 1);
            } else if(currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.OPEN_BRACKET || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.OPEN_CURLY_BRACKET || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.OPEN_SQUARE_BRACKET
                    || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.CLOSE_BRACKET || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.CLOSE_CURLY_BRACKET
                    || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.CLOSE_SQUARE_BRACKET) {
                i = bracketBlockSynchronizer(i);
            } else {
                if (!Character.isWhitespace(currentChar))
                    validateCurrentSymbol();
            }

            count = getCount(limitCount(count));

            // On completion the block is stored and i is returned, so parse's loop increment moves
            // on to the next character.
            if (currentBlock.getInputs().size() == count) {
                complexTempBuffer.setLength(0);
                inBlock = false;
                blocks.add(currentBlock);
                return i;
            }

            ++i;
            // If the input runs out first, currentBlock is not added to blocks and inBlock and
            // complexTempBuffer are left as they are.
            if (i >= input.length())
                break;
            currentChar = input.charAt(i);
        }

        return i;
    }

    /**
     * Handles a character from the structural branch while no block is open: open symbols only
     * count when escaped, while digits become plain entries and feed the function-name buffer.
     */
    private void eqCharHandler(int i) {

        if (openSymbols.contains(currentChar)) {

            escapeSymbolHandler(i);
        } else {
            removeElementFromBuffer();

            blocks.add(String.valueOf(currentChar));

            trigFunctionTempBuffer.append(currentChar);

        }
    }

    /**
     * Decides whether '^', '_' or '(' outside a block opens a new block. '^' and '_' always do;
     * '(' does so only when a function name ends the plain-character buffer, in which case the
     * function's letters are removed from blocks.
     */
    private void startQuadergamBlock(int i, CharSequence s) throws UnsupportedEqLabelFormatException {
        boolean newBlockStarter = true;

        if (!inBlock && (currentChar == '^' || currentChar == '_' || currentChar == '(')) {

            removeElementFromBuffer();

            // A symbol name still pending here means an unfinished complex symbol, which is
            // rejected.
            if (!complexTempBuffer.toString().isEmpty())
                throw new UnsupportedEqLabelFormatException("Unsupported complex symbol is used!");

            if (currentChar == '(') {

                newBlockStarter = false;
                if (i >= 3) {
                    if (findTheTrigonometricFunction(i, s)) {
                        newBlockStarter = true;
                        int k = blocks.size();
                        int x = complexTempBuffer.toString().length();
                        int a = blocks.size();

                        // k and a both equal blocks.size(), so the test holds whenever the name
                        // length x is positive; it drops the last x entries, which are the name's
                        // letters, each added as one entry. For a three-letter name, the last
                        // three entries go.
                        if ((k - x) < a) blocks.subList((k - x), blocks.size()).clear();
                    }
                }
            }

            if (newBlockStarter) {
                currentBlock = new BlockSymbol();
                inBlock = true;
            }
        }
    }

    /**
     * When the character follows a backslash, the backslash entry added earlier is replaced by the
     * character itself; otherwise the character adds nothing. For i of 0 the test fails before
     * charAt is reached.
     */
    private void escapeSymbolHandler(int i) {
        if (-1 != (i - 1) && input.charAt(i - 1) == '\\') {
            removeElementFromBuffer();

            if (!blocks.isEmpty()) {
                blocks.remove(blocks.size() - 1);
            }

            blocks.add(String.valueOf(currentChar));
        }
    }

    /**
     * Collects the root degree between '[' and ']' with whitespace removed, stores it as one input
     * and returns NTH_ROOT's argument count; a missing ']' throws. currentChar is left on the ']'.
     */
    private int blockForNthRoot(int i) throws UnsupportedEqLabelFormatException {
        currentBlock.setSymbol(LatexConverter.ComplexSymbolType.NTH_ROOT);

        int count = symbolTable.getArgumentCount(currentBlock.getSymbol());

        StringBuilder current = new StringBuilder();

        while (true) {

            i++;
            if (i >= input.length())
                throw new UnsupportedEqLabelFormatException("Unclosed root degree is found!");
            currentChar = input.charAt(i);

            if (currentChar == ']') {
                currentBlock.addInput(current.toString());
                return count;
            }

            if (!Character.isWhitespace(currentChar)) {
                current.append(currentChar);
            }
        }
    }

    /**
     * Classifies the name and returns the index of the last consumed character. NONE leaves the
     * block open and unstored; simple types store the name as the symbol and close the block;
     * COMPLEX hands over to complexBlockSynchronizer to collect arguments.
     */
    private int handleBlockSymbol(int i, String stringBuffer) throws UnsupportedEqLabelFormatException {

        currentBlock.setSymbolType(symbolTable.classifySymbol(stringBuffer));

        switch (currentBlock.getSymbolType()) {

            case NONE:
                break;
            case BASIC:
            case ADVANCED:
            case GREEK:
            case TYPE_FACE:
            case TRIGONOMETRY:
            case CURRENCY:
                currentBlock.setSymbol(stringBuffer);
                blocks.add(currentBlock);

                // On the plain-letter path, a four-character function name includes the 'h' that
                // findTheTrigonometricFunction read ahead, so i skips that input character.
                if (symbolTable.isTrigFunction(stringBuffer) && 4 == stringBuffer.length()) {
                    i += 1;
                }

                inBlock = false;
                complexTempBuffer.setLength(0);
                break;

            case COMPLEX:
                i = complexBlockSynchronizer(stringBuffer, i);
                break;
        }

        return i;
    }

    /**
     * Opens a block when the plain-character buffer ends in a function name, removing that name's
     * single-letter entries from blocks. The matched name is left in complexTempBuffer for
     * handleBlockSymbol.
     */
    private boolean startTrigonometricFunctionBlock(int i, CharSequence current) {

        boolean currentFinishBlock = false;
        if (findTheTrigonometricFunction(i, current)) {
            int k = blocks.size();
            int x = complexTempBuffer.toString().length();
            int a = blocks.size();

            if ((k - x) < a) blocks.subList((k - x), blocks.size()).clear();
            currentBlock = new BlockSymbol();
            inBlock = true;
            currentFinishBlock = true;
        }

        return currentFinishBlock;
    }

    /**
     * Flushes pending text at a block boundary or at the end of parse. A pending name of a simple
     * type, including NONE, is stored as a block, while a complex name throws because its
     * arguments were never read.
     */
    private void removeUnnecessaryVariables() throws UnsupportedEqLabelFormatException {
        removeElementFromBuffer();

        String currentBlockStringBuilder = complexTempBuffer.toString();

        if (!TextUtils.isEmpty(currentBlockStringBuilder)) {

            if (currentBlock == null) currentBlock = new BlockSymbol();

            currentBlock.setSymbolType(symbolTable.classifySymbol(currentBlockStringBuilder));

            switch (currentBlock.getSymbolType()) {

                case NONE:
                case BASIC:
                case ADVANCED:
                case GREEK:
                case TYPE_FACE:
                case TRIGONOMETRY:
                case CURRENCY:
                    currentBlock.setSymbol(currentBlockStringBuilder);
                    blocks.add(currentBlock);
                    complexTempBuffer.setLength(0);
                    break;

                default:
                    throw new UnsupportedEqLabelFormatException("Unsupported block symbol type is found!");
            }
        }
    }

    /**
     * Resets all per-parse state. blocks is replaced by a new list instead of being cleared, so a
     * list returned by an earlier parse is not changed by later calls.
     */
    private void initialize(CharSequence input) {
        this.input = input;
        symbolTable = LatexConverter.newInstance();
        blocks = new ArrayList<>();
        openSymbols = new ArrayList<>(Arrays.asList(defaultOpenSymbols));
        specialSymbols = new ArrayList<>(Arrays.asList(defaultSpecialSymbols));
        tempBuffer = new StringBuilder();
        complexTempBuffer = new StringBuilder();
        trigFunctionTempBuffer = new StringBuilder();
        currentBlock = null;
        inBlock = false;
    }

    /**
     * True for text made only of digits, spaces, dots, commas and hyphens, including empty text,
     * such as "3.5, -2".
     */
    private boolean isNonChar(String text) {

        Pattern nonCharPattern = Pattern.compile("^[0-9 .,-]*$");
        return (nonCharPattern.matcher(text)).matches();
    }

    /**
     * For MATRIX and DETERMINANT the target becomes the current input count, so the completion
     * check in complexBlockSynchronizer passes right after the first step.
     */
    private int getCount(int count) {
        if (currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.MATRIX || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.DETERMINANT) {
            count = currentBlock.getInputs().size();
        }
        return count;
    }

    // Caps the expected argument count at the number of inputs collected so far for variable-length symbols
    private int limitCount(int count) {
        if ((currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.SUMMATION || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.INTEGRAL || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.MATRIX || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.DETERMINANT
                || (currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.SUB_MATRIX || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.SUB_DETERMINANT ||
                (currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.OPEN_BRACKET || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.OPEN_CURLY_BRACKET || currentBlock.getSymbol() == LatexConverter.ComplexSymbolType.OPEN_SQUARE_BRACKET)))
                && currentBlock.getInputs().size() < count) {
            count = currentBlock.getInputs().size();
        }
        return count;
    }

    private void removeElementFromBuffer() {
        if (!tempBuffer.toString().isEmpty()) {
            blocks.add(tempBuffer.toString());
            tempBuffer.setLength(0);
        }
    }

    private void removeCharFromBuffer() {
        if (!trigFunctionTempBuffer.toString().isEmpty()) {
            trigFunctionTempBuffer.setLength(0);
        }
    }

    /**
     * Looks for a function name at the end of the plain-character buffer, trying the last six
     * characters before the last three, and appends a match to complexTempBuffer. Returns whether
     * a name was found.
     */
    private boolean findTheTrigonometricFunction(int i, CharSequence s) {
        String trigFunctionStringBuilderTemp;
        String trigFunctionStringBuilder = trigFunctionTempBuffer.toString();

        boolean parsingFinished = false;

        if (trigFunctionStringBuilder.length() >= 6) {
            trigFunctionStringBuilderTemp = trigFunctionStringBuilder.substring(trigFunctionStringBuilder.length() - 6);

            if (symbolTable.isTrigFunction(trigFunctionStringBuilderTemp)) {
                complexTempBuffer.append(trigFunctionStringBuilderTemp);
                parsingFinished = true;
            }

        }

        if (!parsingFinished && trigFunctionStringBuilder.length() >= 3) {

            String trigFunction = trigFunctionStringBuilder.substring(trigFunctionStringBuilder.length() - 3);

            if (symbolTable.isTrigFunction(trigFunction)) {

                // A three-character match followed in the input by 'h' is extended to four
                // characters; the 'h' is added to blocks and the buffer so the caller's removal of
                // name letters also covers it.
                char c = i + 1 < s.length() ? s.charAt(i + 1) : '\0';

                if (c == 'h') {
                    blocks.add(String.valueOf(c));
                    trigFunctionTempBuffer.append(c);
                    trigFunction = trigFunctionTempBuffer.substring(trigFunctionTempBuffer.toString().length() - 4);
                }

                complexTempBuffer.append(trigFunction);
                parsingFinished = true;
            }
        }

        return parsingFinished;
    }

    /**
     * Returns an empty list for null; otherwise it fills and returns blocks. Exceptions come from
     * characters not allowed in a block name, unsupported argument characters, unclosed root
     * degrees and complex names left unfinished.
     */
    public List<Object> parse(CharSequence s) throws UnsupportedEqLabelFormatException {
        if (s == null) {
            return Collections.emptyList();
        }

        initialize(s);
        for (int i = 0; i < s.length(); i++) {
            currentChar = s.charAt(i);

            // '@' opens a block without adding itself to the name, while '&' below opens one and
            // starts the name with '&'.
            if (currentChar == '@') {
                newBlockStarter();
            } else if (currentChar == '&') {
                newBlockStarter();
                complexTempBuffer.append(currentChar);
            } else if (!Character.isDigit(currentChar) && !openSymbols.contains(currentChar) && currentChar != ')') {

                if (inBlock) {

                    // Inside a block, letters, '}' and the special symbols extend the name;
                    // anything else is rejected.
                    if (Character.isLetter(currentChar) || currentChar == '}' || specialSymbols.contains(currentChar)) {
                        complexTempBuffer.append(currentChar);
                    } else {
                        throw new UnsupportedEqLabelFormatException("The input character does not fit into our case!, Invalid Character=" + currentChar);
                    }
                } else {
                    // Outside a block, each character except '}' becomes its own String entry and
                    // is also tracked for function-name matching.
                    if (currentChar != '}') {
                        removeElementFromBuffer();

                        blocks.add(String.valueOf(currentChar));

                        trigFunctionTempBuffer.append(currentChar);


                        // Outside lenient mode, function names in plain text are turned into symbol blocks
                        if (!isLenient()) {
                            // Matching needs at least three buffered characters, including at
                            // least one that is not a digit, space, dot, comma or hyphen.
                            if (!isNonChar(trigFunctionTempBuffer.toString())) {
                                if (trigFunctionTempBuffer.toString().length() >= 3) {
                                    if (startTrigonometricFunctionBlock(i, s)) {
                                        i = handleBlockSymbol(i, complexTempBuffer.toString());
                                        // The buffer is emptied so the matched letters cannot
                                        // start another match.
                                        removeCharFromBuffer();
                                    }
                                }
                            }
                        }
                    } else {
                        // An unescaped '}' outside a block is dropped; after a backslash it
                        // replaces the backslash entry.
                        escapeSymbolHandler(i);
                    }
                }

            } else {

                // Brackets close any pending block and open a new one whose name is the bracket
                // itself.
                if (currentChar == '(' || currentChar == ')' || currentChar == '[' || currentChar == ']') {
                    newBlockStarter();
                    complexTempBuffer.append(currentChar);
                }

                // This has effect only when no block is open, so it does nothing right after a
                // bracket has opened one.
                startQuadergamBlock(i, s);

                if (inBlock) {
                    String currentBlockStringBuilder = complexTempBuffer.toString();

                    // '_' and '^' join the name and the loop moves to the next character, which
                    // handleBlockSymbol then starts from, such as the '{' of a subscript group.
                    if (currentChar == '_') {

                        if (currentBlockStringBuilder.isEmpty()) {
                            currentBlockStringBuilder = String.valueOf('_');
                        } else {
                            currentBlockStringBuilder = currentBlockStringBuilder.concat(String.valueOf(currentChar));
                        }

                        i++;
                        if (i >= s.length()) break;
                        currentChar = s.charAt(i);
                    }else if(currentChar == '^'){
                        currentBlockStringBuilder = currentBlockStringBuilder.concat(String.valueOf(currentChar));

                        i++;
                        if (i >= s.length()) break;
                        currentChar = s.charAt(i);
                    } else {
                        // A '{' that arrives with no name makes the brace itself the name.
                        if (TextUtils.isEmpty(currentBlockStringBuilder) && currentChar == '{') {
                            currentBlockStringBuilder = handleBlockCreation();
                        } else {

                            if (currentChar == ';')
                                currentBlockStringBuilder = handleBlockCreation();

                            // A '2' or '3' is appended to the name and consumed, so the following
                            // character becomes currentChar for argument collection.
                            if (currentChar == '2' || currentChar == '3') {

                                currentBlockStringBuilder = handleBlockCreation();

                                i++;
                                if (i >= s.length()) break;
                                currentChar = s.charAt(i);
                            }
                        }
                    }
                    // On return, i is the last consumed index, so the for loop resumes after the
                    // symbol and its arguments.
                    i = handleBlockSymbol(i, currentBlockStringBuilder);
                } else {
                    eqCharHandler(i);
                }
            }
        }

        // Stores any trailing plain text or simple symbol name; a complex name still pending here
        // throws.
        removeUnnecessaryVariables();
        return blocks;
    }

    public static EqLabelParser getInstance() {
        return instance;
    }

    private boolean isLenient() {
        return lenient;
    }

    /**
     * Flag to indicate if Eq formatter is running in lenient mode or not.
     * <p>
     * <p>In lenient mode, function names such as <code>sin</code> and <code>cos</code> in plain text
     * are not recognised as complex symbols and are returned as plain text.
     * </p>
     * <p>
     * <p>In non-lenient mode, such function names are parsed into symbol blocks.
     * </p>
     *
     * @param lenient {@code true} if running in lenient mode, {@code false} otherwise
     */
    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }
}
