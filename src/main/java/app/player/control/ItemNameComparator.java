/*
 * Sorts NamedUri items by name with a Collator for Locale.CHINA, fetched again on every
 * comparison.
 */
package app.player.control;

import app.player.ui.NamedUri;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ItemNameComparator implements Comparator<NamedUri> {
    @Override
    public int compare(NamedUri o1, NamedUri o2) {
        // Orders the names by Chinese-locale collation.
        return Collator.getInstance(Locale.CHINA).compare(o1.name, o2.name);
    }
}
