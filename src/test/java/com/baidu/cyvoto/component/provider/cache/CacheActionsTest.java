/*
 * Runs the cache providers against the component cache inside a Robolectric runtime. The first
 * test goes through the bridge-facing Action classes with env 2.2. The second works on
 * DbCompCacheService directly over an in-memory database and calls the ActionService it exposes,
 * using numeric codes and ObjectParser-serialized arguments. Results of asynchronous actions come
 * back through a callback into a blocking queue, and the run helper takes one result from that
 * queue per call.
 */
package com.baidu.cyvoto.component.provider.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.common.EnvType;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.cache.DbCompCacheService;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The cache actions a component page calls through the bridge: setItem, getItem (2.2: a missing
 * key is an error) and removeItem, kept per component in the cache database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheActionsTest {

    /**
     * With a capacity of four, add throws IllegalStateException if five results are ever waiting
     * at once.
     */
    private final BlockingQueue<ActionResult> results = new ArrayBlockingQueue<ActionResult>(4);

    private ActionResult run(Action action, String args, Component comp) throws Exception {
        action.doAction(null, new JSONObject(args), new Action.ResultCallback() {
            @Override
            public void onResult(ActionResult result) {
                results.add(result);
            }
        }, comp, "2.2");
        // poll returns null if no result arrives within ten seconds, so a provider that never
        // calls back shows up as a NullPointerException at the caller's getErrno.
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void writeReadRemove() throws Exception {
        // The environment and the service manager are both set up against the Robolectric
        // application before any provider is created.
        EnvInfo.init(RuntimeEnvironment.getApplication(), EnvType.ONLINE, "test");
        ServiceManager2.init(RuntimeEnvironment.getApplication());
        Component demo = new Component("demo", "", "", 0, "1.0", "", 0, 0, 0);

        assertEquals(0L, run(new CacheWriteProvider(), "{\"k\":\"city\",\"v\":\"北京\"}", demo).getErrno());
        ActionResult read = run(new CacheReadBaseProvider(), "{\"k\":\"city\"}", demo);
        assertEquals(0L, read.getErrno());
        assertTrue(String.valueOf(read.getData()).contains("北京"));

        // A write that carries k but no v fails with errno 60011.
        assertEquals(60011L, run(new CacheWriteProvider(), "{\"k\":\"city\"}", demo).getErrno());
        assertEquals(0L, run(new CacheRemoveProvider(), "{\"k\":\"city\"}", demo).getErrno());
        // Once the key is removed, the read must fail rather than succeed with empty data.
        assertTrue(run(new CacheReadBaseProvider(), "{\"k\":\"city\"}", demo).getErrno() != 0L);
    }

    /**
     * The main process answers another process's cache calls: trimToTime (10) drops the entries
     * older than its time and counts them, trim (12, no values) trims.
     */
    @Test
    public void anotherProcessTrimsTheCacheByTime() throws Exception {
        // create(null) opens an in-memory database, so the compcache table starts empty for this
        // test.
        DbCompCacheService cache = new DbCompCacheService(SQLiteDatabase.create(null), "compcache");
        Component demo = new Component("demo", "", "", 0, "1.0", "", 0, 0, 0);
        // The last argument is the entry's timestamp; 100 and 300 lie on either side of the cut at
        // 200.
        cache.putBytes("old", demo, new byte[] {1}, 100L);
        cache.putBytes("new", demo, new byte[] {2}, 300L);
        ActionService owner = cache.getCacheAction();
        // The argument and the reply both pass through ObjectParser's byte form, as a call from
        // another process would. Trimming to 200 removes only the entry stamped 100, so the count
        // is 1.
        assertEquals(1, ObjectParser.bytesToObject(owner.dispatch(null, 10, ObjectParser.objectToBytes(200L))));
        // After the trim, getTimestamp reports -1 for the dropped key.
        assertEquals(-1L, cache.getTimestamp("old", demo));
        assertEquals(300L, cache.getTimestamp("new", demo));
        owner.dispatch(null, 12, ObjectParser.objectToBytes(new Object[0]));
        // One entry is left after the plain trim.
        assertEquals(1, cache.count());
    }
}
