/*
 * Turns a LaTeX character sequence into a flat list of tokens: plain characters and braced text
 * become String tokens, while backslash commands and ^ or _ scripts become BlockSymbol tokens.
 * parse walks the input one character at a time and switches between text mode and command mode
 * through inCommandName. Helper methods read arguments, groups, primes, lines and matrices. Each
 * helper advances through the shared input and currentChar fields and returns an index that
 * parse's loop then increments, so reading resumes after what the helper consumed. All parse state
 * lives in fields of one shared instance and is rebuilt by reset at the start of every parse call.
 */
package latex.parser;

import android.text.TextUtils;

import com.dratetia.aries.mathlib.latex.exception.InvalidLatexFormatException;
import com.dratetia.aries.mathlib.latex.exception.UnSupportedSymbolFormatException;

import fendavel.LatexEquationWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses a CharSequence and return parsed tokens as text and commands.
 */
public class LatexParser {

    /**
     * Shared instance handed out by getInstance; because the parse state is held in the fields
     * below, each parse call on it replaces the state left by the previous call.
     */
    private static final LatexParser INSTANCE = new LatexParser();
    /**
     * Supplies symbol classification, argument counts and the character sets; reset fetches it
     * again on every parse.
     */
    private LatexEquationWriter symbols = LatexEquationWriter.Companion.getInstance();
    private List<Object> tokens = new ArrayList<>();
    private CharSequence input;
    private StringBuilder textBuffer = new StringBuilder();
    private StringBuilder commandBuffer = new StringBuilder();
    /**
     * Copied by reset from LatexEquationWriter.Companion: specialChars and operatorChars route a
     * character to script, command or text handling in parse, operatorChars also counts as one
     * whole argument in parseCommand, and letterChars may extend a command name.
     */
    private List<Character> specialChars;
    private List<Character> operatorChars;
    private ArrayList<Character> letterChars;
    /**
     * The character under examination, shared with helpers that move through the input and leave
     * it on the last character they read.
     */
    private Character currentChar;
    /**
     * Symbol being built in command mode; each backslash or script start replaces it with a fresh
     * BlockSymbol.
     */
    private BlockSymbol currentSymbol;
    /**
     * True while characters belong to a command name or its arguments rather than to plain text.
     */
    private boolean inCommandName;

    /**
     * Emits pending text as a String token, then turns any buffered command name into a
     * BlockSymbol token. parse calls it before each backslash and once at the end, so a command
     * name with nothing after it is still emitted.
     */
    private void flushBuffers() throws InvalidLatexFormatException {
        if (!textBuffer.toString().isEmpty()) {
            tokens.add(textBuffer.toString());
            textBuffer.setLength(0);
        }

        String command = commandBuffer.toString();
        if (!TextUtils.isEmpty(command)) {
            // Creates a symbol if none is under construction, so the classification below has an
            // object to fill.
            if (currentSymbol == null) {
                currentSymbol = new BlockSymbol();
            }
            currentSymbol.type = symbols.classifySymbol(command);
            // The six categories listed are the same ones parseCommandSymbol emits directly. Any
            // other category, COMPLEX included, is rejected here because its arguments were never
            // read.
            switch (currentSymbol.type) {
                case BASIC:
                case GREEK:
                case ADVANCED:
                case CURRENCY:
                case TYPE_FACE:
                case TRIGONOMETRY:
                    currentSymbol.symbol = command;
                    tokens.add(currentSymbol);
                    commandBuffer.setLength(0);
                    break;
                default:
                    throw new InvalidLatexFormatException(currentChar, LatexParser.class);
            }
        }
    }

