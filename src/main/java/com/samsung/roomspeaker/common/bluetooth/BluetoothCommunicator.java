/*
 * Wraps a connected BluetoothSocket: run() reads the socket's input on whatever thread calls it,
 * and write() sends bytes on the caller's thread. Input, output, close and error events are posted
 * through CommunicatorHandler, so the CommunicatorListener receives them on the handler's looper
 * thread. The handler holds the listener weakly, so events are dropped once the listener has been
 * collected. Streams are obtained in the constructor; if that fails, an error is posted and run()
 * returns at once. close() interrupts the reader thread, closes the socket and posts onClosed.
 */
package com.samsung.roomspeaker.common.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class BluetoothCommunicator implements Runnable {

    /**
     * Formats byte arrays with Arrays.toString for debug logging only.
     */
    private static class LogMessages {
        public static final String INPUT_LOG_FORMAT = "new input data from device: %s";
        public static final String OUTPUT_LOG_FORMAT = "new output data to device: %s";
        private static final String CLOSED_MESSAGE = "bluetooth socket is closed";

        public static String formatInput(byte[] data) {
            return Logger.formatMessage(INPUT_LOG_FORMAT, new Object[]{Arrays.toString(data)});
        }

        public static String formatOutput(byte[] data) {
            return Logger.formatMessage(OUTPUT_LOG_FORMAT, new Object[]{Arrays.toString(data)});
        }
    }

    private static class CommunicatorHandler extends Handler {

        /**
         * These codes select the listener method in handleMessage; any other value is logged as
         * unknown.
         */
        private static final int MSG_INPUT_DATA = 467001;
        private static final int MSG_OUTPUT_DATA = 467002;
        private static final int MSG_CLOSE = 467009;
        private static final int MSG_ERROR = 467010;

        /**
         * Held weakly, so a listener dropped elsewhere is not kept alive by queued messages, and
         * its events are discarded.
         */
        private final WeakReference<CommunicatorListener> listener;

        CommunicatorHandler(CommunicatorListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message message) {
            // Input and output messages carrying null data are dropped rather than dispatched.
            switch (message.what) {
                case MSG_INPUT_DATA:
                    final byte[] data = (byte[]) message.obj;
                    if (data != null) {
                        dispatchInput(data);
                    }
                    break;

                case MSG_OUTPUT_DATA:
                    final byte[] outputData = (byte[]) message.obj;
                    if (outputData != null) {
                        dispatchOutput(outputData);
                    }
                    break;

                case MSG_CLOSE:
                    dispatchClose();
                    break;

                case MSG_ERROR:
                    dispatchError((BluetoothError) message.obj);
                    break;

                default:
                    Logger.warn(TAG, "Unknown msg: " + message);
            }
        }

        /**
         * The send methods may be called from any thread; the listener call happens later, on the
         * handler's looper.
         */
        public void sendInput(byte[] data) {
            Message message = obtainMessage(MSG_INPUT_DATA);
            message.obj = data;
            message.sendToTarget();
        }

        public void sendOutput(byte[] data) {
            Message message = obtainMessage(MSG_OUTPUT_DATA);
            message.obj = data;
            message.sendToTarget();
        }

        public void sendError(BluetoothError error) {
            Message message = obtainMessage(MSG_ERROR);
            message.obj = error;
            message.sendToTarget();
        }

        public void sendClose() {
            obtainMessage(MSG_CLOSE).sendToTarget();
        }

        private void dispatchInput(byte[] data) {
            CommunicatorListener listener = this.listener.get();
            if (listener != null) {
                listener.onInput(data);
            }
        }

        private void dispatchOutput(byte[] data) {
            CommunicatorListener listener = this.listener.get();
            if (listener != null) {
                listener.onOutput(data);
            }
        }

        private void dispatchClose() {
            CommunicatorListener listener = this.listener.get();
            if (listener != null) {
                listener.onClosed();
            }
        }

        private void dispatchError(BluetoothError error) {
            CommunicatorListener listener = this.listener.get();
            if (listener != null) {
                listener.onError(error);
            }
        }
    }

    public interface CommunicatorListener {

        void onInput(byte[] data);

        void onOutput(byte[] data);

        void onClosed();

        void onError(BluetoothError error);
    }

    private static final String TAG = "BTTest";

    private final BluetoothSocket socket;
    private final BluetoothDevice remoteDevice;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    private final CommunicatorHandler handler;

    private volatile Thread readerThread;

    /**
     * The handler is created first so that a stream setup failure can already be posted. It binds
     * to the constructing thread's looper. If getInputStream throws, both streams stay null; if
     * only getOutputStream throws, only the output stream is null.
     */
    public BluetoothCommunicator(BluetoothSocket socket, CommunicatorListener listener) {
        Logger.debug(TAG, "BluetoothCommunicator create");
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        handler = new CommunicatorHandler(listener);
        this.socket = socket;
        remoteDevice = this.socket.getRemoteDevice();

        try {
            tmpIn = this.socket.getInputStream();
            tmpOut = this.socket.getOutputStream();
        } catch (IOException e) {
            BluetoothError error = new BluetoothError(BluetoothError.ErrorType.CONFIGURE_STEAMS_ERROR, e.getMessage(),
                    remoteDevice.getName());
            Logger.error(TAG, error.getType().name(), e);
            handler.sendError(error);
        }

        inputStream = tmpIn;
        outputStream = tmpOut;
    }

    /**
     * read blocks until data, end of stream or error arrives. readerThread records the running
     * thread so that close() can interrupt it.
     */
    @Override
    public void run() {
        // Each read delivers at most 128 bytes; a longer message arrives split across several
        // onInput calls.
        byte[] buffer = new byte[128];
        int bytes;
        if (inputStream == null) {
            return;
        }
        readerThread = Thread.currentThread();

        while (true) {
            try {
                bytes = inputStream.read(buffer);
                // If the thread was interrupted while read blocked, the loop exits without
                // delivering the bytes just read.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                // A negative count means end of stream; turning it into an IOException sends it
                // down the same error path as a failed read.
                if (bytes < 0) {
                    throw new IOException("end of stream");
                }
                // Example: read returns 5, so a 5-byte copy is posted. The copy is needed because
                // the buffer is reused by the next read while the message may still be queued.
                final byte[] inputData = Arrays.copyOf(buffer, bytes);
                Logger.debug(TAG, LogMessages.formatInput(buffer));
                handler.sendInput(inputData);
            } catch (IOException e) {
                // A read error or the end of the stream ends the loop. It is reported only while
                // the socket is still open, as a local close (close() or ConnectThread.close())
                // also ends the read.
                BluetoothError error = new BluetoothError(BluetoothError.ErrorType.RECEIVE_DATA_ERROR, e.getMessage(),
                        remoteDevice.getName());
                Logger.error(TAG, error.getType().name(), e);
                if (socket.isConnected()) {
                    handler.sendError(error);
                }
                break;
            }
        }
    }

    /**
     * Write to the connected OutStream.
     *
     * @param buffer The bytes to write
     */
    public void write(byte[] buffer) {
        // Runs on the caller's thread and posts onOutput only after write and flush succeed. If
        // the output stream was never obtained, the NullPointerException is caught and nothing is
        // posted.
        try {
            outputStream.write(buffer);
            outputStream.flush();

            Logger.debug(TAG, LogMessages.formatOutput(buffer));
            handler.sendOutput(buffer);
        } catch (IOException e) {
            BluetoothError error = new BluetoothError(BluetoothError.ErrorType.SEND_DATA_ERROR, e.getMessage(),
                    remoteDevice.getName());
            Logger.error(TAG, error.getType().name(), e);
            handler.sendError(error);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Close the socket
     */
    public void close() {
        // onClosed is posted only when socket.close succeeds; a failed close posts a
        // CLOSE_SOCKET_ERROR instead.
        Logger.debug(TAG, "BluetoothCommunicator close");
        try {
            // This sets the interrupt flag of the reader thread, if it has started. The reader is
            // unblocked by the socket closing.
            Thread reader = readerThread;
            if (reader != null && !reader.isInterrupted()) {
                reader.interrupt();
            }
            socket.close();
            Logger.debug(TAG, LogMessages.CLOSED_MESSAGE);
            handler.sendClose();
        } catch (IOException e) {
            BluetoothError error = new BluetoothError(BluetoothError.ErrorType.CLOSE_SOCKET_ERROR, e.getMessage(),
                    remoteDevice.getName());
            Logger.error(TAG, error.getType().name(), e);
            handler.sendError(error);
        }
    }
}
