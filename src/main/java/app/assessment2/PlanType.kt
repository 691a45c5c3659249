/*
 * Declares two plan kinds, ILP and GLP, carrying no data or behaviour.
 */
package app.assessment2

enum class PlanType {
    ILP, GLP
}
