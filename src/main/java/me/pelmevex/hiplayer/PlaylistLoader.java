/*
 * Runs on its own thread to get a folder's track list and hand it to EA. A playlist the service
 * already holds is reused unless the folder was just picked, with a background recount by
 * ListRefreshTask. Otherwise the folder is scanned while a progress popup shows, and the result
 * replaces the service playlist, restoring the saved track and position for that folder. UI work
 * returns to the main thread as posted runnables: popup show and dismiss, the access tip, the
 * adapter, and the float button slide-back.
 */
package me.pelmevex.hiplayer;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.control.AttachStateListener;
import app.player.control.PopupDismissTask;
import app.player.control.PopupHolder;
import app.player.control.PopupShowTask;
import app.player.ui.NamedUri;
import app.theme.ThemeUtils;

import java.util.List;

public class PlaylistLoader implements Runnable {

    public final EA activity;
    public final boolean fromPicker;
    public final Uri uri;

    public PlaylistLoader(EA activity, boolean fromPicker, Uri uri) {
        this.activity = activity;
        this.fromPicker = fromPicker;
        this.uri = uri;
    }

    @Override
    public void run() {
        List<NamedUri> uriList = null;
        // A fresh pick must show the new folder, so the service's old list is reused only when
        // fromPicker is false.
        if(PlayService.instance != null && !fromPicker) {
            uriList = PlayService.instance.playlist;
            if(uriList != null) {
                int size = uriList.size();
                new Thread(new ListRefreshTask(this, size)).start();
            }
        }
        if(uriList == null) {
            PopupHolder popupHolder = new PopupHolder();
            RecyclerView listRecyclerView = this.activity.playlistView;
            if(listRecyclerView != null) {
                Rect rect = new Rect();
                listRecyclerView.getGlobalVisibleRect(rect);
                // The spinner is a square one eighth of the list width, placed at 7/16 of the
                // visible width and height. For a 1080 by 1600 list at top 200, that is 135 px at
                // x 472, y 900, roughly centred across.
                int popupSize = listRecyclerView.getWidth() / 8;
                int popupX = rect.left + rect.width() * 7 / 16;
                int popupY = rect.top + rect.height() * 7 / 16;
                if(popupHolder.popup == null) {
                    Context context = listRecyclerView.getContext();
                    ProgressBar progressBar = new ProgressBar(context);
                    progressBar.addOnAttachStateChangeListener(new AttachStateListener(popupHolder));
                    popupHolder.popup = new PopupWindow(progressBar, popupSize, popupSize);
                    popupHolder.popup.setTouchable(false);
                }
                if(!popupHolder.popup.isShowing()) {
                    listRecyclerView.post(new PopupShowTask(popupHolder, listRecyclerView, popupX, popupY));
                }
            }
            Context ctx = this.activity.getApplicationContext();
            // The scan blocks this thread; once it returns, the popup is dismissed by a post
            // whether or not anything was found.
            uriList = ThemeUtils.listDocumentItems(ctx, this.uri);
            if(popupHolder.popup != null) {
                popupHolder.popup.getContentView().post(new PopupDismissTask(popupHolder));
            }
            if(uriList == null) {
                // On a null scan the service playlist is left as it was, and no adapter is
                // attached.
                this.activity.runOnUiThread(new FolderAccessTipRunnable(this));
            }
            else {
                PlayService service = PlayService.instance;
                if(service != null) {
                    String key = ThemeUtils.getFileName(uri.toString());
                    PlayService.stop();
                    service.playlist = uriList;
                    // The folder's file name keys its saved track index and position, each read
                    // from the key plus a fixed suffix.
                    service.saveKey = key;
                    int currentProgress = 0;
                    // With no key, the index and URI keep their values from before this load.
                    if (key != null) {
                        service.currentIndex = S.readInt(service.saveKey + "31421");
                        // A saved index outside the new list resets to no track, so nothing is
                        // prepared.
                        if (service.currentIndex >= 0 && service.currentIndex < service.playlist.size()) {
                            service.currentUri = service.playlist.get(service.currentIndex).uri;
                            currentProgress = S.readInt(service.saveKey + "31420");
                        } else {
                            service.currentIndex = -1;
                            service.currentUri = null;
                        }
                    }

                    // The saved track is prepared and moved to its saved position but not started.
                    // An exception here is only logged, and the list still shows.
                    if (service.mediaPlayer != null && service.currentUri != null) {
                        try {
                            service.mediaPlayer.setDataSource(service.getApplicationContext(), service.currentUri);
                            service.mediaPlayer.prepare();
                            if (currentProgress > 0) {
                                service.mediaPlayer.seekTo(currentProgress);
                            }
                            service.updateNotification(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // A null or empty list attaches nothing, leaving the list cleared by loadPlaylist. The
        // float button slides back in every case.
        if(uriList != null && uriList.size() > 0) {
            Context ctx = this.activity.getApplicationContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
            EA.PlaylistAdapter adapter = new EA.PlaylistAdapter(this.activity, uriList);
            this.activity.playlistView.post(new PlaylistAttachRunnable(this, layoutManager, adapter));
        }

        this.activity.playlistView.post(new FloatButtonSlideBack(this));
    }
}
