package image.painter

/**
 * Extra options for [ImagePainter.paint].
 */
public class Defaults