    /**
     * Reads the arguments of a COMPLEX command, starting with currentChar, which is the character
     * at index. parseSymbolType maps the name to a SymbolType that fixes the expected argument
     * count. Example with a count of 2: for "{ab} c", the group gives "ab", the space is skipped
     * and 'c' completes the count. The symbol is then added as a token, and index stays on 'c'.
     */
    private int parseCommand(String command, int index)
            throws UnSupportedSymbolFormatException, InvalidLatexFormatException {
        int argumentCount;
        currentSymbol.symbol = symbols.parseSymbolType(command);
        argumentCount = symbols.getArgumentCount(currentSymbol.symbol);

        while (true) {
            // Each of the four special types breaks out after a single call, because its reader
            // finishes the symbol and adds the token itself.
            if (currentSymbol.symbol == LatexEquationWriter.SymbolType.MATRIX) {
                index = parseMatrix(index);
                break;
            } else if (currentSymbol.symbol == LatexEquationWriter.SymbolType.SUPER_SCRIPT) {
                index = parsePrime(index);
                break;
            } else if (currentSymbol.symbol == LatexEquationWriter.SymbolType.OVER_LINE) {
                index = parseOverLine(index);
                break;
            } else if (currentSymbol.symbol == LatexEquationWriter.SymbolType.UNDER_LINE) {
                index = parseUnderLine(index);
                break;
            } else {
                // Each digit, operator character or letter is a whole argument on its own, while a
                // brace group is one argument holding its inner text.
                if (Character.isDigit(currentChar)) {
                    currentSymbol.addInput(String.valueOf(currentChar));
                } else if (currentChar == '{') {
                    index = readGroup(index);
                } else if (currentChar == '[' && currentSymbol.symbol == LatexEquationWriter.SymbolType.SQUARE_ROOT) {
                    currentSymbol.symbol = LatexEquationWriter.SymbolType.NTH_ROOT;
                    argumentCount = symbols.getArgumentCount(currentSymbol.symbol);
                    StringBuilder groupBuffer = new StringBuilder();
                    while (true) {
                        index++;
                        // An unclosed bracket stops at the end of input without adding an input.
                        if (index >= input.length()) {
                            break;
                        }
                        currentChar = input.charAt(index);
                        if (currentChar == ']') {
                            currentSymbol.addInput(groupBuffer.toString());
                            break;
                        } else if (!Character.isWhitespace(currentChar)) {
                            groupBuffer.append(currentChar);
                        }
                    }
                } else if (operatorChars.contains(currentChar)) {
                    currentSymbol.addInput(String.valueOf(currentChar));
                } else if (currentChar == '^') {
                    // A caret is accepted only for integral and summation with limits and adds no
                    // input itself, so the next character or group becomes the next input.
                    if (!(currentSymbol.symbol == LatexEquationWriter.SymbolType.INTEGRAL_WITH_LIMITS ||
                            currentSymbol.symbol == LatexEquationWriter.SymbolType.SUMMATION_WITH_LIMITS)) {
                        throw new InvalidLatexFormatException(currentChar, LatexParser.class);
                    }
                } else if (Character.isLetter(currentChar)) {
                    currentSymbol.addInput(String.valueOf(currentChar));
                } else if (!Character.isWhitespace(currentChar)) {
                    throw new InvalidLatexFormatException(currentChar, LatexParser.class);
                }

                // The count is refreshed on every pass because argumentCount replaces it, for
                // MATRIX or DETERMINANT, with the number of inputs gathered so far.
                argumentCount = argumentCount(argumentCount);
                // The loop ends the moment the input count reaches the expected count. Completing
                // the symbol also leaves command mode, so the following characters are read as
                // text.
                if (currentSymbol.getInputs().size() == argumentCount) {
                    //then done reading this command
                    //add as token and continue as text mode
                    commandBuffer.setLength(0);
                    inCommandName = false;
                    tokens.add(currentSymbol);
                    break;
                }

                // If the input ends before the count is met, the loop stops and index equals the
                // input length.
                index++;
                if (index >= input.length()) {
                    break;
                }
                currentChar = input.charAt(index);
            }
        }

        return index;
    }

    /**
     * Delegates to the shared MatrixParser, which sets the matrix type and inputs on currentSymbol
     * and returns the index to resume from. It then closes command mode and emits the symbol.
     */
    private int parseMatrix(int index)
            throws UnSupportedSymbolFormatException, InvalidLatexFormatException {
        MatrixParser parser = MatrixParser.getInstance();
        index = parser.parseMatrix(currentSymbol, input.toString(), index);
        //then done reading this command add as token and continue as text mode
        commandBuffer.setLength(0);
        inCommandName = false;
        tokens.add(currentSymbol);

        return index;
    }

    /**
     * Reads the braced argument as one input. If that argument itself starts with "\overline", the
     * pair becomes DOUBLE_OVER_LINE and the input is replaced by the inner argument.
     */
    private int parseOverLine(int index) {
        index = readGroup(index);

        String s = currentSymbol.getInputs().get(0);
        if (s.startsWith("\\overline")) {
            currentSymbol.symbol = LatexEquationWriter.SymbolType.DOUBLE_OVER_LINE;
            currentSymbol.clearInputs();
            // Index 9 is the '{' right after the nine characters of "\overline", and readGroupInto
            // starts reading after it: "\overline{ab}" gives "ab".
            readGroupInto(9, s);
        }

        commandBuffer.setLength(0);
        inCommandName = false;
        tokens.add(currentSymbol);

        return index;
    }

