/*
 * Three-way check state, with a middle value between checked and unchecked.
 */
package notebook.ui2

enum class CheckState {
    Checked,
    Unchecked,
    Intermediate
}
