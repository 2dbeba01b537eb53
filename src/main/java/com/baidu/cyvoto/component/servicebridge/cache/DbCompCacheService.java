/*
 * Answers cache action calls against a SQLite-backed DatabaseCache. The anonymous action decodes
 * the byte payload with ObjectParser, runs execute to map the action code onto one cache method,
 * and encodes the returned object back to bytes. Codes that take several arguments expect an
 * Object[] in the order MemoryCompCacheService sends them. Void operations and unknown codes pass
 * null to the encoder.
 */
package com.baidu.cyvoto.component.servicebridge.cache;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.service.DatabaseCache;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.tuan.core.util.Log;

public class DbCompCacheService extends DatabaseCache {

    /**
     * The first dispatch parameter receives whatever the caller puts there, such as the token from
     * callLocalWithToken. This handler ignores it and works only from actionCode and param.
     */
    private AbstractActionService cacheAction = new AbstractActionService(this, "cache") {
        @Override
        public byte[] dispatch(String serviceName, int actionCode, byte[] param) {
            Object args = ObjectParser.bytesToObject(param);
            Object out = DbCompCacheService.this.execute(actionCode, args);
            Log.d("MajorCompCacheService", " call actionCode " + actionCode + " param " + args + " out " + out);
            return ObjectParser.objectToBytes(out);
        }
    };

    public DbCompCacheService(SQLiteDatabase db, String tableName) {
        super(db, tableName);
    }

    // Action codes match the ones sent by MemoryCompCacheService.
    private Object execute(int actionCode, Object args) {
        // Left null for codes 3, 8, 11, 12 and 14, for unknown codes, and whenever an array was
        // expected but a different argument arrived.
        Object out = null;
        switch (actionCode) {
            case 1:
                if (Object[].class.isInstance(args)) {
                    Object[] datas = (Object[]) args;
                    // Elements are cast by position, [0] to the key and [1] to the Component; a
                    // different element type throws ClassCastException out of dispatch.
                    out = getTimestamp((String) datas[0], (Component) datas[1]);
                }
                break;
            case 2:
                if (Object[].class.isInstance(args)) {
                    Object[] datas = (Object[]) args;
                    out = get((String) datas[0], (Component) datas[1]);
                }
                break;
            case 3:
                if (Object[].class.isInstance(args)) {
                    Object[] datas = (Object[]) args;
                    remove((String) datas[0], (Component) datas[1]);
                }
                break;
            case 4:
                if (Object[].class.isInstance(args)) {
                    Object[] datas = (Object[]) args;
                    // Code 4 serves two callers, told apart by length. insertBytes sends (key,
                    // component, timestamp, buffer, maxCount), five elements, and putBytes sends
                    // (key, component, data, timestamp), four, so any length other than 5 takes
                    // the putBytes branch.
                    if (datas.length == 5) {
                        out = insertBytes((String) datas[0], (Component) datas[1],
                                (Long) datas[2], (byte[]) datas[3], (Long) datas[4]);
                    } else {
                        out = putBytes((String) datas[0], (Component) datas[1],
                                (byte[]) datas[2], (Long) datas[3]);
                    }
                }
                break;
            case 5:
                out = count();
                break;
            case 6:
                if (Object[].class.isInstance(args)) {
                    Object[] datas = (Object[]) args;
                    // Same length split as code 4: five elements mean put with a timestamp and
                    // maxCount, and anything else means putObject, with the object placed before
                    // the timestamp.
                    if (datas.length == 5) {
                        out = put((String) datas[0], (Component) datas[1],
                                (Long) datas[2], datas[3], (Long) datas[4]);
                    } else {
                        out = putObject((String) datas[0], (Component) datas[1],
                                datas[2], (Long) datas[3]);
                    }
                }
                break;
            case 7:
                if (Object[].class.isInstance(args)) {
                    Object[] datas = (Object[]) args;
                    out = touch((String) datas[0], (Component) datas[1], (Long) datas[2]);
                }
                break;
            case 8:
                break;
            case 9:
                // Codes 9 to 11 take a single boxed value rather than an array, matching
                // invokeObject on the sending side.
                out = trimToCount((Integer) args);
                break;
            case 10:
                out = trimToTime((Long) args);
                break;
            case 11:
                trimToSize((Long) args);
                break;
            case 12:
                // An array carries (limitCount, limitSize); any other argument, such as the empty
                // array that trim() sends, falls back to trim().
                if (Object[].class.isInstance(args) && ((Object[]) args).length == 2) {
                    Object[] datas = (Object[]) args;
                    trimToLimits((Integer) datas[0], (Integer) datas[1]);
                } else {
                    trim();
                }
                break;
            case 13:
                out = size();
                break;
            case 14:
                clear();
                break;
        }
        return out;
    }

    public ActionService getCacheAction() {
        return cacheAction;
    }

}
