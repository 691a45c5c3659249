package matcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rules.ButtonColor;

public final class RegexMatcher implements RuleMatcher {

	private final PatternCache patternCache;

	private RegexMatcher() {
		// Each matcher has its own cache of up to 100 compiled patterns.
		patternCache = new PatternCache(100);
	}

	@Override
	public boolean matches(CharSequence word, ButtonColor rule, boolean isInput) {
		// check if the regex is empty
		String regex = rule.getRegex();
		// An empty regex never matches, although an empty pattern would match the start of any
		// word.
		if (regex.length() == 0) {
			// regex is empty, not matched
			return false;
		}

		// check if matched by regex
		final Pattern pattern = patternCache.getPattern(regex);
		return matchesPattern(word, pattern, isInput);
	}

	/**
	 * The word must match from its first character. With isInput, a matching prefix is enough;
	 * otherwise the whole word must match.
	 */
	private static boolean matchesPattern(CharSequence word, Pattern pattern, boolean isInput) {
		Matcher matcher = pattern.matcher(word);
		if (!matcher.lookingAt()) {
			return false;
		}

		// a full match always counts
		if (matcher.matches()) {
			return true;
		}

		// return result based on isInput flag
		return isInput;
	}

	public static RuleMatcher create() {
		return new RegexMatcher();
	}

}