    /**
     * Handles a digit, special or operator character met outside command mode. A '{' reads the
     * balanced group up to its matching '}' and emits it as one String token with inner braces
     * kept, so "{a{b}}" yields "a{b}". Any other character is emitted as a single-character token
     * after any pending text. The index returned is the matching '}', or the input length if the
     * group is not closed.
     */
    private int readText(CharSequence input, int index) {
        if (currentChar == '{') {
            int groupLevel = 1;
            //the opening '{' is counted but not kept
            while (true) {
                index++;
                if (index >= input.length()) {
                    break;
                }
                currentChar = input.charAt(index);
                if (currentChar == '{') {
                    groupLevel++;
                    textBuffer.append(currentChar);
                } else if (currentChar == '}') {
                    groupLevel--;
                    if (groupLevel == 0) {
                        break;
                    }
                    textBuffer.append(currentChar);
                } else {
                    textBuffer.append(currentChar);
                }
            }
        } else {
            if (!textBuffer.toString().isEmpty()) {
                tokens.add(textBuffer.toString());
                textBuffer.setLength(0);
            }

            //add the single character as its own token
            tokens.add(String.valueOf(currentChar));
        }

        //flush text buffer as token
        if (!textBuffer.toString().isEmpty()) {
            tokens.add(textBuffer.toString());
            textBuffer.setLength(0);
        }

        return index;
    }

    /**
     * Opens an implicit command when '^' or '_' appears outside command mode. Pending text is
     * emitted first, so the script symbol follows it in the token list, which parsePrime relies on
     * when it takes the previous token as its base.
     */
    private void startScript() throws InvalidLatexFormatException {
        if (!inCommandName && (currentChar == '^' || currentChar == '_')) {
            //flush text buffer
            if (!textBuffer.toString().isEmpty()) {
                tokens.add(textBuffer.toString());
                textBuffer.setLength(0);
            }

            //switch to command parsing mode
            //safeguard that command buffer is empty
            if (commandBuffer.toString().isEmpty()) {
                // A fresh symbol is started only when no name is buffered; a leftover name fails
                // the parse instead of being merged into the script.
                currentSymbol = new BlockSymbol();
                inCommandName = true;
            } else {
                throw new InvalidLatexFormatException(currentChar, LatexParser.class);
            }
        }
    }

    /**
     * Reads a superscript's braced argument. When it starts with "\prime", splitting on "prime"
     * counts the primes because trailing empty strings are dropped: "\prime" gives 1 part,
     * "\prime\prime" 2 and "\prime\prime\prime" 3, choosing PRIME, DOUBLE_PRIME or TRIPLE_PRIME.
     * Four or more primes fail the parse, and an argument without a prime stays as the only input.
     */
    private int parsePrime(int index) throws InvalidLatexFormatException {
        index = readGroup(index);

        String s = currentSymbol.getInputs().get(0);
        if (s.startsWith("\\prime")) {
            String parts[] = s.split("prime");
            switch (parts.length) {
                case 1:
                    currentSymbol.symbol = LatexEquationWriter.SymbolType.PRIME;
                    break;
                case 2:
                    currentSymbol.symbol = LatexEquationWriter.SymbolType.DOUBLE_PRIME;
                    break;
                case 3:
                    currentSymbol.symbol = LatexEquationWriter.SymbolType.TRIPLE_PRIME;
                    break;
                default:
                    throw new InvalidLatexFormatException(currentChar, LatexParser.class);
            }

            currentSymbol.clearInputs();
            // The prime's base is the token just before it, which is removed from the list and
            // stored as the only input, so tokens ending in "f" give a PRIME symbol with input
            // "f". A preceding BlockSymbol fails the parse, and with no earlier token the prime
            // has no input.
            if (!tokens.isEmpty()) {
                Object prev = tokens.get(tokens.size() - 1);
                tokens.remove(tokens.size() - 1);
                if (prev instanceof String) {
                    currentSymbol.addInput(String.valueOf(prev));
                } else if (prev instanceof BlockSymbol) {
                    throw new InvalidLatexFormatException(currentChar, LatexParser.class);
                }
            }
        }

        commandBuffer.setLength(0);
        inCommandName = false;
        tokens.add(currentSymbol);

        return index;
    }

