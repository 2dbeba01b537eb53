/*
 * Opens process-shared preferences and registers a fake component-process receiver with the main
 * process's DataBridge service. It then commits two keys in one edit and waits for the commit
 * payload to be delivered to that receiver. The captured bytes are replayed into a separate
 * MultiProcessSharedPreferences through its data hooker under the commit property, and that copy
 * must then hold both values. The receiver is removed in finally, so it does not stay registered
 * after the test.
 */
package com.baidu.cyvoto.component.servicebridge.shared;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.baidu.cyvoto.component.servicebridge.MajorService;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.data.IAsyncDataProvider;
import com.baidu.cyvoto.component.servicebridge.data.IAsyncDataReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preferences that the app's processes share: what one commits reaches the others. */
@RunWith(RobolectricTestRunner.class)
public class MultiProcessSharedPreferencesTest {

    /** An editor's puts of two keys, committed at once, both reach the other process's copy. */
    @Test
    public void aCommitOfTwoKeysReachesTheOtherProcessWhole() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = SharedPreferenceManager.openPreferences(app, "shared_test", 0);
        // A one-slot holder, written by the receiver callback and polled by the waiting loop.
        final byte[][] sent = new byte[1][];
        // a component process, as the main process sees it
        IAsyncDataReceiver otherProcess = new IAsyncDataReceiver.Stub() {
            @Override
            public void setValue(String tag, byte[] newValue) {
            }

            @Override
            public void setProprtyValue(String tag, String property, byte[] newValue) {
                // Only property updates are captured; plain setValue calls are ignored.
                sent[0] = newValue;
            }

            @Override
            public String getProcessName() {
                // The :comp suffix gives this receiver a process name different from the app's
                // main one.
                return app.getPackageName() + ":comp";
            }
        };
        IAsyncDataProvider main = (IAsyncDataProvider) ((MajorService<?>) ServiceBridge.getInstance()
                .getService("DataBridge")).asBinder();
        main.addAsyncDataReceiver(otherProcess);
        try {
            prefs.edit().putString("city", "上海").putInt("count", 2).commit();
            // Up to 100 rounds, each a 20 ms sleep plus idling the main looper, so about two
            // seconds. If nothing arrives, sent[0] stays null.
            for (int i = 0; i < 100 && sent[0] == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the other process's copy of the file takes what the commit sent
            MultiProcessSharedPreferences other = new MultiProcessSharedPreferences(app, "shared_test_other", 0);
            other.getAsyncDataHooker().setProperty("commit", sent[0]);
            assertEquals("上海", other.getString("city", null));
            assertEquals(2, other.getInt("count", 0));
        } finally {
            main.removeAsyncDataReceiver(otherProcess);
        }
    }
}
