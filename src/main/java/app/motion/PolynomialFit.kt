package app.motion

/** The result of fitting a polynomial to position samples. */
data class PolynomialFit(val coefficients: List<Float>, val confidence: Float)
