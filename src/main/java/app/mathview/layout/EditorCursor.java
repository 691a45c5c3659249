/*
 * Tracks the caret of a math editor as a container row plus a gap index, with an optional
 * selection range in the same row. It turns key codes, characters and parsed formula blocks into
 * inserted layout nodes. Every insert path first runs getBounds, which deletes any selected nodes
 * and leaves the caret at the selection start. It then adds nodes to container.children and moves
 * the caret through setCursorPosition. Structured inserts go to static helpers of the symbol
 * classes, which receive the shared TextFieldHelper rather than this cursor. Navigation and
 * backspace walk the LayoutNode parent links and ask each AtomNode which row to enter, skip or
 * unwrap.
 */
package app.mathview.layout;

import android.text.TextUtils;

import com.dratetia.aries.mathlib.latex.exception.UnSupportedSymbolFormatException;
import com.dratetia.aries.mathlib.symbols.Bracket;
import com.dratetia.aries.mathlib.symbols.BracketMatrix;
import com.dratetia.aries.mathlib.symbols.BracketSymbol;
import com.dratetia.aries.mathlib.symbols.Brackets;
import com.dratetia.aries.mathlib.symbols.CorrectnessIcon;
import com.dratetia.aries.mathlib.symbols.Dot;
import com.dratetia.aries.mathlib.symbols.DoubleSubscript;
import com.dratetia.aries.mathlib.symbols.Fence;
import com.dratetia.aries.mathlib.symbols.Fraction;
import com.dratetia.aries.mathlib.symbols.FractionSymbol;
import com.dratetia.aries.mathlib.symbols.InlineLabelSymbol;
import com.dratetia.aries.mathlib.symbols.IntegralSymbol;
import com.dratetia.aries.mathlib.symbols.IntegralWithLimitsSymbol;
import com.dratetia.aries.mathlib.symbols.LongDivisionSymbol;
import com.dratetia.aries.mathlib.symbols.MatrixSymbol;
import com.dratetia.aries.mathlib.symbols.Symbol;
import com.dratetia.aries.mathlib.symbols.OverText;
import com.dratetia.aries.mathlib.symbols.Overline;
import com.dratetia.aries.mathlib.symbols.ParenFunction;
import com.dratetia.aries.mathlib.symbols.RadicalSymbol;
import com.dratetia.aries.mathlib.symbols.ScriptsSymbol;
import com.dratetia.aries.mathlib.symbols.Skip;
import com.dratetia.aries.mathlib.symbols.Superscript;
import com.dratetia.aries.mathlib.symbols.SumSymbol;
import com.dratetia.aries.mathlib.symbols.SumWithLimitsSymbol;
import com.dratetia.aries.mathlib.symbols.TextEntrySymbol;
import com.dratetia.aries.mathlib.symbols.TextSymbol;
import com.dratetia.aries.mathlib.symbols.Underline2;
import com.dratetia.aries.mathlib.symbols.UnderTextSymbol;
import fendavel.LatexEquationWriter.SymbolCategory;
import fendavel.LatexEquationWriter.SymbolType;
import keymap.SymbolMapper;
import latex.parser.BlockSymbol;
import app.render.Side;

import java.util.ArrayList;
import java.util.List;

public class EditorCursor {
    /**
     * Row the caret is in. When it is null, the insert, move and delete methods return without
     * changing anything.
     */
    public MathRow container;
    /**
     * Gap position in container, from 0 (before the first child) to children.size() (after the
     * last). The caret sits just before the child at this index.
     */
    public int index;
    /**
     * Both bounds are -1 when nothing is selected. getAbsoluteOffset counts any pair with 0 <=
     * start <= end as a selection, so start == end is an empty selection that still makes
     * getCursorX return -1.
     */
    public int selectionStart = -1;  // Inclusive
    public int selectionEnd = -1;  // Exclusive
    /**
     * Caret visibility for drawing. toggleBlink flips it, and setCursorPosition forces it back on.
     */
    boolean blinkOn = true;

    /**
     * Singleton that turns key codes at or below -100 into function names for ParenFunction.
     */
    private final SymbolMapper symbolMapper;
    private boolean blinkPaused = false;
    private final TextFieldHelper context;


