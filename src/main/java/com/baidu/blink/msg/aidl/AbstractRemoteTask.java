/*
 * Binds a subclass-supplied ServiceConnection to RemoteSessionService and later releases every
 * binding it recorded. bindToRemote asks getConnection for the connection, binds with auto-create
 * and records it through a soft reference. unBind walks the recorded list and then empties it.
 */
package com.baidu.blink.msg.aidl;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.baidu.blink.services.RemoteSessionService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public abstract class AbstractRemoteTask implements IRemotable {
    private ArrayList<SoftReference<ServiceConnection>> serviceList = new ArrayList<>();
    private ServiceConnection mConntection;
    private Context mContext;

    public AbstractRemoteTask(Context con) {
        mContext = con;
    }

    @Override
    public void bindToRemote() {
        // Fetched anew on each call, so every call binds and records one more connection.
        mConntection = getConnection();
        if (mConntection == null) {
            throw new RuntimeException("ServiceConnection is not created!");
        }
        Intent service = new Intent(mContext, RemoteSessionService.class);
        mContext.bindService(service, mConntection, Context.BIND_AUTO_CREATE);
        serviceList.add(new SoftReference<>(mConntection));
    }

    @Override
    public void unBind() {
        for (int i = 0; i < serviceList.size(); i++) {
            SoftReference<ServiceConnection> softReference = serviceList.get(i);
            // Entries whose referent has already been cleared are skipped and are not unbound.
            if (softReference != null && softReference.get() != null) {
                mContext.unbindService(softReference.get());
            }
        }
        serviceList.clear();
    }

    public abstract ServiceConnection getConnection();

}
