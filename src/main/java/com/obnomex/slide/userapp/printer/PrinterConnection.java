/*
 * Manages one Bluetooth serial connection to a receipt printer and reports its course to a
 * PrinterCallback. connect() starts a worker thread that opens the socket, then publishes socket
 * and stream under this object's lock; write() and disconnect() use that stream on the caller's
 * thread. isConnected() is true exactly while output is set, and a second connect while connecting
 * or connected throws.
 */
package com.obnomex.slide.userapp.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The connection to the Bluetooth receipt printer: an RFCOMM socket over the serial port profile,
 * opened off the main thread; the callback hears of it on the main thread.
 */
public class PrinterConnection {

    public interface PrinterCallback {
        void onConnecting();

        void onConnected();

        void onError(String message);

        void onFailed();

        void onDisconnected();
    }

    /**
     * Standard Serial Port Profile UUID; the socket is opened to the printer's service record
     * under it.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final PrinterCallback callback;
    /**
     * Bound to the main looper so the worker thread's results reach the callback on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothSocket socket;
    private OutputStream output;
    private boolean connecting;

    public PrinterConnection(PrinterCallback callback) {
        this.callback = callback;
    }

    public synchronized boolean isConnected() {
        return output != null;
    }

    /**
     * onConnecting runs synchronously on the caller's thread before the worker starts; the outcome
     * comes later through onConnected, or through onError followed by onFailed.
     */
    public synchronized void connect(final BluetoothDevice device) throws P25ConnectionException {
        if (connecting) {
            throw new P25ConnectionException("Connection in progress");
        }
        if (isConnected()) {
            throw new P25ConnectionException("Already connected");
        }
        connecting = true;
        callback.onConnecting();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket newSocket = null;
                try {
                    newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Blocks until connected or failed, which is why this runs off the main
                    // thread.
                    newSocket.connect();
                    synchronized (PrinterConnection.this) {
                        socket = newSocket;
                        output = newSocket.getOutputStream();
                        connecting = false;
                    }
                    post(new Runnable() {
                        public void run() {
                            callback.onConnected();
                        }
                    });
                } catch (final Exception e) {
                    // Closes a half-opened socket; newSocket is still null if creating it threw.
                    close(newSocket);
                    synchronized (PrinterConnection.this) {
                        connecting = false;
                    }
                    post(new Runnable() {
                        public void run() {
                            // String.valueOf turns a null message into the text "null" instead of
                            // passing null.
                            callback.onError(String.valueOf(e.getMessage()));
                            callback.onFailed();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Notifies onDisconnected on the caller's thread, even when nothing was connected.
     */
    public synchronized void disconnect() {
        close(socket);
        socket = null;
        output = null;
        callback.onDisconnected();
    }

    public synchronized void write(byte[] bytes) throws P25ConnectionException {
        if (output == null) {
            throw new P25ConnectionException("Not connected");
        }
        try {
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            // A failed write drops the connection first, so isConnected() is false and
            // onDisconnected has fired before the exception reaches the caller.
            disconnect();
            throw new P25ConnectionException(e.getMessage());
        }
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    private static void close(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
