package com.baidu.blink.msg.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to RemoteSessionService and keeps its RemoteSession, through which the client asks
 * whether the network process is logged in and its socket is on.
 */
public class RemoteSessionAIDL extends AbstractRemoteTask {

    private RemoteSession remoteSession;

    public RemoteSessionAIDL(Context context) {
        super(context);
    }

    @Override
    public ServiceConnection getConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                remoteSession = RemoteSession.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                remoteSession = null;
            }
        };
    }

    /**
     * Null until the service is bound.
     */
    public RemoteSession getRemoteSession() {
        return remoteSession;
    }
}
