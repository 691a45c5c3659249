/*
 * Picks how a writing activity is handled; only SHARED_WRITING gets extra point handling.
 */
package app.writing;

public enum WritingMode {
	SHARED_WRITING,
	JOURNAL
}
