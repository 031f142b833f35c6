/*
 * Dialog action whose positive button opens the system folder picker and returns the chosen tree
 * to the activity's result handler under requestCode.
 */
package app.player.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.theme.ThemeUtils;

public class DocumentTreeAction extends ScaleDialogAction {
    public final Activity activity;
    public final int requestCode;
    public final Uri uri;

    public DocumentTreeAction(Activity activity, int requestCode, Uri uri) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.uri = uri;
    }

    @Override
    public void onPositive() {
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // A set uri becomes the picker's starting place after ThemeUtils converts it from a tree
        // URI to a document URI; a null uri lets the system choose.
        if (uri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, ThemeUtils.treeUriToDocumentUri(uri));
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
