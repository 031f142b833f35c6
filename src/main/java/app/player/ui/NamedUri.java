/*
 * Pairs a display name with a Uri; both fields are mutable.
 */
package app.player.ui;

import android.net.Uri;

public class NamedUri {
    public String name;

    public Uri uri;

    public NamedUri(String name, Uri uri) {
        this.name = name;
        this.uri = uri;
    }
}
