package app.player.control;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.pelmevex.hiplayer.PlayService;

/**
 * Holds a context and receiver for subclasses; nothing here creates or registers the receiver.
 */
public abstract class BluetoothWatcher {
  public Context context;
  public ConnectionReceiver receiver;

  public BluetoothWatcher(Context context) { this.context = context; }

  /**
   * Receives bluetooth connection events and pauses playback when a device disconnects.
   */
  public class ConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context cx, Intent intent) {
      final String action = intent.getAction();
      if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
        // Nothing to do when a device connects
      }
      else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
        // Any ACL disconnect pauses playback, whatever kind of device dropped the link.
        PlayService.pause();
      }
    }
  }
}
