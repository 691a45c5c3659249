/*
 * Holds one parsed symbol: its category, value, argument strings and the start and end indices it
 * spans, exposed both as plain fields and as accessor methods.
 */
package blocks

import fenvimex.LatexConverter.SymbolCategory

class BlockSymbol {

  @JvmField
  var symbolType: SymbolCategory? = null
  @JvmField
  var symbol: Any? = null
  val inputs: MutableList<String> = ArrayList()
  @JvmField
  var startIndex: Int = -1
  @JvmField
  var endIndex = -1

  override fun toString(): String {
    // inputs is never null here, so the list itself is always printed.
    var ip: Any = ""
    if (inputs != null) {
      ip = inputs
    }
    return "BlockSymbol:{Type=" + symbolType + ",Symbol=" + symbol + ",Inputs=" + ip + "}"
  }
  fun addInput(input: String) {
    inputs.add(input)
  }

  // Java callers (the eq-label parser) use accessors; the converter reads the fields.
  fun getSymbol(): Any? = symbol
  fun setSymbol(symbol: Any?) { this.symbol = symbol }
  fun getSymbolType(): SymbolCategory? = symbolType
  fun setSymbolType(symbolType: SymbolCategory?) { this.symbolType = symbolType }
  fun getStartIndex(): Int = startIndex
  fun setStartIndex(startIndex: Int) { this.startIndex = startIndex }
  fun getEndIndex(): Int = endIndex
  fun setEndIndex(endIndex: Int) { this.endIndex = endIndex }

}
