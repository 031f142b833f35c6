/*
 * Serves local folders as document trees for DocumentsContract's document and children queries,
 * with each document's absolute path as its id, where the platform's external storage provider
 * uses ids naming a storage volume and a relative path.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.List;

/**
 * Stand-in for Android's storage documents provider (a part of the host, not of the app): serves
 * real folders on this machine as document trees, answering the document and children queries
 * of DocumentsContract's uris. A document's id is its absolute path. It is a plain
 * ContentProvider, since Robolectric's content resolver calls the query form that
 * DocumentsProvider refuses.
 */
public class FolderDocumentsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    /**
     * With no projection this stub returns only these four columns, where the platform provider's
     * default projection also has flags and last-modified columns.
     */
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Fails, as the real provider does, for a document that is missing or outside its tree. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String documentId = DocumentsContract.getDocumentId(uri);
        if (DocumentsContract.isTreeUri(uri) && !isInside(DocumentsContract.getTreeDocumentId(uri), documentId)) {
            throw new SecurityException(documentId + " is not in the tree of " + uri);
        }
        File file = new File(documentId);
        if (!file.exists()) {
            throw new IllegalArgumentException("No such document: " + documentId);
        }
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        List<String> path = uri.getPathSegments();
        if ("children".equals(path.get(path.size() - 1))) {
            File[] children = file.listFiles();
            if (children == null) {
                throw new IllegalArgumentException("Not a readable folder: " + documentId);
            }
            for (File child : children) {
                addRow(result, child);
            }
        } else {
            addRow(result, file);
        }
        return result;
    }

    private static boolean isInside(String treeId, String documentId) {
        return documentId.equals(treeId) || documentId.startsWith(treeId.endsWith("/") ? treeId : treeId + "/");
    }

    private static void addRow(MatrixCursor cursor, File file) {
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, file.getAbsolutePath())
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, mimeType(file))
                .add(Document.COLUMN_SIZE, file.isDirectory() ? null : file.length());
    }

    private static String mimeType(File file) {
        if (file.isDirectory()) {
            return Document.MIME_TYPE_DIR;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public String getType(Uri uri) {
        return mimeType(new File(DocumentsContract.getDocumentId(uri)));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