    /**
     * Called from parse once a command name ends, with index on the character that ended it. Each
     * of the six simple categories becomes a token at once: trigonometry also reads a
     * parenthesised group as its input, and the command "{" keeps index because its brace was the
     * character just consumed. Every other name steps back, so the terminating character is
     * handled again in text mode. COMPLEX commands go to parseCommand to read their arguments.
     */
    private int parseCommandSymbol(int index, String command)
            throws UnSupportedSymbolFormatException, InvalidLatexFormatException {
        currentSymbol.type = symbols.classifySymbol(command);
        switch (currentSymbol.type) {
            case BASIC:
            case GREEK:
            case ADVANCED:
            case CURRENCY:
            case TYPE_FACE:
            case TRIGONOMETRY:
                currentSymbol.symbol = command;
                if (currentSymbol.type == LatexEquationWriter.SymbolCategory.TRIGONOMETRY) {
                    index = readGroup(index);
                } else if (!command.equals("{")) {
                    //step back so the current character is read again
                    index--;
                }
                tokens.add(currentSymbol);
                inCommandName = false;
                commandBuffer.setLength(0);

                if (currentSymbol.type == LatexEquationWriter.SymbolCategory.TYPE_FACE) {
                    //jump after the input
                    index += 2;
                }

                break;
            case COMPLEX:
                index = parseCommand(command, index);
                break;
        }
        return index;
    }

    private int parseUnderLine(int index) {
        index = readGroup(index);

        String s = currentSymbol.getInputs().get(0);
        if (s.startsWith("\\underline")) {
            currentSymbol.symbol = LatexEquationWriter.SymbolType.DOUBLE_UNDER_LINE;
            currentSymbol.clearInputs();
            readGroupInto(10, s);
        }

        commandBuffer.setLength(0);
        inCommandName = false;
        tokens.add(currentSymbol);

        return index;
    }

    /**
     * Replaces the token list, buffers, current symbol, mode flag and character lists, so nothing
     * carries over from an earlier call; currentChar is left as it is, and parse assigns it before
     * each use.
     */
    private void reset(CharSequence newInput) {
        inCommandName = false;
        symbols = LatexEquationWriter.Companion.getInstance();
        tokens = new ArrayList<>();
        textBuffer = new StringBuilder();
        commandBuffer = new StringBuilder();
        currentSymbol = null;
        specialChars = new ArrayList<>(Arrays.asList(LatexEquationWriter.Companion.getPrefixChars()));
        operatorChars = new ArrayList<>(Arrays.asList(LatexEquationWriter.Companion.getPunctuationChars()));
        letterChars = new ArrayList<>(Arrays.asList(LatexEquationWriter.Companion.getMarkerChars()));
        input = newInput;
    }

    /**
     * Returns the expected count unchanged except for MATRIX and DETERMINANT, whose count becomes
     * the number of inputs already gathered, so parseCommand's completion check succeeds as soon
     * as it runs.
     */
    private int argumentCount(int argumentCount) {
        if (currentSymbol.symbol == LatexEquationWriter.SymbolType.MATRIX
                || currentSymbol.symbol == LatexEquationWriter.SymbolType.DETERMINANT) {
            //system does not check argument count, matrix has n arguments, by default
            argumentCount = currentSymbol.getInputs().size();
        }
        return argumentCount;
    }

    /**
     * currentChar must be the opening bracket. Trigonometry uses parentheses instead of braces.
     * Inner brackets are kept and the outer pair is dropped: "{a{b}}" gives "a{b}". Returns the
     * closing bracket index, or the input's length when the group is not closed.
     */
    private int readGroup(int index) {
        StringBuilder groupBuffer = new StringBuilder();
        Character openChar = '{';
        Character closeChar = '}';
        // The choice depends on the symbol's category, not its SymbolType, so every trigonometry
        // command reads a parenthesised group: "(x+1)" gives "x+1".
        if (currentSymbol.type == LatexEquationWriter.SymbolCategory.TRIGONOMETRY) {
            openChar = '(';
            closeChar = ')';
        }

        int groupLevel = 1;
        //the opening bracket is already counted
        while (true) {
            index++;
            if (index >= input.length()) {
                break;
            }
            currentChar = input.charAt(index);
            if (currentChar.equals(openChar)) {
                groupLevel++;
                // groupLevel is at least 2 after the increment, so every nested opening bracket is
                // kept.
                if (groupLevel > 1) {
                    groupBuffer.append(currentChar);
                }
            } else if (currentChar.equals(closeChar)) {
                groupLevel--;
                if (groupLevel == 0) {
                    break;
                }
                groupBuffer.append(currentChar);
            } else {
                groupBuffer.append(currentChar);
            }
        }
        // The group is added as one input even when it is empty or unclosed: "{}" adds an empty
        // string.
        currentSymbol.addInput(groupBuffer.toString());

        return index;
    }

