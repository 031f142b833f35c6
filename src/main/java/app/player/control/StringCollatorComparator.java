package app.player.control;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class StringCollatorComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Non-String arguments throw ClassCastException; order follows Chinese-locale collation.
        return Collator.getInstance(Locale.CHINA).compare((String) o1, (String) o2);
    }
}
