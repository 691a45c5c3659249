/*
 * Reads the environment name that follows a matrix command, maps "bmatrix" to MATRIX and "vmatrix"
 * to DETERMINANT, and skips the input up to the matching \end marker. LatexParser calls
 * parseMatrix on the shared instance with the symbol being built. The start index, end index and
 * inputs come from the setters and are held on the singleton, then copied onto every symbol that
 * parseMatrix fills until they are set again.
 */
package latex.parser;

import com.dratetia.aries.mathlib.latex.exception.InvalidLatexFormatException;
import com.dratetia.aries.mathlib.latex.exception.UnSupportedSymbolFormatException;

import fendavel.LatexEquationWriter;

import java.util.ArrayList;
import java.util.List;

public class MatrixParser {

    private static final MatrixParser INSTANCE = new MatrixParser();
    private static final String[] MATRIX_ENVIRONMENTS = new String[]{"bmatrix", "vmatrix"};
    public int startIndex = -1;
    public int endIndex = -1;
    private List<String> inputs = new ArrayList<>();

    private MatrixParser() {
    }

    /**
     * Reads a name starting at index: the outer '{' and '}' are dropped, letters are kept, and any
     * other character throws. It returns the name and the index just past the closing brace, so
     * reading "{bmatrix}x" from 0 gives "bmatrix" and 9.
     */
    Object[] readBracedName(String input, int index) throws UnSupportedSymbolFormatException {
        Object[] result = new Object[2];
        StringBuilder buffer = new StringBuilder();
        int groupLevel = 0;
        char currentChar = input.charAt(index);
        while (true) {
            if (currentChar == '{') {
                groupLevel++;
                if (groupLevel != 1) {
                    buffer.append(currentChar);
                }
            } else if (currentChar == '}') {
                groupLevel--;
                if (groupLevel == 0) {
                    index++;
                    break;
                }
                buffer.append(currentChar);
            } else if (Character.isLetter(currentChar)) {
                buffer.append(currentChar);
            } else {
                throw new UnSupportedSymbolFormatException();
            }
            index++;
            if (index >= input.length()) {
                break;
            }
            currentChar = input.charAt(index);
        }
        result[0] = buffer.toString();
        result[1] = index;

        return result;
    }

    /**
     * Throws for any name other than the two environments before it touches the symbol's indexes
     * or inputs.
     */
    int parseMatrix(BlockSymbol symbol, String input, int index)
            throws UnSupportedSymbolFormatException, InvalidLatexFormatException {
        Object[] result = readBracedName(input, index);
        String name = String.valueOf(result[0]);
        if (name.equals(MATRIX_ENVIRONMENTS[0])) {
            symbol.symbol = LatexEquationWriter.SymbolType.MATRIX;
        } else if (name.equals(MATRIX_ENVIRONMENTS[1])) {
            symbol.symbol = LatexEquationWriter.SymbolType.DETERMINANT;
        } else {
            throw new UnSupportedSymbolFormatException();
        }

        symbol.endIndex = endIndex;
        symbol.startIndex = startIndex;
        // The null check matters because setInputs stores whatever list it receives, null
        // included.
        if (inputs != null && !inputs.isEmpty()) {
            for (int i = 0; i < inputs.size(); i++) {
                symbol.addInput(inputs.get(i));
            }
        }
        String matrixEnd = "\\end{" + name + "}";
        // Only the first matching "\end{name}" after this point moves the index. If none is
        // found, the index passed in is used.
        int endPosition = input.indexOf(matrixEnd, index);
        if (endPosition >= 0) {
            index = endPosition + matrixEnd.length();
        }
        // Subtracting one from the position after "\end{name}" leaves the index on its closing
        // '}', so the caller's loop increment resumes just past the matrix.
        return index - 1;
    }

    public static MatrixParser getInstance() {
        return INSTANCE;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setInputs(List<String> inputs) {
        this.inputs = inputs;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

}