    /**
     * Extracts the braced text that follows position index in s, an argument already read, where
     * index points at its '{'. Unlike readGroup, it always uses curly braces and leaves the parse
     * position untouched, though currentChar ends on a character of s.
     */
    private void readGroupInto(int index, String s) {
        StringBuilder groupBuffer = new StringBuilder();

        int groupLevel = 1;
        //the '{' at the start index is already counted
        while (true) {
            index++;
            if (index >= s.length()) {
                break;
            }
            currentChar = s.charAt(index);
            if (currentChar == '{') {
                groupLevel++;
                if (groupLevel != 1) {
                    groupBuffer.append(currentChar);
                }
            } else if (currentChar == '}') {
                groupLevel--;
                if (groupLevel == 0) {
                    break;
                }
                groupBuffer.append(currentChar);
            } else {
                groupBuffer.append(currentChar);
            }
        }
        currentSymbol.addInput(groupBuffer.toString());
    }

    /**
     * Parses the given character sequence and return tokens.
     *
     * @param newInput Charset to parse
     * @return tokens
     * @throws InvalidLatexFormatException
     */
    public List<Object> parse(CharSequence newInput) throws InvalidLatexFormatException {

        // Each call starts from clean state. The loop then handles one character per iteration,
        // and helpers move i forward or, in one case, back by one.
        reset(newInput);

        for (int i = 0; i < newInput.length(); i++) {
            currentChar = newInput.charAt(i);
            // A backslash first emits any pending text or completed name, then opens a new
            // command.
            if (currentChar == '\\') {
                //flush command buffer
                flushBuffers();
                //command buffer is empty now
                //switch to command parsing mode
                inCommandName = true;
                currentSymbol = new BlockSymbol();
            } else if (Character.isDigit(currentChar) || specialChars.contains(currentChar) || operatorChars.contains(currentChar)) {
                startScript();

                if (inCommandName) {
                    String command = commandBuffer.toString();

                    // The script character becomes the command, or is appended to a pending name.
                    // i then moves to the first character of its argument, which
                    // parseCommandSymbol reads. If the input ends right after the script
                    // character, the loop stops before parseCommandSymbol runs.
                    if (currentChar == '_') {
                        if (command.isEmpty()) {
                            command = String.valueOf('_');
                        } else {
                            command += String.valueOf(currentChar);
                        }
                        i++;
                        if (i >= newInput.length()) {
                            break;
                        } else {
                            currentChar = newInput.charAt(i);
                        }
                    } else if (currentChar == '^') {
                        command += String.valueOf(currentChar);
                        i++;
                        if (i >= newInput.length()) {
                            break;
                        } else {
                            currentChar = newInput.charAt(i);
                        }
                    } else if (TextUtils.isEmpty(command) && currentChar == '{') {
                        commandBuffer.append(currentChar);
                        command = commandBuffer.toString();
                    }

                    i = parseCommandSymbol(i, command);
                } else {
                    i = readText(newInput, i);
                }
            } else if (inCommandName) {
                // In command mode, letters, marker characters and '}' extend the name, except that
                // a '}' with an empty name is emitted at once as its own symbol and ends command
                // mode.
                if (Character.isLetter(currentChar) || currentChar == '}' || letterChars.contains(currentChar)) {

                    if (currentChar == '}' && commandBuffer.toString().isEmpty()) {
                        String command = String.valueOf(currentChar);
                        currentSymbol.symbol = command;
                        currentSymbol.type = symbols.classifySymbol(command);
                        tokens.add(currentSymbol);
                        inCommandName = false;
                        commandBuffer.setLength(0);
                    } else {
                        commandBuffer.append(currentChar);
                    }
                } else {
                    // Any other character inside a command name fails the parse.
                    throw new InvalidLatexFormatException(currentChar, LatexParser.class);
                }
            } else if (currentChar != '}') {
                //flush text buffer
                if (!textBuffer.toString().isEmpty()) {
                    // Outside command mode, each character other than '}' is emitted as its own
                    // token after pending text; a stray '}' adds no token at all.
                    tokens.add(textBuffer.toString());
                    textBuffer.setLength(0);
                }

                //add the single character as its own token
                tokens.add(String.valueOf(currentChar));
            }
        }

        //flush command buffer
        flushBuffers();

        // The returned list is the one reset created, and the next parse assigns a new list rather
        // than clearing this one.
        return tokens;
    }

    /**
     * Always returns the same instance, whose fields hold the state of the latest parse.
     */
    public static LatexParser getInstance() {
        return INSTANCE;
    }
}
