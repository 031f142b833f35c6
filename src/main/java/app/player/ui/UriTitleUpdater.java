/*
 * Runnable that shows a URI's file name in upper case in a TextView; when no name can be derived,
 * the text is left unchanged.
 */
package app.player.ui;

import android.net.Uri;
import android.widget.TextView;

import app.theme.ThemeUtils;

import me.pelmevex.hiplayer.EA;

public class UriTitleUpdater implements Runnable {
    public final Uri uri;
    public final TextView textView;

    public UriTitleUpdater(EA playerActivity, Uri uri, TextView textView) {
        this.uri = uri;
        this.textView = textView;
    }

    @Override
    public void run() {
        String title = ThemeUtils.getFileName(uri.toString());
        // toUpperCase uses the default locale.
        if ( title != null )
            textView.setText(title.toUpperCase());
    }
}
