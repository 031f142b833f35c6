/*
 * Orders strings with a Collator for Locale.CHINA, fetched again on every call, the same rule
 * ItemNameComparator uses.
 */
package app.player.control;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class StringCollatorComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        // Order follows Chinese-locale collation.
        return Collator.getInstance(Locale.CHINA).compare(o1, o2);
    }
}
