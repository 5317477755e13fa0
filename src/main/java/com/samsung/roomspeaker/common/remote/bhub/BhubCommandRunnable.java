/*
 * Sends one encoded command to a hub over a new TCP connection. When a response handler is set, it
 * then reads a reply: an 8-byte header, then a body whose length the handler decodes from that
 * header, with the body passed to handlePayload. The socket and its streams are closed on every
 * exit path.
 */
package com.samsung.roomspeaker.common.remote.bhub;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.bhub.request.BhubEncodable;
import com.samsung.roomspeaker.common.remote.bhub.response.BhubResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class BhubCommandRunnable implements Runnable {
	private static final String TAG = "BhubCommandRunnable";
	/**
	 * Read timeout of 10 s. A read that waits longer throws, and the run ends through the catch
	 * block.
	 */
	private static final int TIMEOUT_MS = 10000;
	private final String host;
	private final int port;
	private final BhubEncodable command;
	/**
	 * Optional and set before execution. While it is null the run only sends and never reads a
	 * reply.
	 */
	private BhubResponseHandler responseHandler;
	
	public BhubCommandRunnable( String host, int port, BhubEncodable command) {
		this.host = host;
		this.port = port;
		this.command = command;
	}
	
	public void setResponseHandler( BhubResponseHandler responseHandler ) {
	    this.responseHandler = responseHandler;
	}
	
	@Override
	public void run() {
		Socket socket = null;
		InputStream in = null;
		OutputStream out = null;
		
		try {
			socket = new Socket( this.host, this.port );
			socket.setSoTimeout( TIMEOUT_MS );
			out = socket.getOutputStream();
			// toBytes is called once for this log and again for the write.
			Logger.verbose(TAG, "request to bhub = "+ Arrays.toString( this.command.toBytes() ) );
			out.write(this.command.toBytes());
			out.flush();

			if(responseHandler != null) {
			    in = socket.getInputStream();
			     // 8 bytes
		        final byte[] receivedHeader = new byte[8];
		        // If the stream ends before all 8 header bytes arrive, the run stops here, and the
		        // finally block still closes the connection.
		        if(readFully( in, receivedHeader ) == -1) {
		            Logger.error(TAG, "response from bhub: can't read header!" );
		            return;
		        }
		        Logger.verbose(TAG, "received header: " + Arrays.toString( receivedHeader ) );
		        final int length = responseHandler.parseHeader( receivedHeader );
		        // Zero or negative means no body. For example, a header that decodes to 0 ends the
		        // run without calling handlePayload.
		        if(length <= 0) {
		            // no body
		            return;
		        }
		        final byte[] receivedMessage = new byte[length];
		        if(readFully( in, receivedMessage ) == -1) {
                    Logger.error(TAG, "response from bhub: can't read body!" );
		            return;
		        }
		        Logger.verbose(TAG, "received message: " + Arrays.toString( receivedMessage ) );
		        responseHandler.handlePayload( receivedMessage );
			}

		} catch (Exception e) {
			// Any failure, including a refused connection or a read timeout, is logged and also
			// sets the current thread's interrupt flag.
			Logger.error(TAG, "can't interact with BHub", e);
			Thread.currentThread().interrupt();
		} finally {
            // Each close has its own try, so one failed close does not skip the others.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Logger.error(TAG, "can't close out", e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.error(TAG, "can't close in", e);
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Logger.error(TAG, "can't close socket", e);
                }
            }
		}
		// Reached after normal completion or a caught exception. The early returns inside the try
		// block leave the handler set.
		responseHandler = null;
	}

	/**
	 * Loops because a single read may return fewer bytes than asked for. For example, an 8-byte
	 * header arriving as 3 then 5 bytes moves offset 0, 3, 8 and returns 8. Returns -1 if the
	 * stream ends first.
	 */
	private static int readFully( InputStream in, byte[] buffer ) throws IOException {
		int offset = 0;
		while (offset < buffer.length) {
			final int count = in.read( buffer, offset, buffer.length - offset );
			if (count == -1) {
				return -1;
			}
			offset += count;
		}
		return offset;
	}


}
