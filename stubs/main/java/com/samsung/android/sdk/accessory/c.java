package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the accessory SDK's service agent (c is the name the app extends). The accessory
 * framework that would deliver a watch's connection request is not here: requestServiceConnection
 * delivers one. Authentication hands the agent the peer's certificate key; accepting opens one
 * socket of the agent's socket class, linked to the peer.
 */
public abstract class c extends Service {
    private final Class<? extends f> socketClass;

    protected c(String name, Context context, Class<? extends f> socketClass) {
        attachBaseContext(context);
        this.socketClass = socketClass;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A watch asks to connect, as the accessory framework would report it. */
    public void requestServiceConnection(SAPeerAgent peer) {
        onServiceConnectionRequested(peer);
    }

    protected void onFindPeerAgentsResponse(SAPeerAgent[] peers, int result) {
    }

    protected void onServiceConnectionRequested(SAPeerAgent peer) {
        acceptServiceConnectionRequest(peer);
    }

    protected void onServiceConnectionResponse(SAPeerAgent peer, f socket, int result) {
    }

    protected void onAuthenticationResponse(SAPeerAgent peer, d token, int result) {
    }

    protected void onError(SAPeerAgent peer, String errorMessage, int errorCode) {
    }

    protected void authenticatePeerAgent(SAPeerAgent peer) {
        onAuthenticationResponse(peer, new d(peer.key), 0);
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peer) {
        try {
            f socket = socketClass.newInstance();
            socket.peer = peer;
            peer.socket = socket;
            onServiceConnectionResponse(peer, socket, 0);
        } catch (ReflectiveOperationException e) {
            onError(peer, e.toString(), 1);
        }
    }
}
