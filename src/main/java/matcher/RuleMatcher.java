/*
 * Declares one check of a word against a ButtonColor rule, given an isInput flag.
 */
package matcher;

import rules.ButtonColor;

public interface RuleMatcher {
	boolean matches(CharSequence word, ButtonColor rule, boolean isInput);
}