    public EditorCursor(TextFieldHelper context) {
        this.context = context;
        symbolMapper = SymbolMapper.getInstance();
    }

    /**
     * Deletes the selected nodes, if any, and collapses the caret to where they began. For
     * selection [1,3) in a five-child row it removes two nodes at index 1 and leaves the caret at
     * 1. With no selection it changes nothing, so every insert path can call it first.
     */
    private void getBounds() {
        if (getAbsoluteOffset()) {
            // Removing at the fixed selectionStart each time works because the later nodes shift
            // left into that slot.
            for (int i = getSelectionLength(); i > 0; i--)
                container.children.remove(selectionStart);
            setCursorPosition(container, selectionStart);
        }
    }

    /**
     * Inserts the structure bound to a negative key code; codes at or below -100
     * insert a named function.
     */
    private void handleKeyCode(int keyCode) {
        if (container == null)
            return;

        // Each case hands the insertion to a symbol helper that is given the shared context. Codes
        // between -99 and -1 that are not listed insert nothing, but the row is still invalidated
        // below.
        switch (keyCode) {
            case -125: {
                Bracket.attachBracket(context, "}");
                break;
            }
            case -123: {
                Bracket.attachBracket(context, "{");
                break;
            }
            case -93: {
                Bracket.attachBracket(context, "]");
                break;
            }
            case -91: {
                Bracket.attachBracket(context, "[");
                break;
            }
            case 8495: {
                ScriptsSymbol.insert(context, true, false, false);
                break;
            }
            case -41: {
                Bracket.attachBracket(context, ")");
                break;
            }
            case -40: {
                Bracket.attachBracket(context, "(");
                break;
            }
            case -32: {
                Dot.attachDot(context, true);
                break;
            }
            case -31: {
                UnderTextSymbol.insert(context);
                break;
            }
            case -30: {
                Underline2.insert(context, Underline2.UnderlineStyle.DOUBLE_UNDER_LINE);
                break;
            }
            case -29: {
                Underline2.insert(context, Underline2.UnderlineStyle.UNDER_LINE);
                break;
            }
            case -28: {
                Fence.insertFence(context, Fence.BarSide.RIGHT_NORM_BAR);
                break;
            }
            case -27: {
                Fence.insertFence(context, Fence.BarSide.LEFT_NORM_BAR);
                break;
            }
            case -26: {
                Fence.insertFence(context, Fence.BarSide.NORM_BAR);
                break;
            }
            case -25: {
                LongDivisionSymbol.insert(context, true);
                break;
            }
            case -24: {
                InlineLabelSymbol.insert(context, true, "/");
                break;
            }
            case -23: {
                InlineLabelSymbol.insert(context, true, "|");
                break;
            }
            case -22: {
                BracketSymbol.insertBracket(context, "|", BracketSymbol.BracketType.LEFT_RIGHT_BRACKET);
                break;
            }
            case -21: {
                Brackets.insertBrackets(context);
                break;
            }
            case -20: {
                ScriptsSymbol.insert(context, true, true, false);
                break;
            }
            case -19: {
                DoubleSubscript.insert(context);
                break;
            }
            case -18: {
                ScriptsSymbol.insert(context, false, true, false);
                break;
            }
            case -17: {
                ScriptsSymbol.insert(context, true, false, false);
                break;
            }
            case -16: {
                SumWithLimitsSymbol.insert(context);
                break;
            }
            case -15: {
                SumSymbol.insert(context);
                break;
            }
            case -14: {
                IntegralWithLimitsSymbol.insert(context);
                break;
            }
            case -13: {
                IntegralSymbol.insert(context);
                break;
            }
            case -12: {
                Overline.insertOverline(context, Overline.OverlineStyle.UNIT_VECTOR, false);
                break;
            }
            case -11: {
                Overline.insertOverline(context, Overline.OverlineStyle.DOUBLE_OVER_LINE, false);
                break;
            }
            case -10: {
                Overline.insertOverline(context, Overline.OverlineStyle.OVER_LINE, false);
                break;
            }
            case -9: {
                BracketMatrix.insert(context, true);
                break;
            }
            // -8, -7 and -6 attach the same superscript character codes that insertFormula uses
            // for TRIPLE_PRIME, DOUBLE_PRIME and PRIME respectively.
            case -8: {
                Superscript.attachSuperscript(context, 8244);
                break;
            }
            case -7: {
                Superscript.attachSuperscript(context, 8243);
                break;
            }
            case -6: {
                Superscript.attachSuperscript(context, 8242);
                break;
            }
            case -5: {
                BracketMatrix.insert(context, false);
                break;
            }
            case -4: {
                RadicalSymbol.insert(context, true);
                break;
            }
            case -3: {
                RadicalSymbol.insert(context, false);
                break;
            }
            case -2: {
                Fraction.insertFraction(context);
                break;
            }
            case -1: {
                FractionSymbol.insert(context);
                break;
            }
            default: {
                // Any other code at or below -100 is looked up in the SymbolMapper, and the
                // returned name is inserted as a function through ParenFunction.
                if (keyCode <= -100) {
                    String functionName = symbolMapper.getFunctionName(keyCode);
                    ParenFunction.insert(context, functionName);
                }
                break;
            }
        } // end list of keycode cases
        // container is read after the helper has run, so this invalidates the row the caret ends
        // up in and clears cached bounds up to the root.
        container.invalidate();
    }

