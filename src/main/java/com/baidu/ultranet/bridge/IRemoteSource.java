package com.baidu.ultranet.bridge;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteSource extends IInterface {
    Bundle read(byte[] byteArray, int dstOffset, int byteCount) throws RemoteException;
}
