/*
 * Formats chart numbers compactly. Magnitudes of ten thousand or more get one decimal and a K, M
 * or B suffix in the default locale, smaller ones are truncated to whole numbers, and the sign is
 * added back last.
 */
package chart;

import com.dratetia.aquila.basics.graph.ui.widget.ValueFormatter;

import java.util.Locale;

public class CompactValueFormatter implements ValueFormatter {

    @Override
    public String format(float number) {
        boolean isNegative = number < 0;
        number = Math.abs(number);
        
        String formatted;
        if (number >= 1_000_000_000) {
            formatted = String.format(Locale.getDefault(), "%.1fB", number / 1_000_000_000f);
        } else if (number >= 1_000_000) {
            formatted = String.format(Locale.getDefault(), "%.1fM", number / 1_000_000f);
        } else if (number >= 10_000) {
            // Examples: 9999 stays 9999, 15000 becomes 15.0K, and -2000000 becomes -2.0M.
            formatted = String.format(Locale.getDefault(), "%.1fK", number / 1_000f);
        } else {
            // The cast truncates toward zero, so -0.7 becomes 0 and prints without a minus sign.
            formatted = String.valueOf((int) number);
        }
        
        // Add negative sign back if needed
        if (isNegative && (int) number != 0) formatted = "-" + formatted;
        
        return formatted;
    }
}
