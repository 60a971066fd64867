package com.ralnevex.voicelib.hardware;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralnevex.voice.sdk.VoiceSdk;

/**
 * Pairing with a Bluetooth device by its name. Needs the Bluetooth permissions.
 */
public class HBluetooth {

    /**
     * True when a paired device already has this name, or when a search was started: the first
     * device found with the name is then asked to pair and the search stops. False when Bluetooth
     * is missing or off, or the search cannot start.
     */
    public static boolean requestPair(final String remoteName) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (remoteName.equals(device.getName())) {
                    return true;
                }
            }
            final Context context = VoiceSdk.getContext();
            if (context == null) {
                return false;
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device == null || !remoteName.equals(device.getName())) {
                            return;
                        }
                        adapter.cancelDiscovery();
                        device.createBond();
                    }
                    // Found the device, or the search ended without it.
                    context.unregisterReceiver(this);
                }
            };
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(receiver, filter);
            if (!adapter.startDiscovery()) {
                context.unregisterReceiver(receiver);
                return false;
            }
            return true;
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }
}
