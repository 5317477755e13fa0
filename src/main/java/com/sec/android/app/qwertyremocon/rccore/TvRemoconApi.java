/*
 * Wraps a native remote-control and speaker-connection core by declaring its native entry points
 * and providing static Java callbacks for event delivery and encryption. The RSA callbacks read a
 * public-key modulus from a received buffer, make a random 16-byte AES key, store it in static
 * state and return or send it RSA-encrypted. The AES callbacks later cipher with that stored key,
 * so the matching key-setting callback must run first. Event callbacks map an integer to a
 * TvRemoconEventListener.RCEventID and forward it to a listener held by the shared instance from
 * getinstance().
 */
package com.sec.android.app.qwertyremocon.rccore;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.log.Logger;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TvRemoconApi {
    public static final int TV_STATUS_DTV = 0;
    public static final int TV_STATUS_APP = 1;

    /**
     * Per-slot AES keys, 32 rows of 16 bytes each. The type argument of the Roomspeaker callbacks
     * and roomspeakerType in makeAES128key index the rows. Rows are overwritten in place, and the
     * array also serves as the lock that keeps makeAES128key's writes apart from
     * OnRoomspeakerEncryptCallback's reads.
     */
    private static final byte[][] AES128RoomspeakerKeys = new byte[32][16];
    private static final String LOG_TAG = "TvRemoconApi";

    /**
     * Set by OnHTTPRSACallback. It is null until then, which makes OnHTTPEncryptCallback return
     * -1.
     */
    private static byte[] AES128HTTPKey;
    /**
     * Set by OnRSACallback and used in both directions by OnEncryptCallback and OnDecryptCallback.
     */
    private static byte[] AES128Key;

    /**
     * Tally of instances: the constructor increments it and finalize decrements it.
     */
    private static int countObjects;
    /**
     * The first constructed object, or one made lazily by getinstance(); the static callbacks
     * reach listeners only through it.
     */
    private static TvRemoconApi m_gTvRemocon;

    private TvRemoconEventListener m_CBEvtListener;
    private UpnpDiscoveryListener mUpnpDiscoveryListener;

    private static final String ENCRYPT_ECB_MODE = "AES/ECB/PKCS7Padding";
    private static final String ENCRYPT_CBC_MODE = "AES/CBC/PKCS7Padding";

    /**
     * Selects the AES mode in OnRoomspeakerEncryptCallback: LEGACY uses ECB and SECURITY uses CBC
     * with getInitVector(). Any other value leaves no cipher, and the call returns 0.
     */
    interface CONNECTION_TYPE {
        int CONNECTION_LEGACY = 0;
        int CONNECTION_SECURITY = 1;
    }
	
	/**
	 * Only the first instance becomes m_gTvRemocon. Later instances are counted but not shared, so
	 * listeners set on them are not seen by the static callbacks.
	 */
	public TvRemoconApi() {
        countObjects++;
        if (m_gTvRemocon == null)
            m_gTvRemocon = this;
	}
    protected native static String getUUID();
    protected native static boolean setUUID(String uid);

    /**
     * Returns the identifier from the native getUUID. If that call is unavailable
     * (UnsatisfiedLinkError) or yields null or empty, it returns a new random UUID string, which
     * is also passed to setUUID; a failure of that call is only printed.
     */
    public static String GetUUID() {
        String result = null;
        try {
            result = getUUID();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(result)) {
            result = UUID.randomUUID().toString();
            try {
                setUUID(result);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * nid must be a valid RCEventID ordinal, e.g. 0 maps to the first constant; a larger value
     * throws ArrayIndexOutOfBoundsException here, uncaught. The event is dropped when the shared
     * instance has no listener.
     */
    public static void OnCommandResultCallback(int nid, int index, int size, String detail, byte[] add) {
        TvRemoconEventListener.RCEventID eid = TvRemoconEventListener.RCEventID.values()[nid];
        TvRemoconEventListener listener = getinstance().getcallbackHdr();

        if (listener != null)
            listener.onCommandResultCallback(eid, index, size, detail, add);
    }

    /**
     * Decrypts the whole in array (datalen is only logged) with AES128Key in ECB mode, copies the
     * result to the start of out and returns its length. Any failure returns 0. That includes a
     * null AES128Key before OnRSACallback, since doCipherByECB then yields null and cipher.length
     * throws, and an out too small for the result.
     */
    public static int OnDecryptCallback(byte[] in, int datalen, byte[] out) {


        Logger.debug("AES", "OnDecryptCallback " + in.length + " " + datalen);



        byte[] cipher = null;
        try {
            cipher = doCipherByECB(in, Cipher.DECRYPT_MODE, AES128Key);
            Logger.debug("AES","Cipher length " +cipher.length);
            System.arraycopy(cipher, 0, out, 0, cipher.length);

            return cipher.length;
        } catch (Exception e) {
			Logger.debug("AES", "AES error" + e.getLocalizedMessage());
        }

        return 0;
    }

    /**
     * Same ordinal rule as OnCommandResultCallback, but forwards the TVINFO to the UPnP discovery
     * listener.
     */
    public static void OnDeviceDiscoveryCallback(int nid, TVINFO tvinfo) {
        TvRemoconEventListener.RCEventID eid = TvRemoconEventListener.RCEventID.values()[nid];
        UpnpDiscoveryListener listener = getinstance().getUpnpDiscoveryListener();

        if (listener != null)
            listener.onDeviceDiscoveryCallback(eid, tvinfo);
    }

    /**
     * Encrypts in with AES128Key in ECB mode with PKCS7 padding, so output rounds up to the next
     * 16-byte block: 20 input bytes give 32, and exactly 16 also give 32 because a full padding
     * block is added. The result goes to the front of out, and its length is returned, or 0 on
     * failure.
     */
    public static int OnEncryptCallback(byte[] in, int datalen, byte[] out) {

        Logger.debug("AES", "OnEncryptCallback " + in.length + " " + datalen);
        byte[] cipher = null;

        try {
            cipher = doCipherByECB(in, Cipher.ENCRYPT_MODE, AES128Key);
            Logger.debug("AES", "Cipher length " + out.length);

            System.arraycopy(cipher, 0, out, 0, cipher.length);

            return cipher.length;
        } catch (Exception e) {
            Logger.debug("AES", "AES error" + e.getLocalizedMessage());
            Logger.debug("AES", "OnDecryptCallback " + out.length + " " + out.length);
        }

        return 0;
    }

    /**
     * Works like OnEncryptCallback but with AES128HTTPKey; -1 marks "no key set yet" as distinct
     * from 0 for a cipher failure.
     */
    public static int OnHTTPEncryptCallback(byte[] in, int datalen, byte[] out) {

        Logger.debug("AES", "OnEncryptCallback " + in.length + " " + datalen);
        byte[] cipher = null;

        if (AES128HTTPKey == null) {
            return -1;
        }

        try {
            cipher = doCipherByECB(in, Cipher.ENCRYPT_MODE, AES128HTTPKey);
            Logger.debug("AES", "Cipher length " + out.length);

            System.arraycopy(cipher, 0, out, 0, cipher.length);

            return cipher.length;
        } catch (Exception e) {
            Logger.debug("AES", "AES error" + e.getLocalizedMessage());
        }

        return 0;


    }

    /**
     * Key exchange for the HTTP channel: reads the RSA modulus from in, makes a fresh
     * AES128HTTPKey, RSA-encrypts it and passes it to SendHTTPAES128Key. Returns the ciphertext
     * length, or 0 on any exception. The field is replaced as soon as the new array is assigned,
     * before the later steps run.
     */
    public static int OnHTTPRSACallback(byte[] in, int datalen) {
        KeyFactory factory = null;
        Cipher rsa_cipher = null;
        Logger.debug("", "" + in.length + " " + datalen);
        try {
            rsa_cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            // The modulus comes from 129 bytes at offset 6, so in needs at least 135 bytes.
            // BigInteger reads them as big-endian two's complement, so a leading zero byte keeps a
            // 1024-bit modulus positive.
            byte publicKey_n_bytes[] = new byte[129];

            System.arraycopy(in, 6, publicKey_n_bytes, 0, 129);
            BigInteger modules_n = new BigInteger(publicKey_n_bytes);
            BigInteger exponent_e = new BigInteger("3", 10);
            factory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec key = new RSAPublicKeySpec(modules_n, exponent_e);
            PublicKey publicKey = factory.generatePublic(key);

            rsa_cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // Builds the AES key from a random UUID: each 64-bit half becomes a BigInteger, and 8
            // bytes of its big-endian byte array are copied in, the high half first.
            UUID uuid = UUID.randomUUID();
            long high = uuid.getMostSignificantBits();
            long low = uuid.getLeastSignificantBits();

            BigInteger high2 = new BigInteger(Long.toString(high));
            BigInteger low2 = new BigInteger(Long.toString(low));

            byte[] highbytes = high2.toByteArray();
            byte[] lowbytes = low2.toByteArray();

            AES128HTTPKey = new byte[16];

            System.arraycopy(highbytes, 0, AES128HTTPKey, 0, 8);
            System.arraycopy(lowbytes, 0, AES128HTTPKey, 8, 8);





            // PKCS#1 v1.5 output is as long as the modulus, e.g. 128 bytes for a 1024-bit modulus,
            // and that length is what gets sent and returned.
            byte[] cipheredUID = rsa_cipher.doFinal(AES128HTTPKey);

            Logger.debug("", "Cipher UID length" + cipheredUID.length);
            SendHTTPAES128Key(cipheredUID, cipheredUID.length);

            return cipheredUID.length;


        } catch (Exception e) {
            Logger.debug("", "RSA public key" + e.getLocalizedMessage());
        }

        return 0;
    }

    /**
     * Same exchange as OnHTTPRSACallback, but it sets AES128Key and copies the RSA ciphertext into
     * out instead of sending it through native code.
     */
    public static int OnRSACallback(byte[] in, int datalen, byte[] out) {
        KeyFactory factory = null;
        Cipher rsa_cipher = null;
        Logger.debug("RSA", "OnRSACallback " + in.length + " " + datalen);
        try {
            rsa_cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            byte publicKey_n_bytes[] = new byte[129];

            System.arraycopy(in, 6, publicKey_n_bytes, 0, 129);
            BigInteger modules_n = new BigInteger(publicKey_n_bytes);
            BigInteger exponent_e = new BigInteger("3", 10);
            factory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec key = new RSAPublicKeySpec(modules_n, exponent_e);
            PublicKey publicKey = factory.generatePublic(key);

            rsa_cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            UUID uuid = UUID.randomUUID();
            long high = uuid.getMostSignificantBits();
            long low = uuid.getLeastSignificantBits();

            BigInteger high2 = new BigInteger(Long.toString(high));
            BigInteger low2 = new BigInteger(Long.toString(low));

            byte[] highbytes = high2.toByteArray();
            byte[] lowbytes = low2.toByteArray();

            AES128Key = new byte[16];

            System.arraycopy(highbytes, 0, AES128Key, 0, 8);
            System.arraycopy(lowbytes, 0, AES128Key, 8, 8);
            Logger.debug("RSA"," UID bytes = "+AES128Key.length);




            byte[] cipheredUID = rsa_cipher.doFinal(AES128Key);

            Logger.debug("RSA", "Cipher UID length" + cipheredUID.length);
            System.arraycopy(cipheredUID, 0, out, 0, cipheredUID.length);

            return cipheredUID.length;


        } catch (Exception e) {
            Logger.debug("RSA", "RSA public key" + e.getLocalizedMessage());
        }

        return 0;
    }

    /**
     * Encrypts in for one speaker slot: type picks the key row and connectionType picks the mode.
     * An index outside 0..31, an unknown connectionType or a cipher failure each ends in the catch
     * and returns 0.
     */
    public static int OnRoomspeakerEncryptCallback(int type, byte[] in, int datalen, byte[] out, int connectionType) {
        Logger.debug("AES", "OnRoomspeakerEncryptCallback " + in.length + " " + datalen + " Connection Type : " +
                (connectionType == CONNECTION_TYPE.CONNECTION_LEGACY ? "CONNECTION_LEGACY" : "CONNECTION_SECURITY"));
        byte[] cipher = null;

        try {
            // Holding the array lock while ciphering keeps makeAES128key from rewriting this row
            // during the operation.
            synchronized (AES128RoomspeakerKeys) {
                if (connectionType == CONNECTION_TYPE.CONNECTION_LEGACY) {
                    cipher = doCipherByECB(in, Cipher.ENCRYPT_MODE, AES128RoomspeakerKeys[type]);

                } else if (connectionType == CONNECTION_TYPE.CONNECTION_SECURITY){
                    cipher = doCipherByCBC(in, Cipher.ENCRYPT_MODE, AES128RoomspeakerKeys[type]);
                }
            }

            Logger.debug("AES", "Cipher length " + out.length);
            System.arraycopy(cipher, 0, out, 0, cipher.length);

            return cipher.length;
        } catch (Exception e) {
            Logger.debug("AES", "AES error" + e.getLocalizedMessage());
        }

        return 0;
    }

    /**
     * Key exchange for one speaker slot: writes the 16 random bytes straight into
     * AES128RoomspeakerKeys[type], sends the RSA-encrypted key with SendRoomSpeakerAES128Key and
     * returns its length, or 0 on any exception.
     */
    public static int OnRoomspeakerRSACallback(int type, byte[] in, int datalen) {
        KeyFactory factory = null;
        Cipher rsa_cipher = null;
        Logger.debug("", "" + in.length + " " + datalen);
        try {
            rsa_cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            byte publicKey_n_bytes[] = new byte[129];

            System.arraycopy(in, 6, publicKey_n_bytes, 0, 129);
            BigInteger modules_n = new BigInteger(publicKey_n_bytes);
            BigInteger exponent_e = new BigInteger("3", 10);
            factory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec key = new RSAPublicKeySpec(modules_n, exponent_e);
            PublicKey publicKey = factory.generatePublic(key);

            rsa_cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            UUID uuid = UUID.randomUUID();
            long high = uuid.getMostSignificantBits();
            long low = uuid.getLeastSignificantBits();

            BigInteger high2 = new BigInteger(Long.toString(high));
            BigInteger low2 = new BigInteger(Long.toString(low));

            byte[] highbytes = high2.toByteArray();
            byte[] lowbytes = low2.toByteArray();

            System.arraycopy(highbytes, 0, AES128RoomspeakerKeys[type], 0, 8);
            System.arraycopy(lowbytes, 0, AES128RoomspeakerKeys[type], 8, 8);

            byte[] cipheredUID = rsa_cipher.doFinal(AES128RoomspeakerKeys[type]);

            Logger.debug("", "Cipher UID length" + cipheredUID.length);
            SendRoomSpeakerAES128Key(type, cipheredUID, cipheredUID.length);

            return cipheredUID.length;


        } catch (Exception e) {
            Logger.debug("", "RSA public key" + e.getLocalizedMessage());
        }

        return 0;
    }

    public static native int ConnectDevice(String host, String deviceUuid, String model, String deviceVersion, int port);
    public static native int ConnectRoomSpeakerDevice(int type, String host);
    public static native int ConnectSecurityRoomSpeakerDevice(int type, String uid, String host, int port);
    public static native int ConnectInteractiveDevice();
    public static native boolean IsConnect();
    public static native boolean IsInteractiveConnect();
    public static native boolean IsRoomSpeakerConnect(int index);
    public static native int CloseConnection();
    public static native int CloseInteractiveConnection();
    public static native int CloseRoomSpeakerConnection(int type);
    public static native float GetCoreLibVersion();
    public static native int Create(String serverip, String skey, String secretkey);
    public static native int Destroy();
    public static native TVINFO GetServerInfo();
    public static native TVINFO GetSavedServerInfo();
    public static native TVINFO[] GetServerInfoArray();
    public static native void SendRoomSpeakerAES128Key(int type, byte[] ciphereduid, int encyptLen);
    public static native void SendHTTPAES128Key(byte[] ciphereduid, int encyptLen);
    public static native int SecurityConnectRoomSpeakerAES128Key(int deviceId, String uid, byte[] ciphereduid, int encyptLen, int connectionType);
    public static native int RefreshDiscovery();
    public static native int SendData(int keyCode);
    public static native int SendData(String command);
    public static native int SendKeyInputEnd();
    public static native void SendTouchPress(short x, short y);
    public static native void SendTouchEventPress(int p0, int p1, int p2, int p3, int p4, int p5);
    public static native void SendTouchRelease(short x, short y);
    public static native void SendTouchEventRelease(int p0, int p1, int p2, int p3, int p4, int p5);
    public static native void SendTouchEventMove(int p0, int p1, int p2, int p3, int p4, int p5);
    public static native void SendTouchEventKeyPress(int p0, int p1, int p2, int p3, int p4, int p5);
    public static native void SendTouchEventKeyRelease(int p0, int p1, int p2, int p3, int p4, int p5);
    public static native void SendTouchMove(short x, short y, short duration_sec, short duration_msec);
    public static native void SendTouchFlick(short direction, short length, short dx, short dy, short duration_sec, short duration_msec);
    public static native int OnPowerSuspendModeChange(boolean suspend);
    public static native void SendStretch(short p0, short p1, short p2, short p3);
    public static native void SendPinch(short p0, short p1, short p2, short p3);
    public static native int SendRemocon(REMOCONCODE ircode, int nRcuIndex, boolean p2);
    public static native void SendRemoconString(String mkey);

    /**
     * Appends the GetUUID() value as a user_identifier parameter, e.g. "a=1" is sent as
     * "a=1&user_identifier=" followed by the UUID. The int from SendInteractiveAction is
     * discarded.
     */
    public static void SendMultiControlCommand(String json) {
        SendInteractiveAction(json + "&user_identifier=" + GetUUID());
    }

    public static native int SendInteractiveAction(String mkey);
    public static native int RequestDeviceStatus();
    public static native int GetDeviceStatus();
    public static native void SetAreaInfo(String areaInfo);
    public static native void RequestInteractiveImage(String imagePath);
    public static native void SendMultiTouchMove(int mouseX, int mouseY, int clientX, int clientY);
    public static native void SendMultiTouchBegin(int mouseX, int mouseY, int clientX, int clientY);
    public static native void SendMultiTouchEnd(int mouseX, int mouseY, int clientX, int clientY);
    public static native void SendAccelerometer(float gravX, float gravy, float gravZ);
    public static native int SendRoomSpeakerAction(int deviceId, String uid, String model, String version, String command);

    public static native int SendSpeakerAction(String ip, String p_Action, String service, String argument);
	

    /**
     * Convenience overload that passes false as the third argument.
     */
    public static int SendRemocon(REMOCONCODE ircode, int nRcuIndex) {
        return SendRemocon(ircode, nRcuIndex, false);
    }

    public static native void RequestBluetoothMAC(String p0);


    /**
     * Runs AES in CBC mode with the IV from getInitVector(). On any exception it prints the stack
     * trace and returns null instead of throwing, so callers must handle null.
     */
    private static byte[] doCipherByCBC(byte[] input, int mode, byte[] pbeKey){
        try {
            Cipher cipher = Cipher.getInstance(ENCRYPT_CBC_MODE);
            SecretKeySpec skey = new SecretKeySpec(pbeKey, ENCRYPT_CBC_MODE);
            AlgorithmParameterSpec params = getInitVector();

            cipher.init(mode, skey, params);

            return cipher.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * ECB counterpart with no IV, with the same null-on-failure contract.
     */
    private static byte[] doCipherByECB(byte[] input, int mode, byte[] pbeKey){
        try {
            Cipher cipher = Cipher.getInstance(ENCRYPT_ECB_MODE);
            SecretKeySpec skey = new SecretKeySpec(pbeKey, ENCRYPT_ECB_MODE);
            cipher.init(mode, skey);
            return cipher.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each call builds a new IvParameterSpec, and it is the only IV source for doCipherByCBC.
     */
    private static AlgorithmParameterSpec getInitVector() {
        return new IvParameterSpec(new byte[] { });
    }
	
    /**
     * Returns the shared instance and constructs one on first use; the constructor also registers
     * the first object it creates.
     */
    public static TvRemoconApi getinstance() {
		if (m_gTvRemocon == null) 
			m_gTvRemocon = new TvRemoconApi();
		
		return m_gTvRemocon;
	}




    /**
     * Produces an RSA-encrypted fresh AES key for slot roomspeakerType and returns the ciphertext
     * instead of sending it, or null on any exception. type picks the public exponent: 3 when it
     * is 0, otherwise 65537. Being static synchronized, calls run one at a time on the class lock.
     */
    public static synchronized byte[] makeAES128key(int roomspeakerType, int type) {

        Logger.debug("TiggerTest2", "" + type);
        char[] in = {};
        if (type == 0) {
            String key = "";

             in= key.toCharArray();
        } else {
            String key = "";

            in= key.toCharArray();
        }
        byte[] inInChar = null;

        KeyFactory factory = null;
        Cipher rsa_cipher = null;
        inInChar = new byte[in.length];

        // Narrows each char to its low 8 bits, which keeps values up to 255 unchanged.
        for (int i = 0; i < inInChar.length; ++i) {
            inInChar[i] = (byte) in[i];
        }

        try {
            rsa_cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            byte publicKey_n_bytes[] = new byte[129];

            // Same layout as in the callbacks: the modulus is read from 129 bytes at offset 6.
            System.arraycopy(inInChar, 6, publicKey_n_bytes, 0, 129);
            BigInteger modules_n = new BigInteger(publicKey_n_bytes);

            BigInteger exponent_e;

            if (type == 0) {
                exponent_e = new BigInteger("3", 10);
            } else {
                exponent_e = new BigInteger("65537", 10);
            }

            factory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec key = new RSAPublicKeySpec(modules_n, exponent_e);
            PublicKey publicKey = factory.generatePublic(key);

            rsa_cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            UUID uuid = UUID.randomUUID();
            long high = uuid.getMostSignificantBits();
            long low = uuid.getLeastSignificantBits();

            BigInteger high2 = new BigInteger(Long.toString(high));
            BigInteger low2 = new BigInteger(Long.toString(low));

            byte[] highbytes = high2.toByteArray();
            byte[] lowbytes = low2.toByteArray();

            // The slot is written and encrypted under the array lock, so an
            // OnRoomspeakerEncryptCallback on the same slot sees this write either not at all or
            // complete.
            synchronized (AES128RoomspeakerKeys) {
                System.arraycopy(highbytes, 0, AES128RoomspeakerKeys[roomspeakerType], 0, 8);
                System.arraycopy(lowbytes, 0, AES128RoomspeakerKeys[roomspeakerType], 8, 8);
                byte[] cipheredUID = rsa_cipher.doFinal(AES128RoomspeakerKeys[roomspeakerType]);

                Logger.debug("TiggerTest2", "");

                return cipheredUID;
            }
        } catch (Exception e) {
            Logger.debug("TiggerTest2", "make key error, RSA public key : " + e.getLocalizedMessage());
        }
        return null;
    }

	
	/**
	 * Undoes the constructor's increment of countObjects.
	 */
	@Override
	protected void finalize() throws Throwable {
		countObjects--;
		super.finalize();
	}
	
	public TvRemoconEventListener getcallbackHdr() {
		return m_CBEvtListener;
	}
	
	/**
	 * Only a listener set on the shared instance from getinstance() receives
	 * OnCommandResultCallback events.
	 */
	public void setcallbackHdr(TvRemoconEventListener clistener) {
		m_CBEvtListener = clistener;
	}

    public UpnpDiscoveryListener getUpnpDiscoveryListener() {
        return mUpnpDiscoveryListener;
    }

    /**
     * Receives OnDeviceDiscoveryCallback events only when set on the shared instance.
     */
    public void setUpnpDiscoveryListener(UpnpDiscoveryListener listener) {
        mUpnpDiscoveryListener = listener;
    }
}
