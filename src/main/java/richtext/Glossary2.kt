package richtext

/**
 * A math image inside a glossary text: the character position it takes, its size in dp (0 lets
 * the image keep its own size, scaled for density) and where to load it from.
 */
class Glossary2(
    val position: Int?,
    val width: Int = 0,
    val height: Int = 0,
    val imageUrl: String?
)
