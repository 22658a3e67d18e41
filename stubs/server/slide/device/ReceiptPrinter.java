// Stand-in for the Bluetooth receipt printer: a bonded device on Robolectric's Bluetooth adapter whose socket keeps the bytes it is sent.
package slide.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.UUID;

public class ReceiptPrinter extends PipedOutputStream {

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /** Turns Bluetooth on with this printer as its one bonded device. */
    public static ReceiptPrinter pair(String name, String address) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        ReceiptPrinter printer = new ReceiptPrinter();
        // Robolectric hands every RFCOMM connection the same socket.
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).setOutputStream(printer);
        return printer;
    }

    @Override
    public synchronized void write(int b) {
        received.write(b);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        received.write(b, off, len);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    /** What the printer has been sent. */
    public synchronized byte[] bytes() {
        return received.toByteArray();
    }
}