    /**
     * blinkPaused skips one toggle after the cursor was placed, so the caret
     * stays visible right after a move
     */
    public void toggleBlink() {
        if (blinkPaused)
            blinkPaused = false;
        else
            blinkOn = !blinkOn;
    }

    /**
     * Scans from the caret in a direction (-1 left, 1 right) until it meets a BINARY_OPERATOR
     * symbol or the row end, and returns the index of the last node passed. Any other direction
     * gives -1, and a missing row gives 0. For children a,b,c,+,d with index 1 going right, it
     * stops at + (idx 3) and returns 2. With index 3 going left, it runs off the start to -1 and
     * returns 0. If the adjacent node is already an operator, the result is index - 1 going right
     * and index going left.
     */
    public int findOperatorOffset(int direction) {
        if (direction != -1 && direction != 1)
            return -1;

        if (container == null)
            return 0;

        // Look in front of/behind the cursor for an operator node
        int idx = index;
        if (direction == -1)
            idx--;

        while (idx >= 0 && idx < container.children.size()) {
            LayoutNode child = container.children.get(idx);
            if (child instanceof Symbol
                    && ((Symbol) child).getType() == Symbol.Kind.BINARY_OPERATOR) {
                break;
            }
            idx += direction;
        }

        return idx - direction;
    }

    /**
     * Canvas x of the caret, or -1 when there is no row, the index is negative or any selection
     * exists. Otherwise it is the absolute left offset of the child after the caret.
     */
    public float getCursorX() {
        if (container == null || index < 0 || (getAbsoluteOffset()))
            return -1;

        if (index >= container.children.size()) { // Cursor at end
            // right edge of the container, taken from its offset and its bounds
            return container.getAbsoluteOffset().x + container.getBounds().right;
        }

        return container.children.get(index).getAbsoluteOffset().x;
    }

    /**
     * True when a selection is active: a row is set and 0 <= selectionStart <= selectionEnd.
     */
    public boolean getAbsoluteOffset() {
        return container != null
                && selectionStart >= 0
                && selectionEnd >= 0
                && selectionEnd >= selectionStart;
    }

    /**
     * Insert the specified Node into the TextField at the location of the
     * cursor
     *
     * @param node        The Node to be inserted
     * @param keepCursor  Do not change the position of the cursor current location
     */
    public void insertNode(AtomNode node, boolean keepCursor) {
        if (container == null)
            return;

        // A selection is deleted first, so the node replaces the selected nodes. For example,
        // selection [1,3) in a five-child row puts the node at index 1 and, without keepCursor,
        // the caret at 2.
        getBounds();
        container.children.add(index, node);

        // keepCursor leaves index unchanged, so the caret sits just before the new node;
        // insertText relies on this.
        if (!keepCursor) {
            // Place the cursor to the right of the element
            setCursorPosition(container, index + 1);
        }
    }


    /**
     * Inserts at the caret, replacing any selection, and moves the caret past the new node.
     */
    public void insertNode(AtomNode node) {
        insertNode(node, false);

    }


