package app.player.control;

import app.player.ui.NamedUri;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ItemNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Casts both arguments to NamedUri and orders their names by Chinese-locale collation.
        return Collator.getInstance(Locale.CHINA).compare(((NamedUri) o1).name, ((NamedUri) o2).name);
    }
}
