/*
 * Declares a String codec type implementing Converter2, with no members of its own.
 */
package app.codec;

import app.converter.Converter2;

public class StringCodec implements Converter2<String> {
}