    /**
     * Move the cursor in response to a keypress
     *
     */
    public void moveCursor(Side side) {
        if (this.container == null)
            return;

        // Collapse an existing selection and just set the caret instead
        if (getAbsoluteOffset()) {
            // A selection collapses to its left or right end without moving further. Any side
            // other than LEFT, such as UP or DOWN, goes to selectionEnd.
            int to = side == Side.LEFT ? selectionStart : selectionEnd;
            setCursorPosition(container, to);
            return;
        }

        if (side == Side.LEFT || side == Side.RIGHT) {
            // If the neighbouring node offers a container towards us, enter it;
            // otherwise step over the node
            int idx = side == Side.LEFT ? index - 1 : index;
            // idx is the node the caret would cross. getAdjacentContainer gets the opposite side,
            // because moving left reaches that node from its right. A target row is entered at its
            // far end going left and at its start going right. If idx lies outside the row (caret
            // at a row edge), control falls through to leaving the container.
            if (idx >= 0 && idx < container.children.size()) {
                AtomNode node = container.children.get(idx);
                MathRow target = node.getAdjacentContainer(side.reverse());
                if (target == null) {
                    // Just move within this container
                    int to = index + (side == Side.LEFT ? -1 : 1);
                    setCursorPosition(container, to);
                } else {
                    // Move into the one declared by the atom
                    setCursorPosition(target, side == Side.LEFT ? target.children.size() : 0);
                }
                return;
            }
        }

        // Check if we quit our container
        LayoutNode current = container;
        // Climbs from the caret's row toward the root. UP and DOWN only move the caret when some
        // AtomNode ancestor returns a row from getEnteredContainer. If the root is reached with no
        // match, the caret stays where it is.
        while (current.parent != null) {
            LayoutNode parent = current.parent;

            // For LEFT or RIGHT, reaching an atom that sits in a row places the caret just before
            // or just after that atom. For example, leaving an atom's last row rightward, with no
            // further row offered, lands right after the atom.
            if (parent instanceof MathRow && current instanceof AtomNode
                    && (side == Side.LEFT || side == Side.RIGHT)) {
                MathRow row = (MathRow) parent;
                int i = row.children.indexOf(current);
                setCursorPosition(row, side == Side.LEFT ? i : i + 1);
                return;
            }

            // Check if the parent node offers another container to enter from this one
            if (current instanceof MathRow && parent instanceof AtomNode) {
                MathRow intermediate = ((AtomNode) parent).getEnteredContainer((MathRow) current,
                        side);
                if (intermediate != null) {
                    setCursorPosition(intermediate,
                            side == Side.LEFT ? intermediate.children.size() : 0);
                    return;
                }
            }

            current = current.parent;
        }
    }

    /**
     * Insert the specified nodes into the TextField at the location of the
     * cursor, and remove the current selection.
     *
     * @param node The Node to be inserted
     */
    public void insertNodes(List<AtomNode> node) {
        if (container == null)
            return;

        // Any selection is deleted first, so the list replaces it. The nodes then go in at index,
        // index+1, and so on in list order, and the caret ends after the last one. An empty list
        // only deletes the selection.
        getBounds();

        for (int i = 0; i < node.size(); i++) {
            AtomNode content = node.get(i);
            container.children.add(index + i, content);
        }
        // Place the cursor to the right of the elements
        setCursorPosition(container, index + node.size());
    }

    public void insertText(String text) {
        if (container == null)
            return;

        // The caret stays before the new TextSymbol. When that symbol is the row's first child,
        // the next handleInput clears the whole row.
        insertNode(new TextSymbol(context, text), true);
        container.invalidate();
    }

    /**
     * Key input handler
     *
     * @param code  Either a negative key code, or a Unicode character
     * @param style How to draw the character
     */
    public void handleInput(int code, Symbol.Style style) {

        // A row that starts with a text symbol is cleared before new input
        if (container != null && !container.children.isEmpty()
                && container.children.get(0) instanceof TextSymbol) {
            // Clearing happens before the code is examined, so even a code that inserts nothing
            // empties the row.
            container.children.clear();
            setCursorPosition(container, 0);
            container.invalidate();
        }

        // Negative codes name structures or icons. -50 and -51 insert a correctness icon (true and
        // false respectively), and every other negative code goes to handleKeyCode.
        if (code < 0) {
            switch (code) {
                case -50: {
                    if (container != null) {
                        insertNode(new CorrectnessIcon(context, true));
                        container.invalidate();
                    }
                    break;
                }
                case -51: {
                    if (container != null) {
                        insertNode(new CorrectnessIcon(context, false));
                        container.invalidate();
                    }
                    break;
                }
                default: {
                    handleKeyCode(code);
                }
            }
        } else {
            // The code is narrowed to a single char, taken as one UTF-16 unit, and inserted as a
            // Symbol in the given style.
            insertCharacter(String.valueOf((char) code), style);

        }
    }

