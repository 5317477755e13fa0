/*
 * Opens an insecure RFCOMM connection to a Bluetooth device using the serial port profile UUID,
 * and is meant to run on a worker thread through run. Results travel back through SocketHandler,
 * which posts messages to the looper of the thread that built the ConnectThread, so
 * ConnectCallback methods run there: onConnected with the socket, onError with a BluetoothError,
 * and onClosed after close. If the UUID-based connect fails, run falls back to a channel-based
 * socket created by reflection before giving up. The callback is held weakly, so the caller must
 * keep its own reference or results are silently dropped.
 */
package com.samsung.roomspeaker.common.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.log.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.UUID;

public class ConnectThread implements Runnable {

	/**
	 * Standard Serial Port Profile UUID, the service record looked up for the first connection
	 * attempt.
	 */
	public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	private final SocketHandler handler;
	private final BluetoothDevice device;
	private BluetoothSocket socket = null;
	/**
	 * Written by the connecting thread and read by close on another thread, hence volatile; close
	 * does nothing unless it is true.
	 */
	private volatile boolean connected;

	public ConnectThread(BluetoothDevice device, ConnectCallback callback) {
		// Handler's no-argument constructor binds to the current thread's Looper and throws if
		// there is none, so this class must be constructed on a looper thread such as the main
		// thread.
		handler = new SocketHandler(callback);
		this.device = device;
		BluetoothSocket socket = null;
		try {
			socket = device
					.createInsecureRfcommSocketToServiceRecord(UUID
							.fromString(SPP_UUID));
		} catch (IOException e) {
			final BluetoothError error = new BluetoothError(
					BluetoothError.ErrorType.CONFIGURE_SOCKET_ERROR,
					e.getMessage(), this.device.getName());
			Logger.error("BTTest", error.getType().name(), e);
			// On failure socket stays null. The error is delivered asynchronously, and a later run
			// then ends in the NullPointerException branch.
			handler.sendError(error);
		}
		this.socket = socket;
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public void run() {
		try {
			Logger.info("BTTest", "connect to socket : " + this.device.getAddress());
			// Blocking call that returns only once connected, or throws IOException.
			socket.connect();
			connected = true;
			Logger.debug("BTTest", ConnectMessages.connectedMessage(device));
		} catch (IOException e) {
			final BluetoothError error = new BluetoothError(
					BluetoothError.ErrorType.CONNECT_SOCKET_ERROR,
					e.getMessage(), device.getName());
			Logger.error("BTTest", ConnectMessages.connectFailedMessage(device), e);
			try {
				Logger.info("BTTest", "try to connect with new api");
				try {
					socket.close();
				} catch (IOException closeError) {
					Logger.error("BTTest",
							BluetoothError.ErrorType.CLOSE_SOCKET_ERROR.name(), closeError);
				}
				// Fall back to the hidden channel-based RFCOMM socket via reflection
				Method insecureConnect= device.getClass().getMethod("createInsecureRfcommSocket", int.class);
				socket = (BluetoothSocket) insecureConnect.invoke(device,Integer.valueOf(1));
				socket.connect();
				connected = true;
			} catch (Exception fallbackException) {
				try {
					// socket here may be the first socket or the reflected one, depending on where
					// the fallback failed.
					socket.close();
				} catch (IOException e2) {
					Logger.error("BTTest",
							BluetoothError.ErrorType.CLOSE_SOCKET_ERROR.name(), e2);
				}
				final BluetoothError fallbackError = new BluetoothError(
						BluetoothError.ErrorType.CONNECT_SOCKET_ERROR,
						fallbackException.getMessage(), device.getName());
				Logger.error("BTTest", ConnectMessages.connectFailedMessage(device), fallbackException);
				this.handler.sendError(fallbackError);

				// Returning skips the connected-socket message, so this attempt yields onError and
				// no onConnected.
				return;
			}
		} catch (NullPointerException e) {
			Logger.error("BTTest", ConnectMessages.connectFailedMessage(device), e);

		}
		// An interrupted thread does not report the socket, so a cancelled attempt never reaches
		// onConnected; the open socket is then left for close.
		if (!Thread.currentThread().isInterrupted()) {
			Logger.info("BTTest", "send message connected socket");
			handler.sendSocket(socket);
		}
	}

	public void close() {
		Logger.info("BTTest", "close() : " + this.device.getAddress());
		try {
			if (socket != null && connected) {
				socket.close();
				Logger.debug("BTTest",
						ConnectMessages.SOCKET_CLOSED_MESSAGE);
				this.handler.sendClosed();
				connected = false;
			}
		} catch (IOException e) {
			final BluetoothError error = new BluetoothError(
					BluetoothError.ErrorType.CLOSE_SOCKET_ERROR,
					e.getMessage(), device.getName());
			Logger.error("BTTest", error.getType().name(), e);
			this.handler.sendError(error);
		}
	}

	private static class ConnectMessages {

		public static final String FAILED_FORMAT = "can't connect to a %s";
		public static final String CONNECTED_FORMAT = "connected to a %s";
		private static final String SOCKET_CLOSED_MESSAGE = "bluetooth socket is closed";

		public static String connectFailedMessage(BluetoothDevice device) {
			return Logger.formatMessage(FAILED_FORMAT,
					Logger.describeBluetoothDevice(device));
		}

		static String connectedMessage(BluetoothDevice device) {
			return Logger.formatMessage(CONNECTED_FORMAT,
					Logger.describeBluetoothDevice(device));
		}
	}


	private static class SocketHandler extends Handler {
		private static final int MSG_SOCKET = 451001;
		private static final int MSG_CLOSE = 451002;
		private static final int MSG_ERROR = 451003;
		/**
		 * Held weakly so a pending message does not keep the callback's owner alive; if the
		 * callback has been collected, the handle methods drop the event.
		 */
		private final WeakReference<ConnectCallback> callbackRef;

		SocketHandler(ConnectCallback callback) {
			callbackRef = new WeakReference<ConnectCallback>(callback);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SOCKET:
					BluetoothSocket socket = (BluetoothSocket) msg.obj;
					if (socket != null) {
						handleSocket(socket);
					}
					break;
				case MSG_CLOSE:
					handleClosed();
					break;
				case MSG_ERROR:
					handleError((BluetoothError) msg.obj);
					break;
				default:
					Logger.warn("BTTest", "Unknown msg: " + msg);
			}
		}

		public void sendSocket(BluetoothSocket socket) {
			final Message message = obtainMessage(MSG_SOCKET);
			message.obj = socket;
			message.sendToTarget();
		}

		public void sendClosed() {
			obtainMessage(MSG_CLOSE).sendToTarget();
		}

		public void sendError(BluetoothError error) {
			final Message message = obtainMessage(MSG_ERROR);
			message.obj = error;
			message.sendToTarget();
		}

		private void handleSocket(BluetoothSocket socket) {
			final ConnectCallback callback = callbackRef.get();
			if (callback != null) {
				callback.onConnected(socket);
			}
		}

		private void handleClosed() {
			final ConnectCallback callback = callbackRef.get();
			if (callback != null) {
				callback.onClosed();
			}
		}

		private void handleError(BluetoothError error) {
			final ConnectCallback callback = callbackRef.get();
			if (callback != null) {
				callback.onError(error);
			}
		}
	}

	public interface ConnectCallback {
		void onConnected(BluetoothSocket socket);

		void onClosed();

		void onError(BluetoothError error);
	}
}
