package com.samsung.roomspeaker.common.remote.bhub.response;

import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.bhub.BhubCodec;
import com.samsung.roomspeaker.common.remote.bhub.BhubHeader;
import com.samsung.roomspeaker.common.remote.bhub.BhubMessageType;
import com.samsung.roomspeaker.common.remote.bhub.BhubResult;
import com.samsung.roomspeaker.common.remote.setup.wifi.WifiBand;

/**
 * Base class to process bhub responses which describe wireless band.
 */
public abstract class BhubWirelessBandHandler implements BhubResponseHandler
{
	// logging
	public static final String TAG = "WirelessBandResponseHandler";
	// callbacks are delivered through this handler
	private Handler handler = new MessageHandler();
	// instance fields
	private BhubHeader header;

	/**
	 * Stores the header for handlePayload and returns the payload length. A non-OK result instead
	 * posts a failure message and returns 0.
	 */
	@Override
	public final int parseHeader(byte[] data)
	{
		int result = 0;
		this.header = BhubCodec.parseHeader(data);
		Logger.verbose(TAG, "Parsed header: " + header);
		if (header.getResult() != BhubResult.OK)
		{
			// send failure
			handler.sendMessage(WirelessBandMessages.failureMessage());
			Logger.error(TAG, "Result is ng!");
		}
		else
		{
			result = header.getMessageLength();
		}
		return result;
	}

	@Override
	public final void handlePayload(byte[] data)
	{
		// Relies on the header stored by the preceding parseHeader call.
		BhubMessageType messageType = header.getMessageType();
		// A band response needs at least one payload byte because the next branch reads data[0],
		// so a null or empty payload is reported as a failure. Any message type other than the two
		// band types also ends in onFailure.
		if ((messageType == BhubMessageType.GET_WBAND_INFO || messageType == BhubMessageType.SET_WBAND_INFO) && (data == null || data.length == 0))
		{
			// empty payload
			handler.sendMessage(WirelessBandMessages.failureMessage());
			Logger.error(TAG, "Empty payload for message type: " + messageType);
		}
		else if (messageType == BhubMessageType.GET_WBAND_INFO || messageType == BhubMessageType.SET_WBAND_INFO)
		{
			// Only the first payload byte is read.
			WifiBand band = WifiBand.fromCode(data[0]);
			Message message = WirelessBandMessages.bandMessage(band);
			handler.sendMessage(message);
		}
		else
		{
			// unexpected message type
			handler.sendMessage(WirelessBandMessages.failureMessage());
			Logger.error(TAG, "Wrong message type: " + header.getMessageType());
		}
	}

	/**
	 * Called if the response reports a failure or has an unexpected message type.
	 */
	public abstract void onFailure();

	/**
	 * Called if a new wireless band described in response.
	 */
	public abstract void onBandReceived(WifiBand band);

	/**
	 * The field initializer creates it with the no-argument Handler constructor, so it binds to
	 * the Looper of the thread that constructs the subclass. onFailure and onBandReceived run
	 * later on that thread, not inside parseHeader or handlePayload.
	 */
	private class MessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Messages with any other what code are ignored.
			switch (msg.what)
			{
				case WirelessBandMessages.MSG_FAILURE:
					onFailure();
					break;
				case WirelessBandMessages.MSG_BAND_RECEIVED:
					WifiBand band = WirelessBandMessages.extractBand(msg);
					onBandReceived(band);
					break;
			}
		}
	}

	/**
	 * Builds and reads the Messages passed to MessageHandler. Message.obtain takes them from
	 * Android's shared pool, and the band travels in obj.
	 */
	private static class WirelessBandMessages
	{
		/**
		 * These what codes only need to differ from each other.
		 */
		private static final int MSG_FAILURE = 31;
		private static final int MSG_BAND_RECEIVED = 37;

		static Message failureMessage()
		{
			Message message = Message.obtain();
			message.what = MSG_FAILURE;
			return message;
		}

		static Message bandMessage(WifiBand band)
		{
			Message message = Message.obtain();
			message.what = MSG_BAND_RECEIVED;
			setBand(message, band);
			return message;
		}

		static WifiBand extractBand(Message message)
		{
			return (WifiBand) message.obj;
		}

		private static void setBand(Message message, WifiBand band)
		{
			message.obj = band;
		}
	}
}