    /**
     * Maps a parsed block to the same insert helpers the key codes use. COMPLEX blocks carry a
     * SymbolType, and TRIGONOMETRY blocks carry a function name. A null type, an unlisted type or
     * an empty name throws UnSupportedSymbolFormatException before anything is invalidated. A
     * block of any other category inserts nothing but still invalidates the row.
     */
    public void insertFormula(BlockSymbol bsymbol)
            throws UnSupportedSymbolFormatException
    {
        if (container == null)
            return;

        SymbolCategory category = bsymbol.type;

        if (category == SymbolCategory.COMPLEX) {
            SymbolType stype = (SymbolType) bsymbol.symbol;
            if (stype == null) {
                throw new UnSupportedSymbolFormatException();
            }

            switch (stype) {
                case SQUARE_ROOT: {
                    RadicalSymbol.insert(context, false);
                    break;
                }
                case SUMMATION: {
                    SumSymbol.insert(context);
                    break;
                }
                case INTEGRAL: {
                    IntegralSymbol.insert(context);
                    break;
                }
                case OVER_LINE: {
                    Overline.insertOverline(context,
                            Overline.OverlineStyle.OVER_LINE, true);
                    break;
                }
                case DOUBLE_OVER_LINE: {
                    Overline.insertOverline(context,
                            Overline.OverlineStyle.DOUBLE_OVER_LINE, true);
                    break;
                }
                case UNIT_VECTOR: {
                    Overline.insertOverline(context,
                            Overline.OverlineStyle.UNIT_VECTOR, true);
                    break;
                }
                case FRACTION:
                case FRACTION_SMALL_FONT: {
                    FractionSymbol.insert(context);
                    break;
                }
                case NTH_ROOT: {
                    RadicalSymbol.insert(context, true);
                    break;
                }
                case SUMMATION_WITH_LIMITS: {
                    SumWithLimitsSymbol.insert(context);
                    break;
                }
                case INTEGRAL_WITH_LIMITS: {
                    IntegralWithLimitsSymbol.insert(context);
                    break;
                }
                case SUPER_SCRIPT: {
                    ScriptsSymbol.insert(context, true, false, !bsymbol.getInputs().isEmpty());
                    break;
                }
                case SUB_SCRIPT: {
                    ScriptsSymbol.insert(context, false, true, !bsymbol.getInputs().isEmpty());
                    break;
                }
                case DETERMINANT: {
                    // DETERMINANT and MATRIX pass the block's startIndex and endIndex through
                    // unchanged and differ only in the boolean flag.
                    MatrixSymbol.insertMatrix(context, false, bsymbol.startIndex, bsymbol.endIndex);
                    break;
                }
                case MATRIX: {
                    MatrixSymbol.insertMatrix(context, true, bsymbol.startIndex, bsymbol.endIndex);
                    break;
                }
                case PRIME: {
                    Superscript.attachSuperscript(context, 8242);
                    break;
                }
                case DOUBLE_PRIME: {
                    Superscript.attachSuperscript(context, 8243);
                    break;
                }
                case TRIPLE_PRIME: {
                    Superscript.attachSuperscript(context, 8244);
                    break;
                }
                case COS_I_SIN: {
                    InlineLabelSymbol.insert(context, true, "/");
                    break;
                }
                case ABSOLUTE: {
                    BracketSymbol.insertBracket(context, "|",
                            BracketSymbol.BracketType.LEFT_RIGHT_BRACKET);
                    break;
                }
                case LEFT_ABSOLUTE: {
                    BracketSymbol.insertBracket(context, "|",
                            BracketSymbol.BracketType.LEFT_BRACKET);
                    break;
                }
                case RIGHT_ABSOLUTE: {
                    BracketSymbol.insertBracket(context, "|",
                            BracketSymbol.BracketType.RIGHT_BRACKET);
                    break;
                }
                case DOUBLE_SUB_SCRIPT: {
                    DoubleSubscript.insert(context);
                    break;
                }
                case LONG_DIVISION: {
                    LongDivisionSymbol.insert(context, true);
                    break;
                }
                case OPEN_BRACKET: {
                    Bracket.attachBracket(context, "(");
                    break;
                }
                case CLOSE_BRACKET: {
                    Bracket.attachBracket(context, ")");
                    break;
                }
                case SYNTHETIC_DIVISION: {
                    InlineLabelSymbol.insert(context, true, "|");
                    break;
                }
                case NORM_BAR: {
                    Fence.insertFence(context, Fence.BarSide.NORM_BAR);
                    break;
                }
                case RIGHT_NORM_BAR: {
                    Fence.insertFence(context, Fence.BarSide.RIGHT_NORM_BAR);
                    break;
                }
                case LEFT_NORM_BAR: {
                    Fence.insertFence(context, Fence.BarSide.LEFT_NORM_BAR);
                    break;
                }
                case SKIP_FORMAT: {
                    Skip.attachSkip(context, false);
                    break;
                }
                case UNDER_LINE: {
                    Underline2.insert(context, Underline2.UnderlineStyle.UNDER_LINE);
                    break;
                }
                case DOUBLE_UNDER_LINE: {
                    Underline2.insert(context, Underline2.UnderlineStyle.DOUBLE_UNDER_LINE);
                    break;
                }
                case CURRENT_TEXT_ENTRY_INTERACTION: {
                    TextEntrySymbol.insert(context, false, true, false);
                    break;
                }

                case SIDOT: {
                    Dot.attachDot(context, true);
                    break;
                }
                case CLOSE_CURLY_BRACKET: {
                    Bracket.attachBracket(context, "}");
                    break;
                }
                case CLOSE_SQUARE_BRACKET: {
                    Bracket.attachBracket(context, "]");
                    break;
                }

                case CORRECT_ICON: {
                    CorrectnessIcon.insert(context, true);
                    break;
                }

                case INCORRECT_ICON: {
                    CorrectnessIcon.insert(context, false);
                    break;
                }

                case TEXT_ENTRY_INTERACTION: {
                    TextEntrySymbol.insert(context, false, false, false);
                    break;
                }

                // Inserts exactly what TEXT_ENTRY_INTERACTION does.
                case OUTPUT_TEXT_ENTRY_INTERACTION: {
                    TextEntrySymbol.insert(context, false, false, false);
                    break;
                }

                // The correct and incorrect text entries below differ only in the last flag.
                case CORRECT_TEXT_ENTRY_INTERACTION: {
                    TextEntrySymbol.insert(context, true, false, true);
                    break;
                }

                case INCORRECT_TEXT_ENTRY_INTERACTION: {
                    TextEntrySymbol.insert(context, true, false, false);
                    break;
                }

                case UNDER_TEXT: {
                    UnderTextSymbol.insert(context);
                    break;
                }
                case OPEN_CURLY_BRACKET: {
                    Bracket.attachBracket(context, "{");
                    break;
                }

                case OPEN_SQUARE_BRACKET: {
                    Bracket.attachBracket(context, "[");
                    break;
                }

                case OVER_TEXT: {
                    OverText.attach(context);
                    break;
                }
                default: {
                    throw new UnSupportedSymbolFormatException();
                }
            }
        } else if (category == SymbolCategory.TRIGONOMETRY) {
            String str = (String) bsymbol.symbol;
            if (TextUtils.isEmpty(str)) {
                throw new UnSupportedSymbolFormatException();
            }

            ParenFunction.insert(context, str);
        }
        // Reached only when no exception was thrown; it invalidates whichever row the caret is in
        // after the insert.
        container.invalidate();
    }

