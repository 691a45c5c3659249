package rules;

/**
 * A rule that a RuleMatcher tests words against: its regular expression; an empty one matches no
 * word.
 */
public class ButtonColor {
    private final String regex;

    public ButtonColor(String regex) {
        this.regex = regex == null ? "" : regex;
    }

    public String getRegex() {
        return regex;
    }
}
