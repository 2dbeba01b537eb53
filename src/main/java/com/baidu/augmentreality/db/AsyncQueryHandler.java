/*
 * Each start method packs its arguments into a WorkerArgs and posts it to the worker Handler, with
 * the event kind in arg1 and the caller's token in what. The worker runs the matching ARDBManager
 * call, stores the result in that same WorkerArgs and posts it back to this handler. This
 * handler's handleMessage then dispatches on arg1 to the empty on...Complete hooks, which
 * subclasses override. All instances share one worker thread, so operations from every handler run
 * one at a time, in posting order.
 */
package com.baidu.augmentreality.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the AR database's delete, insert, query and update on a worker thread and reports each result
 * on the thread that created the handler (the on...Complete methods), with the caller's token and
 * cookie. The work is done by the ARDBManager it was made for.
 */
public class AsyncQueryHandler extends Handler {
    private static final int EVENT_QUERY = 1;
    private static final int EVENT_INSERT = 2;
    private static final int EVENT_UPDATE = 3;
    private static final int EVENT_DELETE = 4;

    /**
     * Static, and created lazily by the first instance. Nothing here quits the thread, so it
     * serves every later instance.
     */
    private static Looper sWorkerLooper;

    /** One operation: what it works on, and afterwards its result. */
    public static final class WorkerArgs {
        public Uri uri;
        public Handler handler;
        public String[] projection;
        public String selection;
        public String[] selectionArgs;
        public String orderBy;
        public Object result;
        public Object cookie;
        public ContentValues values;
    }

    private final ARDBManager mDBManager;
    private final Handler mWorker;

    /**
     * The implicit super() binds this handler to the constructing thread's Looper. It must
     * therefore be built on a thread that has one, such as the main thread, and completions arrive
     * on that thread.
     */
    public AsyncQueryHandler(ARDBManager dbManager) {
        mDBManager = dbManager;
        // The class lock stops two handlers built at once on different threads from each starting
        // a worker thread.
        synchronized (AsyncQueryHandler.class) {
            if (sWorkerLooper == null) {
                HandlerThread thread = new HandlerThread("ARDBAsyncWorker");
                thread.start();
                sWorkerLooper = thread.getLooper();
            }
        }
        mWorker = new Handler(sWorkerLooper) {
            @Override
            public void handleMessage(Message msg) {
                WorkerArgs args = (WorkerArgs) msg.obj;
                try {
                    switch (msg.arg1) {
                        case EVENT_QUERY:
                            Cursor cursor = mDBManager.query(args.uri, args.projection, args.selection,
                                    args.selectionArgs, args.orderBy);
                            if (cursor != null) {
                                // For a SQLite cursor, calling getCount makes the query run now,
                                // on the worker, instead of on first access from the receiving
                                // thread.
                                cursor.getCount();
                            }
                            args.result = cursor;
                            break;
                        case EVENT_INSERT:
                            args.result = mDBManager.insert(args.uri, args.values);
                            break;
                        case EVENT_UPDATE:
                            args.result = mDBManager.update(args.uri, args.values, args.selection, args.selectionArgs);
                            break;
                        default:
                            args.result = mDBManager.delete(args.uri, args.selection, args.selectionArgs);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the result falls back to null for query and insert, and to 0
                    // otherwise. This lets the Integer casts in handleMessage unbox without a
                    // NullPointerException.
                    args.result = msg.arg1 == EVENT_QUERY || msg.arg1 == EVENT_INSERT ? null : 0;
                }
                // The reply carries the token in what, the event in arg1 and the same WorkerArgs,
                // so handleMessage gets all three back along with the result.
                Message reply = args.handler.obtainMessage(msg.what);
                reply.obj = args;
                reply.arg1 = msg.arg1;
                reply.sendToTarget();
            }
        };
    }

    private void start(int event, int token, Object cookie, WorkerArgs args) {
        // Pointing args.handler at this instance is how the worker knows where to post the reply.
        args.handler = this;
        args.cookie = cookie;
        // The token only rides along in what and the worker never reads it, so different
        // operations may share a token.
        Message msg = mWorker.obtainMessage(token);
        msg.arg1 = event;
        msg.obj = args;
        msg.sendToTarget();
    }

    public void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String orderBy) {
        WorkerArgs args = new WorkerArgs();
        args.uri = uri;
        args.projection = projection;
        args.selection = selection;
        args.selectionArgs = selectionArgs;
        args.orderBy = orderBy;
        start(EVENT_QUERY, token, cookie, args);
    }

    public void startInsert(int token, Object cookie, Uri uri, ContentValues values) {
        WorkerArgs args = new WorkerArgs();
        args.uri = uri;
        args.values = values;
        start(EVENT_INSERT, token, cookie, args);
    }

    public void startUpdate(int token, Object cookie, Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        WorkerArgs args = new WorkerArgs();
        args.uri = uri;
        args.values = values;
        args.selection = selection;
        args.selectionArgs = selectionArgs;
        start(EVENT_UPDATE, token, cookie, args);
    }

    public void startDelete(int token, Object cookie, Uri uri, String selection, String[] selectionArgs) {
        WorkerArgs args = new WorkerArgs();
        args.uri = uri;
        args.selection = selection;
        args.selectionArgs = selectionArgs;
        start(EVENT_DELETE, token, cookie, args);
    }

    @Override
    public void handleMessage(Message msg) {
        WorkerArgs args = (WorkerArgs) msg.obj;
        // Any arg1 other than query, insert or update goes to the delete hook; the start methods
        // post only the four events.
        switch (msg.arg1) {
            case EVENT_QUERY:
                onQueryComplete(msg.what, args.cookie, (Cursor) args.result);
                break;
            case EVENT_INSERT:
                onInsertComplete(msg.what, args.cookie, (Uri) args.result);
                break;
            case EVENT_UPDATE:
                onUpdateComplete(msg.what, args.cookie, (Integer) args.result);
                break;
            default:
                onDeleteComplete(msg.what, args.cookie, (Integer) args.result);
                break;
        }
    }

    /**
     * These hooks are empty, so a result is dropped unless a subclass overrides the hook it needs.
     * They run on the handler's own thread.
     */
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
    }

    protected void onInsertComplete(int token, Object cookie, Uri uri) {
    }

    protected void onUpdateComplete(int token, Object cookie, int result) {
    }

    protected void onDeleteComplete(int token, Object cookie, int result) {
    }
}