    /**
     * Insert the specified string into the TextField at the location of the
     * cursor
     *
     * @param character The string to be inserted
     */
    public void insertCharacter(String character, Symbol.Style style) {
        // Each call adds one Symbol node, replacing any selection, and moves the caret after it.
        if (container != null) {
            insertNode(new Symbol(context, character, style));
            container.invalidate();
        }
    }

    /**
     * Orders the ends so that start <= end; for example, (4,1) becomes [1,4). Unlike
     * setCursorPosition, it leaves index and blink state untouched and does not check the range
     * against the row size.
     */
    public void setSelection(MathRow container, int start, int end) {
        this.container = container;
        selectionStart = Math.min(start, end);
        selectionEnd = Math.max(start, end);
    }

    /**
     * Clears the selection and clamps index to 0..children.size(). For example, 5 becomes 3 in a
     * three-child row and -2 becomes 0. With a null row the raw index is kept. blinkPaused makes
     * the next toggleBlink keep the caret visible.
     */
    public void setCursorPosition(MathRow container, int index) {
        this.container = container;
        selectionStart = -1;
        selectionEnd = -1;
        blinkOn = true;
        blinkPaused = true;

        if (container != null) {
            this.index = Math.min(container.children.size(), Math.max(0, index));
        } else {
            this.index = index;
        }
    }

