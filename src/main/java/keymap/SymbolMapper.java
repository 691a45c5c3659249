package keymap;

/**
 * Maps the trigonometry keys' codes (-100 down to -117) to the name of the function they insert,
 * in the order the LaTeX writer lists the function names.
 */
public class SymbolMapper {
    private static final SymbolMapper INSTANCE = new SymbolMapper();

    private static final String[] FUNCTION_NAMES = {
            "sin", "cos", "tan", "cot", "csc", "sec", "cosh", "coth", "csch", "sech", "sinh", "tanh",
            "arcsin", "arccos", "arctan", "arcsec", "arccsc", "arccot"
    };

    public static SymbolMapper getInstance() {
        return INSTANCE;
    }

    /** The function name of a key code, or null when the code is no function key. */
    public String getFunctionName(int keyCode) {
        int index = -100 - keyCode;
        return index >= 0 && index < FUNCTION_NAMES.length ? FUNCTION_NAMES[index] : null;
    }
}
