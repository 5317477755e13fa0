package standin.setup;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;

/**
 * The phone's side of the Bluetooth serial link under Robolectric: its Bluetooth socket, whose
 * connect reaches the stand-in setup speaker ({@link SetupSpeaker}) with the remote device's
 * address, or fails as a connect to an absent device does. Named by tests in
 * {@code @Config(shadows = ...)}.
 */
@Implements(BluetoothSocket.class)
public class ShadowSppSocket extends ShadowBluetoothSocket {
    @RealObject
    private BluetoothSocket socket;

    @Implementation
    @Override
    protected void connect() throws IOException {
        SetupSpeaker speaker = SetupSpeaker.at(socket.getRemoteDevice().getAddress());
        if (speaker == null) {
            throw new IOException("no device in reach");
        }
        super.connect();
        speaker.serveSpp(getOutputStreamSink(), getInputStreamFeeder());
    }
}
