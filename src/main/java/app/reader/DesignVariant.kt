/*
 * Enumerates three constants in declared order, with no data or behaviour attached.
 */
package app.reader

enum class DesignVariant { DESIGN_1, DESIGN_2, DESIGN_3 }
