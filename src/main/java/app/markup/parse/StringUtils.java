package app.markup.parse;

public final class StringUtils {
    public StringUtils() {
        super();
    }

    /**
     * A count of 0 or an empty text gives "", a null text throws NullPointerException, and a count
     * of 1 returns text itself.
     */
    public static String repeat(String text, int count) {
        if(count < 0) {
            StringBuilder message = new StringBuilder();
            message.append("count is negative: ");
            message.append(count);
            throw new IllegalArgumentException(message.toString());
        }

        int length = text.length();
        if(count != 0 && length != 0) {
            if(count == 1) {
                return text;
            }

            // This keeps length * count within int range. For example, length 3 with count
            // 1,000,000,000 gives 2147483647 / count = 2, so it throws.
            if(text.length() > Integer.MAX_VALUE / count) {
                StringBuilder message = new StringBuilder();
                message.append("Repeating ");
                message.append(text.length());
                message.append(" bytes String ");
                message.append(count);
                message.append(" times will produce a String exceeding maximum size.");
                throw new OutOfMemoryError(message.toString());
            }

            StringBuilder builder = new StringBuilder(length * count);
            for(int i = 0; i < count; ++i) {
                builder.append(text);
            }

            return builder.toString();
        }

        return "";
    }

    /**
     * The decimal whole number that text spells, or null when it spells none (as Kotlin's
     * toIntOrNull): "42" gives 42, "4.2" and "" give null.
     */
    public static Integer parseOrNull(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
