package app.converter;

/**
 * Marks a class that converts values of type T; StringCodec is the one for strings.
 */
public interface Converter2<T> {
}
