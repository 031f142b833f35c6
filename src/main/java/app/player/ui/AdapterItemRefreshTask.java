/*
 * Runnable that starts the floating play button's rotation through the activity's rotateIcon, then
 * redraws one playlist row at the given position through the adapter. The row refresh is skipped
 * while the playlist has no adapter.
 */
package app.player.ui;

import me.pelmevex.hiplayer.EA;
import me.pelmevex.hiplayer.R;

public class AdapterItemRefreshTask implements Runnable {
    public final PlayerCallback holder;
    public final int position;

    public AdapterItemRefreshTask(PlayerCallback playerCallback, int position) {
        this.holder = playerCallback;
        this.position = position;
    }

    @Override
    public void run() {
        this.holder.activity.rotateIcon(this.holder.activity.findViewById(R.id.float_play_btn));
        EA.PlaylistAdapter adapter = (EA.PlaylistAdapter) this.holder.activity.playlistView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(this.position);
        }
    }
}
