/*
 * Application entry. The native library hp-lib loads when the class is first loaded, before
 * onCreate. onCreate then calls C.i with the app context and registers a BluetoothWatcher
 * receiver.
 */
package me.pelmevex.hiplayer;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

import app.player.control.BluetoothWatcher;
import me.pelmevex.utils.C;

public class P extends Application {

    static {
        System.loadLibrary("hp-lib");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        C.i(getApplicationContext());

        /* register BluetoothWatcher */
        BluetoothWatcher watcher = new BluetoothWatcher(getApplicationContext()) {};
        watcher.receiver = watcher.new ConnectionReceiver();
        IntentFilter filter = new IntentFilter();
        // ACL_DISCONNECTED is broadcast when a Bluetooth device's link drops, for example when
        // headphones are switched off.
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        watcher.context.registerReceiver(watcher.receiver, filter);
    }
}
