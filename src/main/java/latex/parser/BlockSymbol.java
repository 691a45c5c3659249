/*
 * Holds one parsed LaTeX symbol: its category, its symbol value and the argument strings the
 * parser gathers in order.
 */
package latex.parser;

import fendavel.LatexEquationWriter;

import java.util.ArrayList;
import java.util.List;

public class BlockSymbol {

    public int startIndex = -1;

    public int endIndex = -1;

    public LatexEquationWriter.SymbolCategory type;

    public Object symbol;

    /**
     * Package-private mutators keep argument gathering inside the parser; getInputs returns this
     * live list, not a copy.
     */
    private final List<String> inputs = new ArrayList<>();

    BlockSymbol() {
    }

    void addInput(String input) {
        inputs.add(input);
    }

    void clearInputs() {
        inputs.clear();
    }

    public List<String> getInputs() {
        return inputs;
    }

    @Override
    public String toString() {
        return "BlockSymbol:{Type=" + type + ",Symbol=" + symbol + ",Inputs=" + inputs + "}";
    }
}