    private int getSelectionLength() {
        return this.getAbsoluteOffset() ? this.selectionEnd - this.selectionStart : 0;
    }

    /**
     * Returns the selected nodes in row order, or null (not an empty list) when nothing is
     * selected. The nodes stay in the row.
     */
    public List<AtomNode> getSelectedNodes() {
        List<AtomNode> content = null;
        if (getAbsoluteOffset()) {
            content = new ArrayList<>();
            for (int i = selectionStart; i < selectionEnd; i++)
                content.add(container.children.get(i));
        }
        return content;
    }

    /**
     * Takes the selected nodes before getBounds deletes them from the row, so the caller gets what
     * was cut, or null if nothing was selected.
     */
    public List<AtomNode> computeBounds() {
        List<AtomNode> content = getSelectedNodes();
        getBounds();
        return content;
    }

    /**
     * Deletes the selection if there is one. Otherwise it removes the node before the caret,
     * selects a bracket instead of deleting it, or, at the row's start, unwraps the atom that owns
     * the row.
     */
    public void backspace() {
        if (this.container != null) {
            if (getAbsoluteOffset()) {
                getBounds();
            } else if (this.index > 0) {
                AtomNode left = this.container.children.get(this.index - 1);
                // A non-blank bracket is only selected, so a second backspace deletes it through
                // getBounds. A blank bracket is left alone.
                if (left instanceof Bracket) {
                    if (!left.isBlank()) {
                        this.selectionStart = this.index - 1;
                        this.selectionEnd = this.index;
                    }
                } else {
                    // The caret moves first, so this.index then equals the old index - 1, which is
                    // the slot of the node being removed.
                    setCursorPosition(this.container, this.index - 1);
                    this.container.children.remove(this.index);
                }

                this.container.invalidate();
            } else {
                // At the row's start, unless the owning atom is locked in, the children of all its
                // rows are gathered in on-screen order (getChildrenSorted sorts by x, then y).
                // They then replace the atom in its parent row.
                MathRow row = this.container;
                LayoutNode parent = row.parent;
                if (parent instanceof AtomNode) {
                    AtomNode owner = (AtomNode)parent;
                    if (!owner.isLockedIn(row)) {
                        List<AtomNode> content = new ArrayList<AtomNode>();
                        for (LayoutNode child : owner.getChildrenSorted()) {
                            if (child instanceof MathRow) {
                                content.addAll(((MathRow)child).children);
                            }
                        }

                        LayoutNode destParent = owner.parent;
                        if (destParent instanceof MathRow) {
                            MathRow dest = (MathRow)destParent;
                            int insertionPoint = dest.children.indexOf(owner);
                            // Selecting the atom makes insertNodes delete it and insert the
                            // gathered nodes at its slot; the caret is then put back before them.
                            // For example, an atom at index 2 whose rows hold 1 and 2 nodes
                            // becomes three nodes at 2..4, with the caret at 2.
                            setSelection(dest, insertionPoint, insertionPoint + 1);
                            insertNodes(content);
                            setCursorPosition(dest, insertionPoint);
                        }
                    }

                    // Runs even when the row is locked in or the atom's parent is not a row; in
                    // those cases only cached bounds are cleared.
                    owner.invalidate();
                }
            }
        }
    }
}
