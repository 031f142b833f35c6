package app.player.ui;

import me.pelmevex.hiplayer.EA;

public class RangeRefreshTask implements Runnable {
    public final int firstPosition;

    public final int secondPosition;

    public final PlayerCallback holder;

    public RangeRefreshTask(PlayerCallback playerCallback, int firstPosition, int secondPosition) {
        this.holder = playerCallback;
        this.firstPosition = firstPosition;
        this.secondPosition = secondPosition;
    }

    @Override
    public void run() {
        // Refreshes both positions in order, even when they are equal. Nothing happens while the
        // list has no adapter.
        EA.PlaylistAdapter adapter = (EA.PlaylistAdapter) this.holder.activity.playlistView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(this.firstPosition);
            adapter.notifyItemChanged(this.secondPosition);
        }
    }
}
