package prirofen

/** Told which step of a guided example the user tapped in the steps indicator. */
interface OnStepClickListener {
    fun onStepClick(position: Int)
}
